/*
 * Holds one stroke as four parallel arrays, where index i of x, y, pressure and timestamp together
 * make point i. The constructors size the arrays, copy another stroke, or unpack a list of ink
 * points, and toList packs them back. slice and copyRange move runs of points between strokes with
 * System.arraycopy.
 */
package com.zensatro.msat.pen;

import com.zensatro.inkwidget.InkPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Separate arrays for each component of a stroke.
 */
public class StrokeData {
    /**
     * All four arrays must have the same length, since size() reads only xs while copyRange and
     * toList index all four.
     */
    public float[] xs;
    public float[] ys;
    public float[] pressures;
    public long[] timestamps;

    public StrokeData(final int length) {
        xs = new float[length];
        ys = new float[length];
        pressures = new float[length];
        timestamps = new long[length];
    }

    /**
     * Allocates fresh arrays and copies every point, so the copy shares no array with the source.
     */
    public StrokeData(final StrokeData strokeData) {
        this (strokeData.size());
        copyRange(strokeData, 0, this, 0, this.size());
    }

    /**
     * Leaves every array null; they must be assigned before size(), toList or any setter is used.
     */
    public StrokeData() {
    }

    public StrokeData(final List<InkPoint> points) {
        this (points.size());

        final int size = points.size();
        for (int i = 0; i < size; i++) {
            setPointFromItem(i, points.get(i));
        }
    }

    /**
     * Replaces only the coordinate arrays, so the new arrays must match the length of pressures
     * and timestamps.
     */
    public void setXY(final float[] x, final float[] y) {
        xs = x;
        ys = y;
    }

    public void setPoint(final int i, final float x, final float y, final float pressure, final long timestamp) {
        xs[i] = x;
        ys[i] = y;
        setPressureTime(i, pressure, timestamp);
    }

    public void setPressureTime(final int i, final float pressure, final long timestamp) {
        pressures[i] = pressure;
        timestamps[i] = timestamp;
    }

    public void setPointFromItem(final int i, final InkPoint pt) {
        setPoint(i, pt.x, pt.y, pt.pressure, pt.timestamp);
    }

    public int size() { return xs.length; }

    public List<InkPoint> toList() {
        final List<InkPoint> points = new ArrayList<InkPoint>(xs.length);
        for (int i = 0; i < xs.length; i++) {
            points.add(new InkPoint(xs[i], ys[i], pressures[i], timestamps[i]));
        }
        return points;
    }

    /**
     * from is inclusive and to is exclusive, so slice(2, 5) copies points 2, 3 and 4 into a new
     * 3-point stroke; a range outside the arrays makes System.arraycopy throw
     * IndexOutOfBoundsException.
     */
    public StrokeData slice(final int from, final int to) {
        final int length = to - from;
        final StrokeData sliced = new StrokeData(length);
        copyRange(this, from, sliced, 0, length);
        return sliced;
    }

    public static void copyRange(final StrokeData source, final int sourceStart, final StrokeData dest, final int destStart, final int length) {
        System.arraycopy(source.xs, sourceStart, dest.xs, destStart, length);
        System.arraycopy(source.ys, sourceStart, dest.ys, destStart, length);
        System.arraycopy(source.pressures, sourceStart, dest.pressures, destStart, length);
        System.arraycopy(source.timestamps, sourceStart, dest.timestamps, destStart, length);
    }
}
