package com.zensatro.snt;

import android.os.Parcelable;

/**
 * A stroke represents a sequence of points drawn as an uninterrupted line.
 */
public interface IStroke extends Parcelable {

	/**
	 * Each stroke is either a recognition or a drawing stroke.
	 */
	public enum StrokeType {
		/**
		 * StrokeFactory.createStrokeOfType builds a stroke of a given type from an existing one.
		 */
		RECOGNITION_STROKE, DRAWING_STROKE
	}

	/**
	 * Get the stroke type, RECOGNITION_STROKE or DRAWING_STROKE
	 * 
	 * @return the stroke type
	 */
	public StrokeType getType();

	/**
	 * Get the x coordinates of the stroke.
	 * 
	 * @return the array of x coordinates
	 */
	public float[] getXs();

	/**
	 * Get the y coordinates of the stroke.
	 * 
	 * @return the array of y coordinates
	 */
	public float[] getYs();

	/**
	 * Get the start time for the stroke.
	 * 
	 * @return the start time
	 */
	public long getStartTime();

	/**
	 * Get the end time for the stroke.
	 * 
	 * @return the end time
	 */
	public long getEndTime();

	/**
	 * The user parameters associated with this stroke.
	 * 
	 * @return the user parameters associated with the stroke
	 */
	public IUserParams getUserParams();
}
