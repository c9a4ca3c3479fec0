/*
 * Callbacks for a page being created, resumed and closed, each receiving the manager.
 */
package com.zensatro.snt;

public interface PageLifecycleListener {

	public void onPageCreated(final IPageManager pageManager);
	public void onPageResumed(final IPageManager pageManager);
	public void onPageClosed(final IPageManager pageManager);
}
