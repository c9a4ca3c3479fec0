/*
 * Turns a list of VOPoints into one filled Path. render clears the earlier state and passes each
 * point to addPoint, which computes the point's motion from the previous point and appends every
 * outline piece that is now fully known. finish then closes the last pieces. Inner pieces are
 * quadratic curves between the midpoints of neighbouring outline corners, with half-circle caps
 * from addCapArc, and a single point becomes a dot. The path and the points list are rebuilt on
 * each render, and getPath and getPoints return those same objects.
 */
package com.zensatro.appFramework.ink;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.zensatro.appFramework.InkSegments;
import com.zensatro.appFramework.api.model.Stroke2;
import com.zensatro.appFramework.api.model.VOPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Renders ink strokes to smooth poly-bezier curves.
 */
public final class SmoothStrokeRenderer implements StrokeRenderer {

	/**
	 * Holds the caller's own VOPoint objects, and their motion and offset fields are overwritten
	 * during render.
	 */
	private final ArrayList points = new ArrayList(128);

	// the stroke color
	private int color;

	// the stroke width
	private float width;

	private final Paint paint;

	// the stroke path
	private final Path path;

	// the length of the stroke
	private int length;

	// the time the stroke was started
	private long startTime;

	private long endTime;

	/**
	 * Outline corners sit radius*halfWidth from the centre, so a point with radius 1 gets an
	 * outline exactly width across.
	 */
	private float halfWidth;

	/**
	 * The previously added point, which is valid only after the first addPoint of a render.
	 */
	private VOPoint lastPoint;

	/**
	 * A scratch path reset for each piece and then appended to path.
	 */
	private final Path segmentPath = new Path();

	/**
	 * A scratch oval reused by addCapArc.
	 */
	private final RectF bounds = new RectF();

