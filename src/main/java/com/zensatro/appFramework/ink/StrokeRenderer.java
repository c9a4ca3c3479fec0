/*
 * Builds a Path from a list of points with a set color and width, and keeps that path, the points
 * and the start and end times of the last render.
 */
package com.zensatro.appFramework.ink;

import android.graphics.Path;

import java.util.List;

public interface StrokeRenderer {
	
	int getColor();

	float getWidth();

	void setColor(int color);

	void setWidth(float width);
	
	Path render(List points);

	void clear();

	Path getPath();

	List getPoints();

	long getStartTime();

	long getEndTime();
	

}
