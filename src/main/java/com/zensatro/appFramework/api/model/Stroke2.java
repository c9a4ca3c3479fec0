/*
 * Holds one stroke as a list of VOPoints with a width, color and tag, and can move all its points
 * through a Matrix. The static offset helpers compute each point's left and right outline corners
 * from its radius times half the stroke width, placed perpendicular to a direction.
 * SmoothStrokeRenderer calls setJoinOffsets for the first point, setMiterOffsets for inner points
 * and setEndOffsets for the last point. Each helper reads direction fields that
 * VOPoint.updateMotion must already have filled in.
 */
package com.zensatro.appFramework.api.model;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.FloatMath;

import com.zensatro.appFramework.MatrixUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Stroke2 {

	public int color;

	public float width;

	public String tag;

	private final List points;
	
	private RectF bounds;

	public final boolean selected;

	/**
	 * Each element is cast to VOPoint and rebuilt with the copy constructor, so a later transform
	 * changes only this stroke's copies and never the caller's points.
	 */
	public Stroke2(List points, float width, int color, String tag, boolean isGroup) {
		// copy points
		this.points = new ArrayList(points.size());
		Iterator pointIterator = points.iterator();
		while (pointIterator.hasNext()) {
			VOPoint voPoint = (VOPoint) pointIterator.next();
			this.points.add(new VOPoint(voPoint));
		}
		this.width = width;
		this.color = color;
		this.tag = tag;
		this.selected = isGroup;
	}

	public List getPoints() {
		return points;
	}

	/**
	 * x and y are packed into one interleaved buffer so that a single mapPoints call maps every
	 * point, and the results are then written back into the same VOPoint objects.
	 */
	public void transform(Matrix matrix) {
		// transform points
		int size = points.size();
		float[] buffer = new float[size * 2];
		for (int i = 0; i < size; i++) {
			VOPoint voPoint = (VOPoint) points.get(i);
			buffer[i * 2] = voPoint.x;
			buffer[i * 2 + 1] = voPoint.y;
		}
		matrix.mapPoints(buffer);
		for (int i = 0; i < size; i++) {
			VOPoint voPoint = (VOPoint) points.get(i);
			voPoint.x = buffer[i * 2];
			voPoint.y = buffer[i * 2 + 1];
		}
		// transform bounds
		if (this.bounds != null) {
			matrix.mapRect(this.bounds);
		}
		// update width
		this.width *= MatrixUtils.averageScale(matrix);
	}

	/**
	 * The offset is the direction of next turned a quarter turn, (-dirY, dirX), scaled by
	 * radius*halfWidth. For example, with next direction (1,0), radius 1 and halfWidth 2, the
	 * offset is (0,2), so left is (x,y+2) and right is (x,y-2).
	 */
	public static final void setJoinOffsets(VOPoint point, VOPoint next, float halfWidth) {
		float gap = point.radius * halfWidth;
		float diffX = -gap * next.directionY;
		float diffY = gap * next.directionX;
		point.leftX = point.x + diffX;
		point.leftY = point.y + diffY;
		point.rightX = point.x - diffX;
		point.rightY = point.y - diffY;
	}

	/**
	 * The offset is taken perpendicular to the sum of the incoming and outgoing unit directions.
	 * Its length stays radius*halfWidth at any turn angle. For example, directions (1,0) and (0,1)
	 * sum to (1,1) with scale √2, which gives an offset of (-r/√2, r/√2). Opposite directions sum
	 * to zero, and then both corners collapse onto the point.
	 */
	public static final void setMiterOffsets(VOPoint point, VOPoint next, float halfWidth) {
		// set miter offsets for 3 point quad chunk
		float dx = point.directionX + next.directionX;
		float dy = point.directionY + next.directionY;
		float scale2 = dx * dx + dy * dy;
		if (scale2 != 0) {
			float scale = FloatMath.sqrt(scale2);
			float radius = point.radius * halfWidth;
			float diffX = -(dy * radius / scale);
			float diffY = dx * radius / scale;
			point.leftX = point.x + diffX;
			point.leftY = point.y + diffY;
			point.rightX = point.x - diffX;
			point.rightY = point.y - diffY;
		} else {
			point.leftX = point.x;
			point.leftY = point.y;
			point.rightX = point.x;
			point.rightY = point.y;
		}
	}

	/**
	 * The point's own direction is used here, because the last point has no following point.
	 */
	public static final void setEndOffsets(VOPoint lastPoint, float halfWidth) {
		// set offsets to end of the segment
		float radius = lastPoint.radius * halfWidth;
		float diffX = -radius * lastPoint.directionY;
		float diffY = radius * lastPoint.directionX;
		lastPoint.leftX = lastPoint.x + diffX;
		lastPoint.leftY = lastPoint.y + diffY;
		lastPoint.rightX = lastPoint.x - diffX;
		lastPoint.rightY = lastPoint.y - diffY;
	}

}
