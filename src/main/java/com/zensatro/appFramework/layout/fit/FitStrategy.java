/*
 * Base class for fitting text items into a box taken from the view transform and the set bounds.
 * Items are grouped into spans, runs that findLineEnd will not break. Subclasses measure spans
 * with spanTextWidth, add leading space with leadingSpace and position spans with placeItems.
 * placeItems applies the same leading-space rule as leadingSpace, so measuring and placing agree.
 */
package com.zensatro.appFramework.layout.fit;

import android.graphics.RectF;

import com.zensatro.appFramework.PunctuationRules;
import com.zensatro.appFramework.api.model.item.TextItem;
import com.zensatro.msat.transform.ViewTransform;

import java.util.List;

public abstract class FitStrategy {
	protected ViewTransform settings;
	protected int maxLines;
	protected int maxColumns;
	protected final RectF bounds = new RectF();

	public void setSettings(ViewTransform settings) {
		this.settings = settings;
	}
	
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}
	
	public void setMaxColumns(int maxColumns) {
		this.maxColumns = maxColumns;
	}
	
	public void setBounds(RectF bounds) {
		// RectF.set copies the values, so the caller can keep reusing its own rectangle.
		this.bounds.set(bounds);
	}
	
	public void setBounds(float left, float top, float right, float bottom) {
		bounds.set(left, top, right, bottom);
	}

	public static float measureWidth(List items) {
		int size = items.size();
		float width = 0;
		
		for (int i = 0; i < size; i++) {
			final int next = findLineEnd(items, i, size);
			// Result is the widest span, counting each item's spacing times its end index plus the
			// trailing spacing of the span's last item.
			width = Math.max(width, spanWidth(items, i, next) + ((TextItem) items.get(next)).getSpacing());
			i = next;
		}
		
		return width;
	}

	public abstract boolean fits(boolean compute, List items);

	protected static int findLineEnd(List items, int from, int size) {
		for (int j = from; j < size; j++) {
			String text = ((TextItem) items.get(j)).getText();
			if (j == size - 1) {
				return j;
			} else if (PunctuationRules.canEndLine(text)) {
				TextItem nextItem = (TextItem) items.get(j + 1);
				if (nextItem.getEndIndex() > 0
						|| PunctuationRules.canBeginLine(nextItem.getText())) {
					return j;
				}
			}
		}
		return size - 1;
	}
	
	protected static float spanWidth(List items, int from, int to) {
		float width = 0;
		for (int j = from; j <= to; j++) {
			TextItem item = (TextItem) items.get(j);
			width += item.getSpacing() * item.getEndIndex() + item.getBounds().width();
		}
		return width;
	}
	
	protected static float spanTextWidth(List items, int from, int to) {
		float width = 0;
		for (int j = from; j <= to; j++) {
			width += ((TextItem) items.get(j)).getBounds().width();
		}
		return width;
	}

	protected static void placeItems(List items, boolean first, float x, float y, int from, int to) {
		boolean lineStart = first;
		for (int j = from; j <= to; j++) {
			final TextItem item = (TextItem) items.get(j);
			float spacing = item.getSpacing();
			float offset = (lineStart && j != 0) ? 0 : spacing * item.getEndIndex();
			item.setOffset(x + offset, y);
			x += offset + item.getBounds().width();
			lineStart = false;
		}
	}

	protected static float leadingSpace(TextItem item, boolean first, boolean lineStart) {
		float spacing = item.getSpacing();
		// Example: spacing 4 and end index 2 give 8; an item that starts a line, other than the
		// list's first item, gets 0.
		return (lineStart && !first) ? 0 : spacing * item.getEndIndex();
	}
}
