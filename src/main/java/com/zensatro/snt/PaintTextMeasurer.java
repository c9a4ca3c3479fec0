/*
 * Measures text with an anti-aliased Paint for the page manager. The constructor and setTextSize
 * and setTypeface each recompute ascent and space width after changing the Paint. getAscent and
 * getSpaceWidth therefore return cached values that match the current size and typeface.
 */
package com.zensatro.snt;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class PaintTextMeasurer implements TextMeasurer {

	private Paint paint;
	private float ascent;
	private float spaceWidth;

	public PaintTextMeasurer() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		computeAscent();
		computeSpaceWidth();
	}

	public void setTextSize(float textSize) {
		paint.setTextSize(textSize);
		computeAscent();
		computeSpaceWidth();
	}
	public void setTypeface(Typeface typeface) {
		paint.setTypeface(typeface);
		computeAscent();
		computeSpaceWidth();
	}
	public Typeface getTypeface() {
		return paint.getTypeface();
	}
    public float getTextSize() {
    	return paint.getTextSize();
    }
	public void getStringBounds(String inputString, int start, int length, Rect bounds) {
		// Converts start and length into the start and end indexes that Paint's String overload
		// expects.
		paint.getTextBounds(inputString, start, start+length, bounds);
	}

	@Override
	public float measureString(String inputString, int start, int length) {
		return paint.measureText(inputString, start, start+length);
	}

	@Override
	public void getCharBounds(char[] inputText, int start, int length, Rect bounds) {
		// Paint's char[] overload takes start and count directly, so no conversion is needed.
		paint.getTextBounds(inputText, start, length, bounds);
	}

	@Override
	public float measureChars(char[] inputText, int start, int length) {
		return paint.measureText(inputText, start, length);
	}
	
	@Override
	public float getAscent() {
		return ascent;
	}

	@Override
	public float getSpaceWidth() {
		return spaceWidth;
	}

	private void computeAscent() {
		Rect char0Bounds = new Rect();
		getStringBounds("x", 0, 1, char0Bounds);
		// Bounds top is negative above the baseline, so negating it gives the height of "x": a top
		// of -10 yields an ascent of 10.
		ascent = - char0Bounds.top;
	}

	private void computeSpaceWidth() {
		// Space width is twice one space's advance: a space measuring 4 gives 8.
		spaceWidth = 2 * measureString(" ", 0, 1);
	}
}
