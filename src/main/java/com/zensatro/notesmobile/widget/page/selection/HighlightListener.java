package com.zensatro.notesmobile.widget.page.selection;

import java.util.Collection;

/**
 * Interface for observers of highlighting.
 *
 */
public interface HighlightListener {
	/**
	 * Notification of a highlight.
	 * 
	 * @param rects
	 *            List of RectF to highlight.
	 * @param color
	 *            Color to highlight
	 */
	void onHighlight(Collection rects, int color);
}
