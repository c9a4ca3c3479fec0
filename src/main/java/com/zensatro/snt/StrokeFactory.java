/*
 * Creates strokes from point arrays, timing, parameters and type, or derives copies with another
 * type or other parameters.
 */
package com.zensatro.snt;

public interface StrokeFactory {

	public IStroke createStroke(final float[] xs, final float[] ys, final long startTime, final long endTime, final IUserParams params, final IStroke.StrokeType strokeType);
	public IStroke createStrokeOfType(final IStroke stroke, final IStroke.StrokeType strokeType);
	public IStroke createStrokeWithParams(final IStroke stroke, final IUserParams params);
}
