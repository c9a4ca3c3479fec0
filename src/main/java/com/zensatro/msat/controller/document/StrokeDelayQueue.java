/*
 * Holds finished strokes briefly before passing them to the commit listener, so that a fast pen
 * movement away from a stroke can drop it first. addStroke rebases the point timestamps to the
 * current clock and queues the stroke. It then either flushes at once or, while a drawing mode is
 * active, the pen is down and the last dispatched touch was unflagged, schedules a flush DURATION
 * + 10 ms later. onTouch decides whether a touch is dispatched and then prunes queued strokes
 * through removeDistant. drawQueued paints the strokes that are still waiting.
 */
package com.zensatro.msat.controller.document;

import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Handler;

import com.evtatec.atk.styluscore.VoTimeStamp;
import com.zensatro.inkwidget.InkPoint;
import com.zensatro.inkwidget.render.Renderer;
import com.zensatro.msat.controller.CanvasDrawer;
import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.controller.PathDrawer;
import com.zensatro.msat.controller.PathRenderer;
import com.zensatro.msat.controller.PenModeListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * new Handler() binds to the Looper of the constructing thread, so the delayed flush runs on that
 * thread.
 */
public class StrokeDelayQueue implements PenModeListener, CanvasDrawer {
	/**
	 * Milliseconds a stroke is held, measured from its first point's rebased timestamp.
	 */
	private final static int DURATION = 500;

	private float threshold;
	private boolean drawing;
	private boolean pending;
	private boolean allowEarly;
	private boolean inverted;
	private boolean penDown;
	private boolean lastFlag;
	private float referenceY;

	private PathRenderer commitListener;
	private PathDrawer previewListener;

	private final Handler handler;

	private final Queue queue = new LinkedList();

	public StrokeDelayQueue(float threshold) {
		this.handler = new Handler();
		// Stored tripled; for example, 10 becomes 30, the vertical gap a stroke must exceed before
		// it can be dropped.
		this.threshold = threshold * 3;
		pending = false;
	}

	public void setPreviewListener(PathDrawer l) {
		previewListener = l;
	}

	public void setCommitListener(PathRenderer l) {
		commitListener = l;
	}

	@Override
	public void addStroke(Path path, List points, float width) {
		// Rebasing puts the points on the VoTimeStamp clock that flushQueue and removeDistant
		// compare against.
		refreshTimestamps(points);
		pending = false;
		queue.offer(new QueuedStroke(this, path, points, width));

		if ((!lastFlag && drawing) && penDown) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					flushQueue(false);
				}
			}, DURATION + 10);
		} else {
			// With flag true the head is always committed; strokes behind it go only if they are
			// already DURATION old.
			flushQueue(true);
		}
	}

	@Override
	public boolean onTouch(boolean flag, float x, float y) {
		// Flagged touches are always dispatched. An unflagged touch is suppressed while tracking.
		// It is also suppressed when a touch is pending, unless the pen is down and y is above
		// referenceY (below it when inverted).
		boolean dontDispatch = allowEarly && !flag || !flag && pending
				&& (!penDown || inverted || !(y < referenceY))
				&& (!penDown || !inverted || !(y > referenceY));
		if (!dontDispatch) {
			lastFlag = flag;
			pending = true;
			removeDistant(x, y);
		}

		return !dontDispatch;
	}

	@Override
	public void reset() {
		pending = false;
	}

	@Override
	public void setReferenceY(float pen, float reference) {
		referenceY = reference;
	}

	@Override
	public void drawQueued(Canvas dest, Renderer renderer) {
		Iterator it = queue.iterator();

		while (it.hasNext()) {
			QueuedStroke stroke = (QueuedStroke) it.next();
			// Passes true for a stroke made of exactly one point.
			renderer.draw(dest, stroke.path, stroke.points.size() == 1);
		}
	}

	@Override
	public void onPenModeChanged(PenMode mode, FontInfo fontInfo) {
		// Erase and selection strokes are never delayed, because addStroke flushes them at once.
		drawing = mode != PenMode.ERASEPEN && mode != PenMode.SELECTIONPEN;
	}

	public void setTracking(boolean mode) {
		allowEarly = mode;
	}

	public void setPenDown(boolean flag) {
		penDown = flag;
	}

	public void setInverted(boolean value) {
		inverted = value;
	}

	private void refreshTimestamps(List points) {
		// Shifts every point so the last one equals now and the intervals are kept; for example,
		// stamps 100 and 140 at now = 5000 become 4960 and 5000.
		long timestamp = new VoTimeStamp().milliseconds();

		long stamp = ((InkPoint) points.get(points.size() - 1)).timestamp;

		Iterator it = points.iterator();
		while (it.hasNext()) {
			InkPoint point = (InkPoint) it.next();
			point.timestamp = timestamp - (stamp - point.timestamp);
		}
	}

	private void removeDistant(float x, float y) {
		long timestamp = new VoTimeStamp().milliseconds();
		Iterator it = queue.iterator();
		while (it.hasNext()) {
			QueuedStroke stroke = (QueuedStroke) it.next();
			float vx = stroke.bounds.centerX();
			float vy = stroke.bounds.centerY();

			// A stroke is dropped when the touch lies beyond it (past its centre in the direction
			// set by inverted), the speed from the centre to the touch over the time since the
			// stroke began exceeds 2 px/ms, and the vertical gap exceeds threshold. For example,
			// 1200 px over 500 ms is 2.4, so with a gap of 40 > 30 the stroke is removed.
			boolean flag = inverted ? y > vy : vy > y;
			float dy = Math.abs(y - vy);
			float vs = (float) Math.sqrt((x - vx) * (x - vx) + dy * dy)
					/ (timestamp - stroke.getTimestamp());
			if (flag && vs > 2f && dy > threshold)
				it.remove();
		}
	}

	/**
	 * Commits strokes in queue order and stops at the first one that is too young; commitListener
	 * must be set before any stroke is flushed.
	 */
	final void flushQueue(boolean flag) {
		long timestamp = new VoTimeStamp().milliseconds();

		boolean done = false;
		while (!done) {
			QueuedStroke stroke = (QueuedStroke) queue.peek();

			// For example, a head stamped 1000 is kept at now = 1490 and committed from 1500 on,
			// unless flag forces it.
			if (stroke != null && (flag || timestamp >= stroke.getTimestamp()
					+ DURATION)) {
				queue.poll();
				if (previewListener != null)
					previewListener.onStroke(stroke.path, stroke.points,
							stroke.scale);
				commitListener.onStrokeComplete(stroke.path, stroke.points,
						stroke.scale);
			} else {
				done = true;
			}
			// only the head of the queue is flushed unconditionally
			flag = false;
		}
	}
}
