/*
 * Callback that reports lists of stroke lists added and removed.
 */
package com.zensatro.snt;

import java.util.List;

public interface StrokeListListener {
	public void onStrokeListsChanged(final IPageManager pageManager, final List strokeListsAdded, final List strokeListsRemoved);
}
