package com.zensatro.snt;

import android.graphics.Rect;

/**
 * A text measurer represents a font. A text measurer shall be set into the page manager.
 */
public interface TextMeasurer {

	/**
	 * Returns the width of the specified string as if it were rendered in this font.
	 * 
	 * @param text the text to measure
	 * @param start the starting index to measure
	 * @param length number of characters to measure (starting from start)
	 * @return the measured width of the text
	 */
	public float measureString(String text, int start, int length);

	/**
	 * Returns the width of the specified char array as if it were rendered in this font.
	 * 
	 * @param text the text to measure
	 * @param start the starting index to measure
	 * @param length number of characters to measure (starting from start)
	 * @return the measured width of the text
	 */
	public float measureChars(char[] text, int start, int length);
	
	/**
	 * @param text the text to measure
	 * @param start the starting index to measure
	 * @param length number of characters to measure (starting from start)
	 * @param bounds the rect of the characters to measure
	 */
	public void getCharBounds(char[] text, int start, int length, Rect bounds);

	/**
	 * Return the ascent.
	 * 
	 * @return the ascent
	 */
	public float getAscent();

	/**
	 * Horizontal gap used for a space. PaintTextMeasurer returns twice the width of one space
	 * character, so this need not match the font's own space.
	 */
	public float getSpaceWidth();

}
