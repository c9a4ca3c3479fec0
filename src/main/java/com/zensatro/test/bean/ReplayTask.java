package com.zensatro.test.bean;

import android.os.SystemClock;

import com.zensatro.test.TestActivity;
import com.zensatro.test.util.UiUtils;

import java.util.ListIterator;

/**
 * Replays a test sequence
 * 
 */
public class ReplayTask implements Runnable {

	private ListIterator iterator;
	private TestActivity host;
	private long startTime;

	public ReplayTask(TestActivity activity, ListIterator iter, long start) {
		iterator = iter;
		host = activity;
		startTime = start;
	}

	public void run() {
		long t = SystemClock.uptimeMillis();
		// Ends early once stopReplay has shut the replay down.
		while (iterator.hasNext() && host.getRecorder().isReplaying()) {
			final TestEvent current = (TestEvent) iterator.next();
			// An event is due once its offset from the first event, divided by the time
			// coefficient, has passed since this run began. Otherwise it steps back and is checked
			// again.
			if ((current.getTime() - startTime) / host.getTimeCoefficient() < SystemClock.uptimeMillis() - t) {
				UiUtils.runOnUiThread2(host.getContext(), new Runnable() {
					@Override
					public void run() {
						current.execute();
					}
				});
			} else {
				iterator.previous();
			}
		}

		// Test if we are at the end of the record
		if (!iterator.hasNext())
			host.getRecorder().stopReplay();
	}
}
