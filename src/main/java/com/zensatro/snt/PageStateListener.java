/*
 * Callbacks for page changes, which carry a reset flag, and for page loads.
 */
package com.zensatro.snt;

public interface PageStateListener {
	public void onPageChanged(final IPageManager pageManager, boolean reset);
	public void onPageLoaded(final IPageManager pageManager);
}