	public SmoothStrokeRenderer() {
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL);
		path = new Path();
		setColor(Color.BLACK);
		// The default width of 5 gives a halfWidth of 2.5.
		setWidth(5);
	}

	@Override
	public final void setWidth(float width) {
		this.width = width;
		halfWidth = width / 2;
		this.paint.setStrokeWidth(this.width);
	}

	/**
	 * Start and end times and lastPoint are left as they were.
	 */
	@Override
	public final void clear() {
		this.points.clear();
		this.path.reset();
		this.length = 0;
	}

	private final void start() {
		clear();
		this.startTime = InkSegments.currentMillis();
	}

	/**
	 * addSegment runs before points.add, so inside it size counts only the earlier points, and
	 * lastPoint is still the previous point. length is an int, so each += truncates, and 3 plus
	 * 2.7 gives 5.
	 */
	private final void addPoint(VOPoint point) {
		if (points.size() > 0) {
			VOPoint.updateMotion(point, lastPoint);
		}
		this.length += point.distance;
		addSegment(point);
		points.add(point);
		lastPoint = point;
	}

	private final List finish() {
		flushSegment();
		endTime = InkSegments.currentMillis();
		return points;
	}

	@Override
	public Path render(List inputPoints) {
		if (!inputPoints.isEmpty()) {
			// only update if there is some input
			start();
			Iterator pointsIterator = inputPoints.iterator();
			while (pointsIterator.hasNext()) {
				VOPoint vo = (VOPoint) pointsIterator.next();
				addPoint(vo);
			}
			finish();
		} else {
			clear();
		}
		return path;
	}

	private void drawDot(VOPoint point) {
		path.addCircle(point.x, point.y, point.radius * halfWidth, Path.Direction.CW);
	}

	/**
	 * Each call sets the corners of lastPoint, which the next call or flushSegment then reads.
	 * With one earlier point, that first point has no direction of its own, so the new point's
	 * direction is used. With two or more earlier points, the curve is drawn up to the midpoint
	 * between lastPoint and its predecessor.
	 */
	private final void addSegment(VOPoint point) {
		// add the point to the smooth path
		final int size = points.size();
		if (size == 1) {
			// first point: offsets perpendicular to the direction of the new point
			Stroke2.setJoinOffsets(lastPoint, point, halfWidth);
		} else if (size == 2) {
			// 2 points => new point is the end of a curve
			VOPoint p1 = (VOPoint) points.get(0);
			Stroke2.setMiterOffsets(lastPoint, point, halfWidth);
			addTwoPointCurve(p1, lastPoint);
		} else if (size > 2) {
			// Prepare append shape segments after index size-2
			VOPoint p1 = (VOPoint) points.get(size - 3);
			VOPoint p2 = (VOPoint) points.get(size - 2);
			Stroke2.setMiterOffsets(lastPoint, point, halfWidth);
			addThreePointCurve(p1, p2, lastPoint);
		}
	}

	/**
	 * The last point gets end offsets, the curve is completed up to the last midpoint, and
	 * addEndCurve runs straight on to the last point with a round cap.
	 */
	private final void flushSegment() {
		// flush the remainder of the smooth path using the last input point as the ending point
		final int size = points.size();
		if (size == 1) {
			// add a dot
			drawDot((VOPoint) points.get(0));
		} else if (size == 2) {
			VOPoint p1 = (VOPoint) points.get(0);
			VOPoint p2 = lastPoint;
			Stroke2.setEndOffsets(p2, halfWidth);
			addTwoPointCurve(p1, p2);
			addEndCurve(p1, p2);
		} else if (size > 2) {
			// Prepare append shape segments after index size-2
			VOPoint p1 = (VOPoint) points.get(size - 3);
			VOPoint p2 = (VOPoint) points.get(size - 2);
			VOPoint p3 = lastPoint;
			Stroke2.setEndOffsets(p3, halfWidth);
			addThreePointCurve(p1, p2, p3);
			addEndCurve(p2, p3);
		}
	}

	/**
	 * Draws the opening piece as straight edges out to the midpoint of the two points' corners.
	 * The arc from the right corner back to the left corner rounds the start of the stroke.
	 */
	private final void addTwoPointCurve(VOPoint start, VOPoint end) {
		float headTx = start.leftX;
		float headTy = start.leftY;
		float headPx = start.rightX;
		float headPy = start.rightY;
		float tailTx = 0.5f * (start.leftX + end.leftX);
		float tailTy = 0.5f * (start.leftY + end.leftY);
		float tailPx = 0.5f * (start.rightX + end.rightX);
		float tailPy = 0.5f * (start.rightY + end.rightY);

		this.segmentPath.reset();
		this.segmentPath.moveTo(headTx, headTy);
		this.segmentPath.lineTo(tailTx, tailTy);
		this.segmentPath.lineTo(tailPx, tailPy);
		this.segmentPath.lineTo(headPx, headPy);
		addCapArc(segmentPath, headPx, headPy, headTx, headTy);
		this.segmentPath.close();
		this.path.addPath(this.segmentPath);
	}

	/**
	 * The left edge curves from one midpoint to the next with p2's left corner as control point, a
	 * cap closes the tail, and the right edge returns through p2's right corner. Neighbouring
	 * pieces share midpoints, and the caps cover the joins between them.
	 */
	private final void addThreePointCurve(VOPoint p1, VOPoint p2, VOPoint p3) {
		// Center Segment
		final float headTx = 0.5f * (p1.leftX + p2.leftX);
		final float headTy = 0.5f * (p1.leftY + p2.leftY);
		final float headPx = 0.5f * (p1.rightX + p2.rightX);
		final float headPy = 0.5f * (p1.rightY + p2.rightY);
		final float tailTx = 0.5f * (p2.leftX + p3.leftX);
		final float tailTy = 0.5f * (p2.leftY + p3.leftY);
		final float tailPx = 0.5f * (p2.rightX + p3.rightX);
		final float tailPy = 0.5f * (p2.rightY + p3.rightY);

		this.segmentPath.reset();
		this.segmentPath.moveTo(headTx, headTy);
		this.segmentPath.quadTo(p2.leftX, p2.leftY, tailTx, tailTy);
		addCapArc(segmentPath, tailTx, tailTy, tailPx, tailPy);
		this.segmentPath.quadTo(p2.rightX, p2.rightY, headPx, headPy);
		this.segmentPath.close();
		this.path.addPath(this.segmentPath);
	}

	/**
	 * Closes the stroke with straight edges from the last midpoint to the last point's corners,
	 * rounded by a cap arc.
	 */
	private final void addEndCurve(VOPoint p1, VOPoint p2) {
		float headTx = 0.5f * (p1.leftX + p2.leftX);
		float headTy = 0.5f * (p1.leftY + p2.leftY);
		float headPx = 0.5f * (p1.rightX + p2.rightX);
		float headPy = 0.5f * (p1.rightY + p2.rightY);
		float tailTx = p2.leftX;
		float tailTy = p2.leftY;
		float tailPx = p2.rightX;
		float tailPy = p2.rightY;

		this.segmentPath.reset();
		this.segmentPath.moveTo(headTx, headTy);
		this.segmentPath.lineTo(tailTx, tailTy);
		addCapArc(segmentPath, tailTx, tailTy, tailPx, tailPy);
		this.segmentPath.lineTo(headPx, headPy);
		this.segmentPath.close();
		this.path.addPath(this.segmentPath);
	}

	@Override
	public int getColor() {
		return color;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public void setColor(int color) {
		this.color = color;
		this.paint.setColor(this.color);
	}

	@Override
	public Path getPath() {
		return path;
	}

	@Override
	public List getPoints() {
		return points;
	}

	@Override
	public long getStartTime() {
		return this.startTime;
	}

	@Override
	public long getEndTime() {
		return this.endTime;
	}

	// half circle from start to end, drawn on the segment between them
	private void addCapArc(Path path, float startX, float startY, float endX, float endY) {
		float dx = startX - endX;
		float dy = startY - endY;
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		float centerX = (startX + endX) / 2;
		float centerY = (startY + endY) / 2;
		float radius = (float) Math.sqrt(dx * dx + dy * dy) / 2;
		this.bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		path.arcTo(this.bounds, angle, -180);
	}

}
