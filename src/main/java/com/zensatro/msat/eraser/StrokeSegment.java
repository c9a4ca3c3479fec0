/*
 * Point buffer that StrokeEraser cuts: one constructor builds it from an original stroke's ink
 * points and marks it non-fragment, and the other allocates a fragment whose stroke is set
 * afterwards.
 */
package com.zensatro.msat.eraser;

import com.zensatro.msat.pen.StrokeData;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IStroke;

public class StrokeSegment extends StrokeData {
	public StrokeSegment(StrokeEraser owner, int capacity) {
		super(capacity);
		this.owner = owner;
		this.isFragment = true;
	}
	
	public StrokeSegment(StrokeEraser owner, IStroke stroke) {
		// A copy of the stroke's points. isFragment false marks an original stroke.
		super(InkWords.getInk(stroke).getPoints());
		this.owner = owner;
		this.stroke = stroke;
		this.isFragment = false;
	}
	
	final StrokeEraser owner;
	public IStroke stroke;
	public boolean isFragment;
}
