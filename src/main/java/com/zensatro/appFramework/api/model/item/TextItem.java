/*
 * A text item with a font, size, line index, character range, advance and spacing, which joins a
 * TextBlockItem through setParent. It is filled either by initialize, from strokes, a start index,
 * text and an offset rectangle, or by initFromSegment, from a stylus Segment and a symbol name.
 * That Segment stays readable through getSegment until clearSegment is called.
 */
package com.zensatro.appFramework.api.model.item;

import android.graphics.RectF;
import android.graphics.Typeface;

import com.evtatec.atk.styluscore.Segment;

import java.util.List;

public interface TextItem extends Item {

	float getAdvance();
	
	void initialize(long created, List strokes, int startIndex, String text, Typeface typeface, int typefaceStyle, String fontName, float fontSize, RectF offset, int lineIndex, long sequence); 
		
	void initFromSegment(Segment segment, List strokes, String symbolName, Typeface typeface, int typefaceStyle, String fontName, float fontSize, int lineIndex, long sequence);

	String getText();

	float getFontSize();
	
	void setOffset(float offsetX, float offsetY);

	String getLabel();

	int getLineIndex();

	void setTextWithWidth(String textValue, float height);

	int getStartIndex();

	void setParent(TextBlockItem textBlockItem);

	int getEndIndex();

	List getSymbols();

	Segment getSegment();

	void clearSegment();

	int getCharCount();

	String getFontName();

	float getSpacing(); 
	
	List getStrokes();

}
