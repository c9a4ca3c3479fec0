package com.zensatro.snt;

/**
 * Set with IPageManager.setUserParamsCombiner; produces one set of user parameters from two
 * strokes, optionally scaled or indexed.
 */
public interface UserParamsCombiner {

	/**
	 * Combines two strokes (or parts of them) into one resulting UserParams.
	 */
	public IUserParams combineStrokes(final IStroke stroke1, final IStroke stroke2);
	
	/**
	 * Combines two strokes (or parts of them) into one resulting UserParams,
	 * scaled by scaleX and scaleY.
	 */
	public IUserParams combineStrokesScaled(final IStroke stroke1, final IStroke stroke2, float scaleX, float scaleY);
	
	/**
	 * Combines two strokes (or parts of them) into one resulting UserParams.
	 */
	public IUserParams combineStrokesIndexed(final IStroke stroke1, final IStroke stroke2, int firstStrokeIndex, int secondStrokeIndex);
	
	/**
	 * Combines the stroke parameters with the given byte[] data to provide a new UserParams.
	 */
	public IUserParams combineWithData(final IStroke stroke, final byte[] data);
}
