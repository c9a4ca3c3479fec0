/*
 * Runs record files one after another: each step is posted to the UI thread to clear, load and
 * replay a file. run writes a report and moves to the next file once the replay has finished and
 * the host is not ready. The ready flag, set at the end of the posted step, keeps run from
 * reporting before loading is done.
 */
package com.zensatro.test.bean;

import com.zensatro.test.TestActivity;
import com.zensatro.test.util.UiUtils;

/**
 * Runs a sequence of tests and reports the result of each one
 * 
 */
public class TestSequenceRunner implements Runnable {
	TestActivity host;
	String[] files;
	int index;
	boolean ready;

	public TestSequenceRunner(TestActivity activity, String[] f) {
		host = activity;
		files = f;
		index = 0;
		ready = false;

		postStep();
	}

	public void run() {
		if (ready && host.getRecorder().isAllKeysValid()
				&& !host.getRecorder().isReplaying() && !host.isReady()) {
			ready = false;
			TestReport report = new TestReport(host, files[index]);
			report.writeReport();
			advance();
		}
	}

	private void postStep() {
		UiUtils.runOnUiThread2(host.getContext(), new Runnable() {
			public void run() {
				host.clearRecordings();
				host.getRecorder().loadFile(files[index]);
				host.getRecorder().replay();
				ready = true;
			}
		});
	}

	private void advance() {
		// next index or clean up
		if (index < files.length - 1) {
			index++;
			postStep();
		} else
			host.getCleaner().stop();
	}
}
