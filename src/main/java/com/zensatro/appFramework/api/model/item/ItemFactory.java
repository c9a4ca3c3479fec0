/*
 * Creates text, media, stroke and text-block items and typefaces, and links items or attaches text
 * to them. Stroke items are created from a StrokeRenderer, and restore takes a property map.
 */
package com.zensatro.appFramework.api.model.item;

import android.graphics.RectF;
import android.graphics.Typeface;

import com.zensatro.appFramework.ink.StrokeRenderer;

import java.util.Map;

public interface ItemFactory {

	TextItem createText();

	MediaItem createMedia();

	StrokeItem createStroke(StrokeRenderer renderer);

	TextBlockItem createTextBlock(long created, long sequence, RectF bounds);

	TextBlockItem createEmptyTextBlock(RectF bounds);

	Typeface createTypeface(String fontName);

	void link(Item head, Item tail);

	void attachText(TextItem textItem, Item head);

	String formatColor(int foregroundColor);

	void restore(Map properties);

}
