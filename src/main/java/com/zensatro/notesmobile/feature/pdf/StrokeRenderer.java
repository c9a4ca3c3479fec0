package com.zensatro.notesmobile.feature.pdf;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.zensatro.inkwidget.InkPoint;
import com.zensatro.inkwidget.stroke.Stroker;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns ink points into filled outlines on the Page rather than stroked lines. Each point gets
 * left and right edge positions, and each piece between edges is filled with the color from
 * setColor. Drawing lags one point behind input, because a point's edges depend on the direction
 * to the point after it.
 */
public final class StrokeRenderer implements Stroker {

	/** Pen color. */
	private int color;
	/** Pen line width. */
	private float lineWidth;

	/**
	 * Fixed at construction; every y sent to the page is flipped against it.
	 */
	private final float pageHeight;
	private int segmentCount;
	private ArrayList points;
	/**
	 * Null until startStroke runs; addPoint and the drawing steps read it, so startStroke must
	 * come first.
	 */
	private StrokePoint lastPoint;
	/**
	 * Only the constructor resets these, so they accumulate over every stroke drawn by this
	 * instance.
	 */
	private float widthSum;
	private int widthCount;
	/** Half of the line width. */
	private float halfWidth;
	/** PDF page creator. */
	private final Page page;

	/**
	 * Initializes a new instance.
	 * 
	 * @param page {@link Page} used to render the strokes.
	 * @param color pen initial color.
	 * @param lineWidth pen initial line width.
	 */
	public StrokeRenderer(Page page, int color, float lineWidth) {
		super();
		this.page = page;
		pageHeight = page.getHeight();
		setColor(color);
		setSize(lineWidth); // Required to update the page.
		this.lineWidth = lineWidth;
		this.halfWidth= lineWidth / 2;
		points = new ArrayList();
		reset();
	}

	/**
	 * Sets the pen color.
	 * 
	 * @param color pen color.
	 */
	public void setColor(int color) {
		this.color = color;
		// Channels go to the page scaled to 0..1, e.g. red 255 becomes 1.0 and 128 about 0.502.
		page.setRGBFill(Color.red(this.color) / 255.f, Color.green(this.color)
				/ 255.f, Color.blue(this.color) / 255.f);
	}

	@Override
	public void setTipType(boolean isEraser) {
		// Not implemented. Nothing to do.
	}

