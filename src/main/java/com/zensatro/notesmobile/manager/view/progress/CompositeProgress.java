/*
 * Draws nothing and turns progress calls into listener callbacks: show notifies start listeners,
 * setProgress notifies progress listeners, and dismiss notifies completion listeners. close does
 * nothing. The lists are copy-on-write, so a callback may register listeners while dispatch is
 * running, and the add methods skip duplicates.
 */
package com.zensatro.notesmobile.manager.view.progress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeProgress extends ProgressBase {

	private final List startListeners = new CopyOnWriteArrayList();
	private final List updateListeners = new CopyOnWriteArrayList();
	private final List completeListeners = new CopyOnWriteArrayList();

	public CompositeProgress() {
		super();
	}

	public void addStartListener(final StartListener l) {
		if (!this.startListeners.contains(l)) {
			this.startListeners.add(l);
		}
	}
	public void addCompletionListener(final CompletionListener l) {
		if (!this.completeListeners.contains(l)) {
			this.completeListeners.add(l);
		}
	}

	@Override
	public void show(final int type, final int length) {
		// The type and length are not passed on; start listeners only learn that showing began.
		for (final StartListener listener : (List<StartListener>) this.startListeners) {
			listener.onStart();
		}
	}

	@Override
	public void setProgress(final int length) {
		for (final ProgressListener listener : (List<ProgressListener>) this.updateListeners) {
			listener.onProgress(length);
		}
	}

	@Override
	public void dismiss() {
		for (final CompletionListener listener : (List<CompletionListener>) this.completeListeners) {
			listener.onComplete();
		}
	}

	@Override
	public void close() {
		// Nothing to do.
	}
}
