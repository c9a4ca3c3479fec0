/*
 * Plain holder for one recognized symbol: its label, its bounding box, and whether it lies in the
 * tag range.
 */
package com.evtatec.atk.maw;

import android.graphics.RectF;

public class SymbolItem {
	public String label;
	public RectF boundingBox;
	public boolean inRange;

	public SymbolItem(String label, RectF boundingBox, boolean inRange) {
		this.label = label;
		this.boundingBox = boundingBox;
		this.inRange = inRange;
	}
}
