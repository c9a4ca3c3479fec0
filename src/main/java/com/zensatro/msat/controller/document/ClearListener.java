/*
 * Callback that PageEventDispatcher.onPageLoaded invokes on each registered listener.
 */
package com.zensatro.msat.controller.document;

public abstract interface ClearListener {
	public abstract void onClear();
}
