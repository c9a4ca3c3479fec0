/*
 * Erases parts of ink strokes along one eraser move, modelled as two discs plus a quadrilateral
 * joining them. Each disc's radius is the eraser diameter scaled by the point's pressure.
 * addStrokes wraps strokes as StrokeSegment buffers. Each erase call tests every buffered segment
 * against the shape and replaces each touched one with the pieces left outside it. getFragments
 * and getErasedStrokes read the outcome, and clear resets all lists. Centers, radii, corners,
 * crossing points and rectangles live in reused fields shared by every call on an instance.
 */
package com.zensatro.msat.eraser;

import android.graphics.Path;
import android.graphics.RectF;
import android.util.FloatMath;

import com.zensatro.inkwidget.InkPoint;
import com.zensatro.msat.model.Ink;
import com.zensatro.msat.pen.StrokeData;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IStroke;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StrokeEraser {

	/**
	 * Filled by updateCorners so that corners 0 and 3 lie on one side of the line A-B and 1 and 2
	 * on the other; edges 0-3 and 1-2 are the long sides that findCrossings tests.
	 */
	private final InkPoint[] corners;
	/**
	 * Scratch slots for up to two crossing points; the next findCrossings call overwrites them, so
	 * eraseStrokes copies any point it keeps.
	 */
	private final InkPoint[] crossPoints;

	private final InkPoint centerA;
	private final InkPoint centerB;
	private float radiusA;
	private float radiusB;
	/**
	 * Zero means both centers coincide and the corners are not valid.
	 */
	private float centerDistance;

	private final InkPoint segmentStart;
	private final InkPoint segmentEnd;

	private final RectF strokeBounds;
	private final RectF eraserBounds;
	private final RectF segmentBounds;
	private final RectF capBounds;
	
	/**
	 * Raw lists: buffers still alive, original IStroke objects touched at least once, and pieces
	 * built during one erase call.
	 */
	private final List strokeSegments;
	private final List erasedStrokes;
	private final List fragments;

	private IntersectionResult intersector;

	public StrokeEraser() {
		this.corners = new InkPoint[4];
		for (int i = 0; i < corners.length; i++) {
			corners[i] = new InkPoint();
		}
		this.crossPoints = new InkPoint[2];
		for (int i = 0; i < crossPoints.length; i++) {
			crossPoints[i] = new InkPoint();
		}
		this.centerA = new InkPoint();
		this.centerB = new InkPoint();
		this.segmentStart = new InkPoint();
		this.segmentEnd = new InkPoint();

		this.strokeBounds = new RectF();
		this.eraserBounds = new RectF();
		this.segmentBounds = new RectF();
		this.capBounds = new RectF();

		this.strokeSegments = new ArrayList();
		this.erasedStrokes = new ArrayList();
		this.fragments = new ArrayList();
		this.intersector = new IntersectionResult(this);
	}

	/**
	 * Expects IStroke elements; each becomes a non-fragment StrokeSegment, and any other element
	 * type fails the cast.
	 */
	public void addStrokes(List strokes) {
		final Iterator iter = strokes.iterator();
		while (iter.hasNext()) {
			final IStroke stroke = (IStroke) iter.next();
			this.strokeSegments.add(new StrokeSegment(this, stroke));
		}
	}

	public void erase(InkPoint pa, InkPoint pb, float diameter) {
		centerA.set(pa);
		centerB.set(pb);
		// Example: diameter 20 and pressure 0.5 give radius 5.
		radiusA = 0.5f * (diameter * pa.pressure);
		radiusB = 0.5f * (diameter * pb.pressure);
		centerDistance = FloatMath.sqrt(squaredDistance(pa, pb));

		// updateCorners divides by centerDistance, so the corners stay stale when the centers
		// coincide; computeBounds and isInsidePolygon then ignore them.
		if (centerDistance > 0) {
			updateCorners();
		}

		eraseStrokes(strokeSegments);
	}

	/**
	 * Appends each fragment buffer to the shared fragments list and returns that list itself,
	 * which the next erase or clear empties.
	 */
	public List getFragments() {
		final Iterator iter = strokeSegments.iterator();
		while (iter.hasNext()) {
			final StrokeSegment segment = (StrokeSegment) iter.next();
			if (segment.isFragment) {
				fragments.add(segment);
			}
		}
		return fragments;
	}

	/**
	* Creates a fragment holding the points from startIndex to endIndex of the given data,
	* preceded by startBound and followed by endBound when they are not null.
	* Returns null when the fragment would be empty.
	*/
	private StrokeSegment createFragment(IStroke stroke, StrokeData data, int startIndex, int endIndex, InkPoint startBound, InkPoint endBound) {
		// Example: startIndex 3 and endIndex 5 with both bounds give 3 + 2 = 5 points; startIndex
		// = endIndex + 1 with no bounds gives 0, as when a stroke ends inside the eraser.
		final int startBndCount = (startBound == null) ? 0 : 1;
		final int endBndCount = (endBound == null) ? 0 : 1;
		final int segmentCount = (endIndex - startIndex + 1) + startBndCount + endBndCount;

		StrokeSegment segment;

		if (segmentCount == 0) {
			segment = null;
		}
		else {
			segment = new StrokeSegment(this, segmentCount);
			StrokeData.copyRange(data, startIndex, segment, startBndCount, endIndex - startIndex + 1);
			if (startBound != null) {
				segment.setPointFromItem(0, startBound);
			}
			if (endBound != null) {
				segment.setPointFromItem(segmentCount - 1, endBound);
			}
			// The fragment keeps the original stroke, so later erase calls reach its Ink through
			// it.
			segment.stroke = stroke;
		}

		return segment;
	}

	public List getErasedStrokes() {
		return this.erasedStrokes;
	}

	public void clear() {
		strokeSegments.clear();
		erasedStrokes.clear();
		fragments.clear();
	}

	private static float squaredDistance(InkPoint pa, InkPoint pb) {
		final float dx = pb.x - pa.x;
		final float dy = pb.y - pa.y;
		return dx * dx + dy * dy;
	}

	/**
	* Cuts the given strokes with the current eraser shape. Every stroke touched
	* by the eraser is removed from the list and replaced by the fragments
	* that remain outside the eraser.
	*
	* @param strokes List of stroke segments to erase from.
	*/
	private void eraseStrokes(List strokes) {
		// The eraser box is built once per call and compared with each stroke box and segment box.
		computeBounds(eraserBounds);
		fragments.clear();

		for (final Iterator it = strokes.iterator(); it.hasNext();) {
			final StrokeSegment segment = (StrokeSegment) it.next();
			final IStroke stroke = segment.stroke;
			// For a fragment this is the original stroke's Ink, so the rejection below uses the
			// whole original stroke's bounds.
			final Ink ink = InkWords.getInk(stroke);

			final boolean isFragment = segment.isFragment;
			ink.getAbsoluteBounds(strokeBounds);
			if (!RectF.intersects(strokeBounds, eraserBounds)) {
				continue;
			}

			final int count = segment.size();
			if (count == 1) {
				final InkPoint p = new InkPoint(segment.xs[0], segment.ys[0], segment.pressures[0], segment.timestamps[0]);
				if (isCovered(p)) {
					if (!isFragment && !erasedStrokes.contains(stroke)) {
						erasedStrokes.add(stroke);
					}
					// Removal goes through the iterator because strokes is strokeSegments itself;
					// for the same reason fragments are appended only after the loop.
					it.remove();
				}
				continue;
			}

			/* From here at least two points are present in the stroke.
			 */
			StrokeSegment fragment;
			// startIndex is the first point of the fragment being built, and beforeStart is the
			// crossing that will open it, if any.
			boolean crossed = false;
			int startIndex = 0;
			InkPoint beforeStart = null;
			final float strokeWidth = ink.getThickness();
			for (int i = 1; i < count; i++) {
				segmentStart.set
					(segment.xs[i - 1], segment.ys[i - 1], segment.pressures[i - 1], segment.timestamps[i - 1]);
				segmentEnd.set
					(segment.xs[i], segment.ys[i], segment.pressures[i], segment.timestamps[i]);
				
				/* Quick test with bounding rectangles:
				 */
				segmentBounds(segmentBounds, segmentStart, segmentEnd, strokeWidth);
				if (!RectF.intersects(eraserBounds, segmentBounds)) {
					continue;
				}

				/* Exact test of the segment against the eraser shape;
				 * a negative result means the segment is not touched.
				 */
				final int c = findCrossings(segmentStart, segmentEnd, crossPoints);

				// Zero or more means touched, and a positive c counts the points written to
				// crossPoints.
				if (c >= 0) {
					crossed = true;
					final InkPoint pa = crossPoints[0];

					if (c == 0) {
						/* Segment entirely covered: skip its points.
						 */
						startIndex = i + 1;
						continue;
					}

					if (c == 1) {
						// Pressure is interpolated by the crossing's fraction along the segment:
						// with start 0.2, end 0.6 and the crossing a quarter of the way along, f
						// is 0.25 and the pressure is 0.3.
						final float f = FloatMath.sqrt(squaredDistance(segmentStart, pa))
							/ FloatMath.sqrt(squaredDistance(segmentStart, segmentEnd));
						pa.pressure = f * segmentEnd.pressure + (1 - f) * segmentStart.pressure;
						pa.timestamp = (segmentStart.timestamp + segmentEnd.timestamp) / 2;

						// With one crossing, the covered end gives the direction; if neither end
						// is covered, startIndex and beforeStart stay unchanged.
						if (isCovered(segmentEnd)) {
							/* Entering the eraser: close the current fragment at the crossing.
							 */
							fragment = createFragment(stroke, segment, startIndex, i - 1, beforeStart, pa);
							if (fragment != null) {
								fragments.add(fragment);
							}
							beforeStart = null;
							// Point i is covered, so the next fragment starts no earlier than i +
							// 1.
							startIndex = i + 1;
						}
						else if (isCovered(segmentStart)) {
							/* Leaving the eraser: the next fragment starts at the crossing.
							 */
							startIndex = i;
							// Copied because crossPoints is overwritten by the next findCrossings
							// call.
							beforeStart = new InkPoint(pa.x, pa.y, pa.pressure, pa.timestamp);
						}
					}
					else if (c == 2) {
						final InkPoint segmentA = segmentStart;
						final InkPoint segmentB = segmentEnd;
						final InkPoint crossingA;
						final InkPoint crossingB;
						final InkPoint area1 = crossPoints[0];
						final InkPoint area2 = crossPoints[1];
						final float distA1 = FloatMath.sqrt(squaredDistance(segmentA, area1));
						final float distA2 = FloatMath.sqrt(squaredDistance(segmentA, area2));

						// The crossing nearer segmentA is where the segment enters the eraser.
						if (distA1 < distA2) {
							crossingA = area1;
							crossingB = area2;
						}
						else {
							crossingA = area2;
							crossingB = area1;
						}
						final float length = FloatMath.sqrt(squaredDistance(segmentA, segmentB));
						float f;
						f = Math.min(distA1, distA2) / length;
						crossingA.pressure = f * segmentB.pressure + (1 - f) * segmentA.pressure;
						f = Math.max(distA1, distA2) / length;
						crossingB.pressure = f * segmentB.pressure + (1 - f) * segmentA.pressure;
						crossingA.timestamp = segmentA.timestamp;
						crossingB.timestamp = segmentB.timestamp;

						/* Two crossings:
						 */
						fragment = createFragment(stroke, segment, startIndex, i - 1, beforeStart, crossingA);
						if (fragment != null) {
							fragments.add(fragment);
						}
						// Point i lies past the exit, so the next fragment starts there, opened by
						// a copy of the exit crossing.
						startIndex = i;
						beforeStart = new InkPoint(crossingB.x, crossingB.y, crossingB.pressure, crossingB.timestamp);
					}
				}
			}
			
			/* The stroke was touched: keep the remaining tail and drop the stroke.
			 */
			if (crossed) {
				// If the last stretch was covered, the tail is empty and createFragment returns
				// null.
				fragment = createFragment(stroke, segment, startIndex, count - 1, beforeStart, null);
				if (fragment != null) {
					fragments.add(fragment);
				}
				// Only original strokes are reported, each once, though their fragments may be cut
				// again later.
				if (!isFragment && !erasedStrokes.contains(stroke)) {
					erasedStrokes.add(stroke);
				}
				it.remove();
			}
		}

		/* Update the list of strokes:
		 */
		strokeSegments.addAll(fragments);
		fragments.clear();
	}

	/**
	 * Each corner lies one radius from its center along the perpendicular to A-B. Example: A (0,0)
	 * with radius 2 and B (10,0) with radius 1 give (0,-2), (0,2), (10,1), (10,-1).
	 */
	private void updateCorners() {
		corners[0].set
			(radiusA / centerDistance * (centerB.y - centerA.y) + centerA.x,
			 radiusA / centerDistance * (centerA.x - centerB.x) + centerA.y,
			 1, 0);
		corners[1].set
			(radiusA / centerDistance * (centerA.y - centerB.y) + centerA.x,
			 radiusA / centerDistance * (centerB.x - centerA.x) + centerA.y,
			 1, 0);
		corners[2].set
			(radiusB / centerDistance * (centerA.y - centerB.y) + centerB.x,
			 radiusB / centerDistance * (centerB.x - centerA.x) + centerB.y,
			 1, 0);
		corners[3].set
			(radiusB / centerDistance * (centerB.y - centerA.y) + centerB.x,
			 radiusB / centerDistance * (centerA.x - centerB.x) + centerB.y,
			 1, 0);
	}

	/**
	 * Box of both discs plus, when the centers differ, the corners; capBounds holds each part in
	 * turn.
	 */
	private void computeBounds(RectF bounds) {
		bounds.setEmpty();
		circleBounds(bounds, centerA, radiusA);
		circleBounds(capBounds, centerB, radiusB);
		bounds.union(capBounds);
		if (centerDistance > 0) {
			pathBounds(capBounds, corners);
			bounds.union(capBounds);
		}
	}

	/**
	 * The corner points are put in a Path only to get their box from Path.computeBounds.
	 */
	private static void pathBounds(RectF capBounds, InkPoint[] corners) {
		final int size = corners.length;
		if (size == 0) {
			capBounds.setEmpty();
			return;
		}

		final Path path = new Path();
		final InkPoint start = corners[0];
		path.moveTo(start.x, start.y);

		for (int i = 1; i < size; i++) {
			final InkPoint p = corners[i];
			path.moveTo(p.x, p.y);
		}

		path.computeBounds(capBounds, false);
	}

	private static void circleBounds(RectF bounds, InkPoint c, float r) {
		bounds.set(c.x - r, c.y - r, c.x + r, c.y + r);
	}

	/**
	 * Example: ends (0,0) and (4,2) with width 2 give (-1,-1) to (5,3).
	 */
	private static void segmentBounds(RectF bounds, InkPoint a, InkPoint b, float strokeWidth) {
		bounds.set(a.x, a.y, a.x, a.y);
		bounds.union(b.x, b.y);
		final float d = 0.5f * strokeWidth;
		bounds.inset(-d, -d);
	}

	/**
	 * Boundary points of a disc count as covered.
	 */
	private boolean isCovered(InkPoint p) {
		final boolean covered;
		if (FloatMath.sqrt(squaredDistance(p, centerA)) <= radiusA) {
			covered = true;
		}
		else if (FloatMath.sqrt(squaredDistance(p, centerB)) <= radiusB) {
			covered = true;
		}
		else {
			covered = isInsidePolygon(p, corners);
		}
		return covered;
	}

	/**
	 * Casts a ray from p toward +x and counts edge crossings, where an odd count means inside;
	 * each edge takes p.y in (lowest, highest], and horizontal edges are skipped. With the corners
	 * (0,-2), (0,2), (10,1), (10,-1) and p at (5,0), only edge (10,1)-(10,-1) qualifies, so p is
	 * inside.
	 */
	private boolean isInsidePolygon(InkPoint p, InkPoint[] corners) {
		final int size = corners.length;

		if (centerDistance == 0) {
			return false;
		}

		int hitCount = 0;
		InkPoint c1 = corners[0];
		for (int i = 1; i <= size; i++) {
			final InkPoint c2 = corners[i % size];
			final float y1 = Math.min(c1.y, c2.y);
			final float y2 = Math.max(c1.y, c2.y);
			if (p.y > y1) {
				if (p.y <= y2) {
					if (p.x <= Math.max(c1.x, c2.x)) {
						if (c1.y != c2.y) {
							float xinters = (p.y - c1.y) * (c2.x - c1.x) / (c2.y - c1.y) + c1.x;
							if (c1.x == c2.x || p.x <= xinters) {
								hitCount++;
							}
						}
					}
				}
			}
			c1 = c2;
		}

		return (hitCount & 1) != 0;
	}

	/**
	 * Returns 0 when both ends are covered, -1 when nothing is found, and otherwise the number of
	 * points written to crossingPoints. Disc crossings inside the polygon are dropped because they
	 * are not on the outline.
	 */
	private int findCrossings(InkPoint a, InkPoint b, InkPoint[] crossingPoints) {
		int count = 0;
		final boolean aCovered = isCovered(a);
		final boolean bCovered = isCovered(b);
		final boolean atLeastOneCovered = aCovered || bCovered;
		final boolean allCovered = aCovered && bCovered;

		if (allCovered) {
			return 0;
		}

		if (centerDistance > 0) {
			/* Check first against the segments.
			*/
			final InkPoint c0 = corners[0];
			final InkPoint c1 = corners[1];
			final InkPoint c2 = corners[2];
			final InkPoint c3 = corners[3];
			// segmentIntersection returns 1 with a point, 0 for parallel overlap without a point,
			// or -1; a 0 still counts as an intersection.
			final int count1 = segmentIntersection(a, b, c0, c3, crossingPoints[0]);
			final boolean intersects1 = count1 != -1;
			if (intersects1) {
				count = 0 + count1;
			}
			final int count2 = segmentIntersection(a, b, c1, c2, crossingPoints[count]);
			final boolean intersects2 = count2 != -1;
			if (intersects2) {
				count += count2;
			}

			// The edges suffice when one end is inside and any edge was crossed, or when both ends
			// are outside and both edges were crossed; otherwise a disc may hold the missing
			// crossing.
			if ((atLeastOneCovered && (intersects1 || intersects2))
				|| (!atLeastOneCovered && intersects2 && intersects1))
			{
				return count;
			}
		}

		/* No crossings with the 2 lines:
		 */
		final IntersectionResult r = intersector;
		solveCircleIntersection(r, a, b, centerA, radiusA);
		final boolean intersects0 = r.hit;
		final InkPoint intersection10 = r.first;
		final InkPoint intersection20 = r.second;

		if (intersects0) {
			final int count0;
			if (r.hasFirst && !isInsidePolygon(intersection10, corners)) {
				crossingPoints[count].set(intersection10);
				count0 = count + 1;
			}
			else {
				count0 = count;
			}

			if (r.hasSecond && !isInsidePolygon(intersection20, corners)) {
				crossingPoints[count0].set(intersection20);
				count = count0 + 1;
			}
			else {
				count = count0;
			}
		}

		// The count < 2 checks keep writes within the two slots of crossingPoints.
		if (centerDistance > 0 && count < 2) {
			solveCircleIntersection(r, a, b, centerB, radiusB);
			final boolean intersects1 = r.hit;
			final InkPoint intersection11 = r.first;
			final InkPoint intersection21 = r.second;

			if (intersects1) {
				final int count1;
				if (r.hasFirst && !isInsidePolygon(intersection11, corners) && count < 2) {
					crossingPoints[count].set(intersection11);
					count1 = count + 1;
				}
				else {
					count1 = count;
				}

				if (r.hasSecond && !isInsidePolygon(intersection21, corners) && count1 < 2) {
					crossingPoints[count1].set(intersection21);
					count = count1 + 1;
				}
				else {
					count = count1;
				}
			}
		}

		return count > 0 ? count : -1;
	}

	/**
	 * Solves a + r(b - a) = c + s(d - c); a hit needs r and s in [0, 1]. Example: a (0,0), b
	 * (4,0), c (2,-1), d (2,1) give den 8, num1 4, num2 4, r 0.5, point (2,0).
	 */
	private static int segmentIntersection
		(InkPoint a, InkPoint b, InkPoint c, InkPoint d, InkPoint intersection) {
		int state;

		final float den;
		final float num1;
		final float num2;
		num1 = (d.x - c.x) * (a.y - c.y) - (d.y - c.y) * (a.x - c.x);
		num2 = (b.x - a.x) * (a.y - c.y) - (b.y - a.y) * (a.x - c.x);
		den = (d.y - c.y) * (b.x - a.x) - (d.x - c.x) * (b.y - a.y);

		// A zero den means the lines are parallel; a zero numerator then means they are collinear.
		if (den == 0) {
			if (num1 == 0 || num2 == 0) {
				state = 0;
			}
			else {
				state = -1;
			}
		}
		else {
			final float r = num1 / den;
			final float s = num2 / den;
			if (0 <= r && r <= 1 && 0 <= s && s <= 1) {
				state = 1;
				float x = a.x + r * (b.x - a.x);
				float y = a.y + r * (b.y - a.y);
				intersection.set(x, y, 1, 0);
			}
			else {
				state = -1;
			}
		}

		return state;
	}

	/**
	 * Intersects the segment [a, b] with a circle and stores the result
	 * in the specified structure.
	 *
	 * @param r structure receiving the result
	 * @param a start of the segment
	 * @param b end of the segment
	 * @param c center of the circle
	 * @param radius radius of the circle
	 */
	private void solveCircleIntersection(IntersectionResult r, InkPoint a, InkPoint b, InkPoint c, float radius) {
		// Solves aa t² + bb t + cc = 0, where cc expands to |a - c|² - radius². Example: a (0,0),
		// b (10,0), center (5,0), radius 2 give det 1600, t1 0.7, t2 0.3, so first is (3,0) and
		// second is (7,0).
		r.valid = false;
		r.tangent = false;
		r.hit = false;
		r.hasFirst = false;
		r.hasSecond = false;

		final float aa = (b.x - a.x) * (b.x - a.x) + (b.y - a.y) * (b.y - a.y);
		final float bb = 2 * ((b.x - a.x) * (a.x - c.x) + (b.y - a.y) * (a.y - c.y));
		final float cc = c.x * c.x + c.y * c.y + a.x * a.x + a.y * a.y
			- 2 * (c.x * a.x + c.y * a.y) - radius * radius;
		final float det = bb * bb - 4 * aa * cc;
		
		if (det <= 0) {
			/* No intersection, one tangent.
			 */
			r.valid = false;
		}
		else {
			/* Two intersections:
			 */
			final float u = FloatMath.sqrt(det);
			final float t1 = (-bb + u) / (2 * aa);
			final float t2 = (-bb - u) / (2 * aa);
			// When aa is positive, t2 is the smaller root, so first is the crossing nearer a.
			if (!(t1 < 0 || t1 > 1) || !(t2 < 0 || t2 > 1)) {
				/* At least one intersection in the segment range:
				 */
				if (0 <= t2 && t2 <= 1) {
					interpolate(r.first, a, b, t2);
					r.hasFirst = true;
				}
				if (0 <= t1 && t1 <= 1) {
					interpolate(r.second, a, b, t1);
					r.hasSecond = true;
				}

				r.hit = true;
				if (r.hasFirst && r.hasSecond && r.first == r.second) {
					r.tangent = true;
				}
			}
			else if ((t1 < 0 && t2 < 0) || (t1 > 1 && t2 > 1)) {
				/* Both intersections on the same side outside the segment */
				r.valid = false;
			}
			else {
				/* Segment lies between the two intersections */
				r.valid = true;
			}
		}
	}

	/**
	 * Blends position and pressure from a (c = 0) to b (c = 1), and sets the timestamp to 0.
	 */
	private static void interpolate(InkPoint p, InkPoint a, InkPoint b, float c) {
		final float x = a.x * (1 - c) + b.x * c;
		final float y = a.y * (1 - c) + b.y * c;
		final float pressure = a.pressure * (1 - c) + b.pressure * c;
		p.set(x, y, pressure, 0);
	}
}
