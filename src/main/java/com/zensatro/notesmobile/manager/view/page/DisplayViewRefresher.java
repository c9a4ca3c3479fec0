/*
 * Refreshes every registered DisplayView, immediately when a control changes and 2000 ms after the
 * pen's active state is committed; a stroke commit cancels any refresh still pending. The
 * runnable, the control callback and addView/removeView all share the views list. The Handler is
 * built in the constructor, so it posts to the Looper of the thread that creates this object, and
 * that thread must have one.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.os.Handler;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.view.DisplayView;
import com.zensatro.notesmobile.controller.ControlListener;
import com.zensatro.notesmobile.controller.ControllableView;
import com.zensatro.notesmobile.controller.PenActiveListener;
import com.zensatro.notesmobile.listeners.ClearListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes the registered display views some time after the pen activity
 * has been committed
 */
public class DisplayViewRefresher implements ControlListener,
		PenActiveListener, ClearListener {

	/**
	 * Posted with a delay by onActiveCommitted, so the views are refreshed on the handler's
	 * thread.
	 */
	private final Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			for (DisplayView view : views) {
				view.refresh();
			}

		}
	};

	/**
	 * Package-visible and read by the runnable; addView keeps it free of duplicate entries.
	 */
	final List<DisplayView> views = new ArrayList<DisplayView>();

	private final Handler handler;
	private final InkController controller;

	public DisplayViewRefresher(InkController controller) {
		this.controller = controller;
		handler = new Handler();
	}

	@Override
	public void onControlChanged(ControllableView v) {
		for (DisplayView view : views) {
			view.refresh();
		}
	}

	@Override
	public void onStrokeCommit() {
		// Drops a refresh that is still waiting, so a stroke committed within the 2000 ms window
		// means no delayed refresh until the next active commit.
		handler.removeCallbacks(refreshRunnable);
	}

	@Override
	public void onActiveChanged(boolean active) {
	}

	/**
	 * Runs whether active is true or false.
	 */
	@Override
	public void onActiveCommitted(boolean active) {
		// Removing before posting restarts the timer. Three commits 500 ms apart give one refresh
		// 2000 ms after the last, not three.
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, 2000);
	}

	/**
	 * Attaches the view to the controller shared by all views, then toggles its refresh flag on
	 * and off; the view ends with refresh disabled.
	 */
	public void addView(DisplayView view) {
		if (!views.contains(view)) {
			views.add(view);
		}
		if (view != null) {
			view.attachToController(controller);
			/*
			 * switch refresh on and off once
			 */
			view.setEnabledRefresh(true);
			view.setEnabledRefresh(false);
		}
	}

	/**
	 * Null is ignored; otherwise the view leaves the list and is detached from the same controller
	 * addView attached it to.
	 */
	public void removeView(DisplayView view) {
		if (view != null) {
			views.remove(view);
			view.detachFromController(controller);
		}
	}
}
