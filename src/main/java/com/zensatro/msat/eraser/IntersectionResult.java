/*
 * Holds the outcome of one segment-circle test, reused by StrokeEraser across calls: flags saying
 * which of up to two crossing points lie on the segment, and those points.
 */
package com.zensatro.msat.eraser;

import com.zensatro.inkwidget.InkPoint;

class IntersectionResult {
	/* Temporary result:
	 */
	public boolean valid;
	public boolean tangent;
	public boolean hit;
	public boolean hasFirst;
	public boolean hasSecond;
	public InkPoint first;
	public InkPoint second;

	/**
	 * Temporary result for intersecting primitives
	 * @param owner
	 */
	public IntersectionResult(StrokeEraser owner) {
		this.owner = owner;
		first = new InkPoint();
		second = new InkPoint();
	}
	
	final StrokeEraser owner;
}
