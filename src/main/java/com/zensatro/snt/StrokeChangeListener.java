/*
 * Callback that reports strokes added and removed on a page.
 */
package com.zensatro.snt;

import java.util.List;

public interface StrokeChangeListener {
	public void onStrokesChanged(final IPageManager pageManager, final List strokesAdded, final List strokesRemoved);
}
