/*
 * Callback that receives the page manager when a page completes.
 */
package com.zensatro.snt;

public interface PageCompletionListener {
	public void onPageComplete(final IPageManager pageManager);
}