	/**
	 * Sets the pen line width.
	 * 
	 * @param lineWidth pen line width.
	 */
	@Override
	public void setSize(float lineWidth) {
		this.lineWidth = lineWidth;
		this.halfWidth = lineWidth / 2;
		page.setLineWidth(lineWidth);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getSize() {
		return lineWidth;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTipScale(float scale) {
		// Not implemented. Nothing to do.
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Path getPath() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public InkPoint[] getPoints() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDot() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {
		// lastPoint is left as is; only startStroke replaces it.
		prepareStroke();
		points.clear();
		segmentCount = 0;
		
	}
	
	@Override
	public void startStroke(float x, float y, float pressure, long timestamp) {
		// Starting a stroke drops the points of the previous one, but the width average is kept.
		clear();
		StrokePoint strokePoint = new StrokePoint(x, y, pressure, timestamp);
		points.add(strokePoint);
		segmentCount = 1;
		lastPoint = strokePoint;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addPoint(float x, float y, float pressure, long timestamp, boolean isLast) {
		// Points too close to the last kept point are dropped: the sum of |dx| and |dy| must
		// exceed 1, so a move of (0.5, 0.4) adds nothing. If the dropped point was flagged last,
		// nothing is drawn for it, and finishStroke closes the stroke at the previous point.
		if (Math.abs(x - lastPoint.x) + Math.abs(y - lastPoint.y) > 1) {

			StrokePoint strokePoint = new StrokePoint(x, y, pressure, timestamp);

			// Direction is set before drawNext, which builds the previous point's edges from it.
			strokePoint.computeDirection(lastPoint);
			addWidth(strokePoint.width);
			drawNext(strokePoint, isLast);
			points.add(strokePoint);
			segmentCount++;
			lastPoint = strokePoint;
		}
}	
	
	@Override
	public void endStroke() {
		finishStroke();
	}

	/** Reset the width. */
	private void reset() {
		widthSum = 0.f;
		widthCount = 0;
	}

	/**
	 * Adds the given width.
	 * 
	 * @param width the given width.
	 */
	private void addWidth(float width) {
		widthSum += width;
		widthCount++;
	}

	/**
	 * Returns the current average width.
	 * 
	 * @return current average width.
	 */
	private float averageWidth() {
		// With fewer than 10 widths recorded, 0.8 is used instead of the average.
		return widthCount < 10 ? 0.8f : widthSum / widthCount;
	}

	/**
	 * Apply curve offsets.
	 * 
	 * @param point the InkPoint to apply the offset for.
	 * @param pre the pre InkPoint.
	 */
	private void applyCurveOffsets(StrokePoint point, StrokePoint pre) {
		// Edges sit perpendicular to the second argument's direction, at halfWidth times the point
		// width on each side. Direction (1, 0), halfWidth 2, width 1: left is (x, y + 2), right is
		// (x, y - 2).
		float lineW = halfWidth * point.width;
		float dX = -lineW * pre.dirY;
		float dY = lineW * pre.dirX;
		point.leftX = point.x + dX;
		point.leftY = point.y + dY;
		point.rightX = point.x - dX;
		point.rightY = point.y - dY;
	}

	/**
	 * Apply normal offsets.
	 * 
	 * @param point the InkPoint to apply the offset for.
	 * @param next the next InkPoint.
	 */
	private void applyNormalOffsets(StrokePoint point, StrokePoint next) {
		// Bisects the incoming and outgoing directions so both neighbouring pieces meet along the
		// same edge. Directions (1, 0) and (0, 1) sum to (1, 1) with norm 1.414, giving an offset
		// of lineW times (-0.707, 0.707).
		float dirX = point.dirX + next.dirX;
		float dirY = point.dirY + next.dirY;
		float norm2 = dirX * dirX + dirY * dirY;
		if (norm2 != 0) {
			float norm = (float) Math.sqrt(norm2);
			float lineW = halfWidth * point.width;
			float dX = lineW * -dirY / norm;
			float dY = lineW * dirX / norm;
			point.leftX = point.x + dX;
			point.leftY = point.y + dY;
			point.rightX = point.x - dX;
			point.rightY = point.y - dY;
		} else {
			point.leftX = point.x;
			point.leftY = point.y;
			point.rightX = point.x;
			point.rightY = point.y;
		}
	}

	/**
	 * Apply end offsets.
	 * 
	 * @param point the InkPoint to apply the offset for.
	 */
	private void applyEndOffsets(StrokePoint point) {
		// The last point has no successor, so only its own direction sets its edges.
		float dirX = point.dirX;
		float dirY = point.dirY;
		float width = halfWidth * point.width;
		float dX = -width * dirY;
		float dY = width * dirX;
		point.leftX = point.x + dX;
		point.leftY = point.y + dY;
		point.rightX = point.x - dX;
		point.rightY = point.y - dY;
	}

	/** Called before clearing the stroke; nothing to do. */
	private void prepareStroke() {
	}

	/**
	 * Draw the next point.
	 * 
	 * @param nextPoint the next point to draw.
	 * @param isLast true if this the last point.
	 */
	private void drawNext(StrokePoint nextPoint, boolean isLast) {
		// With only the start stored, the start has no direction of its own and takes the new
		// point's. At 2 the first half piece is drawn; from 3 on, each call draws the piece around
		// the point before lastPoint.
		if (segmentCount == 1) {
			applyCurveOffsets(lastPoint, nextPoint);
		} else if (segmentCount == 2) {
			StrokePoint pre = (StrokePoint) points.get(0);
			applyNormalOffsets(lastPoint, nextPoint);
			drawCorner(pre, lastPoint);
		} else if (segmentCount > 2) {
			StrokePoint pre = (StrokePoint) points.get(segmentCount - 3);
			StrokePoint cur = (StrokePoint) points.get(segmentCount - 2);
			applyNormalOffsets(this.lastPoint, nextPoint);
			drawSegment(pre, cur, this.lastPoint, isLast);
		}
	}

	/** Draw the last point. */
	private void finishStroke() {
		// One stored point gives a round dot. Otherwise the last point's edges are recomputed from
		// its own direction, and the tail with its rounded end is filled.
		if (segmentCount == 1) {
			drawDot(lastPoint);
		} else if (segmentCount == 2) {
			StrokePoint pre = (StrokePoint) points.get(0);
			StrokePoint cur = lastPoint;
			applyEndOffsets(cur);
			drawCorner(pre, cur);
			drawEnd(pre, cur);
		} else if (segmentCount > 2) {
			StrokePoint pre = (StrokePoint) points.get(segmentCount - 3);
			StrokePoint cur = (StrokePoint) points.get(segmentCount - 2);
			StrokePoint last = lastPoint;
			applyEndOffsets(last);
			drawSegment(pre, cur, last, true);
			drawEnd(cur, last);
		}
	}

	/**
	 * Draw the given dot.
	 * 
	 * @param pt the dot to draw.
	 */
	private void drawDot(StrokePoint pt) {
		// Radius is halfWidth times the average width, e.g. halfWidth 2 with the 0.8 fallback
		// gives 1.6.
		float width = halfWidth * averageWidth();
		addCircle(pt.x, pt.y, width);
		fillPath();
	}

	/**
	 * Draw the given corner.
	 * 
	 * @param a the first point.
	 * @param b the second point.
	 */
	private void drawCorner(StrokePoint a, StrokePoint b) {
		// Fills from the start point's edges to the midpoints towards the second point, closed
		// back over the start with a round cap.
		float ax = a.leftX;
		float ay = a.leftY;
		float bx = a.rightX;
		float by = a.rightY;
		float cx = (a.leftX + b.leftX) * 0.5f;
		float cy = (a.leftY + b.leftY) * 0.5f;
		float dx = (a.rightX + b.rightX) * 0.5f;
		float dy = (a.rightY + b.rightY) * 0.5f;
		moveTo(ax, ay);
		lineTo(cx, cy);
		lineTo(dx, dy);
		lineTo(bx, by);
		drawCurve(bx, by, ax, ay);
		fillPath();
	}

	/**
	 * Draw the given segment.
	 * 
	 * @param a the previous ink point.
	 * @param b the current ink point.
	 * @param c the next ink point.
	 * @param isLast true if this is the last point.
	 */
	private void drawSegment(StrokePoint a, StrokePoint b, StrokePoint c,
			boolean isLast) {
		// Ends are midpoints between neighbouring edges, so consecutive pieces share boundaries;
		// the middle point's edges serve as curve control points.
		float ax = (a.leftX + b.leftX) * 0.5f;
		float ay = (a.leftY + b.leftY) * 0.5f;
		float bx = (b.leftX + c.leftX) * 0.5f;
		float by = (b.leftY + c.leftY) * 0.5f;
		float cx = (a.rightX + b.rightX) * 0.5f;
		float cy = (a.rightY + b.rightY) * 0.5f;
		float dx = (b.rightX + c.rightX) * 0.5f;
		float dy = (b.rightY + c.rightY) * 0.5f;
		moveTo(ax, ay);
		quadTo(b.leftX, b.leftY, bx, by);
		// On the last piece the far end is closed with a round cap instead of a straight line.
		if (isLast)
			drawCurve(bx, by, dx, dy);
		else
			lineTo(dx, dy);
		quadTo(b.rightX, b.rightY, cx, cy);
		fillPath();
	}

	/**
	 * Draw the last part of the stroke.
	 * 
	 * @param a the previous point.
	 * @param b the last point.
	 */
	private void drawEnd(StrokePoint a, StrokePoint b) {
		// Fills the remaining half piece from the midpoints to the last point, rounded across its
		// end.
		float cx = (a.leftX + b.leftX) * 0.5f;
		float cy = (a.leftY + b.leftY) * 0.5f;
		float dx = (a.rightX + b.rightX) * 0.5f;
		float dy = (a.rightY + b.rightY) * 0.5f;
		float bx = b.leftX;
		float by = b.leftY;
		float ax = b.rightX;
		float ay = b.rightY;
		moveTo(cx, cy);
		lineTo(bx, by);
		drawCurve(bx, by, ax, ay);
		lineTo(dx, dy);
		fillPath();
	}

	
	/**
	 * Draws a rounded cap as a quadratic curve to the end point.
	 * 
	 * @param x start x (screen).
	 * @param y start y (screen).
	 * @param endX end x (screen).
	 * @param endY end y (screen).
	 */
	private void drawCurve(float x, float y, float endX, float endY) {
		// The control point is the chord midpoint pushed out at a right angle by twice the
		// half-chord. From (0, 0) to (0, 4): midpoint (0, 2), control (-4, 2), apex at t = 0.5 is
		// (-2, 2), a bulge of half the chord.
		float cX = (x + endX) / 2;
		float cY = (y + endY) / 2;
		float controlX = cX - (cY - y);
		float controlY = cY + (cX - x);
		quadTo(controlX - (cY - y), controlY + (cX - x), endX, endY);
	}
	
	/**
	 * Moves the page pen.
	 * 
	 * @param x
	 *            destination x-coordinate (screen).
	 * @param y
	 *            destination y-coordinate (screen).
	 */
	private void moveTo(float x, float y) {
		// Screen y grows downward and the page y is pageHeight - y: with pageHeight 800, screen y
		// 100 becomes 700. All helpers apply this flip, so the drawing code stays in screen
		// coordinates.
		page.moveTo(x, pageHeight - y);
	}

	/**
	 * Draws a line to (x, y) on the page.
	 * 
	 * @param x
	 *            destination x-coordinate (screen).
	 * @param y
	 *            destination y-coordinate (screen).
	 */
	private void lineTo(float x, float y) {
		page.lineTo(x, pageHeight - y);
	}
	
	/**
	 * Draw a quadratic curve from current to the given point.
	 * 
	 * @param x1
	 *            first control point x (screen).
	 * @param y1
	 *            first control point y (screen).
	 * @param x2
	 *            end point x (screen).
	 * @param y2
	 *            end point y (screen).
	 */
	private void quadTo(float x1, float y1, float x2, float y2) {
		page.quadTo(x1, pageHeight - y1, x2, pageHeight - y2);
	}

	/**
	 * Fills the given circle.
	 * 
	 * @param x
	 *            circle center x (screen coordinate).
	 * @param y
	 *            circle center y (screen coordinate).
	 * @param radius
	 *            circle radius (screen coordinate).
	 */
	private void addCircle(float x, float y, float radius) {
		page.addCircle(x, pageHeight - y, radius);
	}


	/** Fill path. */
	private void fillPath() {
		page.fill();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RectF getDirtyRect() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public RectF getBounds() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetShape() {
		
	}
	
	/**
	 * Renders the given points.
	 * 
	 * @param points
	 *            list of {@link InkPoint}.
	 */
	public void drawPoints(final List points) {
		// Replays a stored stroke through the same steps as live input; an empty list draws
		// nothing. The final point is flagged last so its piece gets a round cap.
		final int size = points.size();
		if (size > 0) {
			final InkPoint first = (InkPoint) points.get(0);
			startStroke(first.x, first.y, first.pressure, first.timestamp);
			for (int i = 1; i < size; i++) {
				final InkPoint point = (InkPoint) points.get(i);
				addPoint(point.x, point.y, point.pressure, point.timestamp, size - 1 == i);
			}
			// The points are cleared afterwards, so the next stroke starts empty.
			finishStroke();
			clear();
		}
	}
}
