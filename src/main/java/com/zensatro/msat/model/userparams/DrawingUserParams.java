package com.zensatro.msat.model.userparams;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;

import com.zensatro.inkwidget.stroke.Stroker;
import com.zensatro.msat.model.Drawing;
import com.zensatro.msat.model.IDecoration;
import com.zensatro.msat.model.Ink;
import com.zensatro.msat.pen.StrokeData;
import com.zensatro.snt.IStroke;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;

/**
 * A free-hand drawing: color, thickness, sampled points and the filled Path built from them. The
 * Path is what gets drawn and what the bounds are computed from.
 */
public class DrawingUserParams extends AbstractUserParams implements Drawing, InkUserParams {

	protected int color;
	protected float thickness;
	protected StrokeData points;
	protected boolean hasIStroke;
	protected Path path;

	public DrawingUserParams() {}
	
	public DrawingUserParams(DrawingUserParams other) {
		super(other);
		this.color = other.color;
		this.points = new StrokeData(other.points);
		this.thickness = other.thickness;
		this.hasIStroke = other.hasIStroke;
		// The new Path is filled from the other's, so offsetting this copy leaves the source path
		// where it was.
		this.path = new Path();
		this.path.addPath(other.getPath());
	}

	/**
	 * Ink object creation from another Ink.
	 */
	public DrawingUserParams(int id, Ink stroke) {
		path = new Path();
		path.addPath(stroke.getPath());
		this.id = id;
		location.set(stroke.getBounds());
		points = new StrokeData(stroke.getPoints());
		thickness = stroke.getThickness();
		color = stroke.getColor();
		selected = stroke.isSelected();
		visible = stroke.isVisible();
		// getTransform fills the given matrix from the source stroke, so the inverse can only be
		// computed after it.
		transform = new Matrix();
		stroke.getTransform(transform);
		transformInverse = new Matrix();
		transform.invert(transformInverse);
		decoration = stroke.getDecoration();
	}

	public DrawingUserParams(Stroker stroker, IStroke iStroke, byte[] id, IDecoration decoration) {
		
		// Order matters: attributes such as thickness are restored first, coordinates are then
		// filled from iStroke, and buildPath runs last because it reads both.
		points = new StrokeData(iStroke.getXs().length);
		this.decoration = decoration;
		visible = true;

		// restore serialized attributes
		fromBytes(id);
		// populate points
		setStroke(iStroke);
		// build path
		buildPath(stroker);
		// location is the bare path bounds, without any margin for stroke width.
		path.computeBounds(location, false/* do not consider stroke width*/);
	}

	/**
	 * Leaves points and path unset, so every caller must assign both.
	 */
	private DrawingUserParams(int id, int color, float thickness, IDecoration decoration) {
		this.id = id;
		this.color = color;
		this.thickness = thickness;
		this.decoration = decoration;
		visible = true;
	}

	public DrawingUserParams(int id, Stroker stroker, StrokeData ink, int color, float thickness, IDecoration decoration) {

		this(id, color, thickness, decoration);
		points = new StrokeData(ink);
		// build path
		buildPath(stroker);
		path.computeBounds(location, false/* do not consider stroke width*/);
	}

	public DrawingUserParams(int id, Path stroke, List ink, int color, float thickness, IDecoration decoration) {

		this(id, color, thickness, decoration);
		this.points = new StrokeData(ink);
		// build path
		this.path = new Path();
		this.path.addPath(stroke);
		path.computeBounds(location, /* do not consider stroke size */false);
	}

	public DrawingUserParams(int id, DrawingUserParams stroke) {
		this(stroke);
		this.id = id;
	}

	/**
	 * Stroke object creation from another Ink and a transformation.
	 */
	public DrawingUserParams(int id, DrawingUserParams stroke, float dx, float dy) {
		// Only the path moves; the points keep their original coordinates.
		this(id, stroke);
		path.offset(dx, dy);
		path.computeBounds(location, /* do not consider stroke width */false);
		refresh();
	}

	/**
	 * Stroke object creation from a segment of another Ink.
	 */
	public DrawingUserParams(int id, DrawingUserParams stroke, Stroker stroker, int beginPoint, int endPoint) {
		this(id, stroke);
		// "beginPoint", "endPoint" represent the segment in the stroke points
		// used to create the new "substroke".
		// Build the new points
		this.points = stroke.points.slice(beginPoint, endPoint);
		buildPath(stroker);
		path.computeBounds(location, /* do not consider stroke width */false);
	}

	/**
	 * Stroke object creation from another Ink and a color
	 */
	public DrawingUserParams(int id, DrawingUserParams stroke, int color) {
		this(id, stroke);
		this.color = color;
	}

	/**
	 * Stroke object creation from another Ink and a width. Note that this means
	 * to change the stroke width : so, the path has to be updated
	 */
	public DrawingUserParams(int id, DrawingUserParams stroke, Stroker stroker, float width) {
		this(id, stroke);
		// thickness is assigned before buildPath, which passes it to stroker.setSize.
		this.thickness = width;
		buildPath(stroker);
		path.computeBounds(location, /* do not consider stroke width */false);
	}

	@Override
	public void writeTo(DataOutputStream stream) throws IOException {
		// Write super's stuff
		super.writeTo(stream);

		// Record layout: color, thickness, flag, count, then per point pressure (int) and
		// timestamp (long), plus x and y floats only when the flag is false: 12 or 20 bytes per
		// point.
		stream.writeInt(color);
		stream.writeFloat(thickness);
		stream.writeBoolean(hasIStroke);

		// The coordinates are only written when hasIStroke is false.
		int n = points.size();
		stream.writeInt(n);

		for (int i = 0; i < n; ++i) {
			// Pressure is scaled by 100 and truncated, so 0.457 is stored as 45 and read back as
			// 0.45.
			stream.writeInt((int) (points.pressures[i] * 100.0f));
			stream.writeLong(points.timestamps[i]);
			if (!hasIStroke) {
				stream.writeFloat(points.xs[i]);
				stream.writeFloat(points.ys[i]);
			}
		}
	}

	@Override
	public void readFrom(DataInputStream stream) throws IOException {
		// Read super's stuff
		super.readFrom(stream);

		color = stream.readInt();
		thickness = stream.readFloat();

		// This flag, read from the stream, decides the record layout below.
		hasIStroke = stream.readBoolean();

		int n = stream.readInt();
		if (n < 0) {
			throw new IOException("Invalid point count: " + n);
		}
		// Computed in long so that n * 20 cannot overflow. For example, n = 200,000,000 gives
		// 4,000,000,000 bytes, which is rejected.
		long length = (long) n * (hasIStroke ? 12 : 20);
		if (length > Integer.MAX_VALUE) {
			throw new IOException("Invalid point count: " + n);
		}
		// The whole block is read before points is allocated, so truncated input ends in
		// EOFException.
		DataInputStream records = new DataInputStream(new ByteArrayInputStream(readBytes(stream, (int) length)));
		points = new StrokeData(n);

		for (int i = 0; i < n; ++i) {
			points.pressures[i] = records.readInt() / 100.0f;
			points.timestamps[i] = records.readLong();
			if (!hasIStroke) {
				points.xs[i] = records.readFloat();
				points.ys[i] = records.readFloat();
			}
		}
	}

	/**
	 * Reads exactly length bytes in 8 KB chunks. The initial capacity is capped, so a large
	 * declared length only allocates as bytes actually arrive. A length of 0 gives an empty array.
	 */
	private static byte[] readBytes(DataInputStream stream, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int count = stream.read(chunk, 0, Math.min(remaining, chunk.length));
			if (count < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

	@Override
	public String toString() {
		String string = super.toString();

		String attributes = "..... mColor: " + color + "\n";
		attributes += "..... mThickness: " + thickness + "\n";
		attributes += "..... mHasIStroke: " + hasIStroke + "\n";

		return "DRAWING USER PARAMS DEFINITION:\n" + string + attributes;
	}

	@Override
	public int getColor() {
		return color;
	}

	@Override
	public float getThickness() {
		return thickness;
	}

	@Override
	public StrokeData getPoints() {
		return points;
	}

	@Override
	public Path getPath() {
		return path;
	}

	@Override
	public void draw(Canvas canvas, Paint paint, boolean selectionRect) {
		// save/restore keeps this stroke's transform from leaking into later drawing. The paint is
		// left as modified here: FILL style, the stroke's color and alpha.
		canvas.save();
		canvas.concat(transform);

		/**
		 * Draw the ink.
		 */
		if (selected && selectionRect && decoration != null) {
			// draw selection rect using Decoration color
			paint.setStrokeWidth(decoration.getStrokeWidth());
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(decoration.getColor());
			paint.setAlpha(alpha);
			canvas.drawPath(path, paint);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setAlpha(alpha);
		canvas.drawPath(path, paint);

		canvas.restore();
	}

	/* Implements Parcelable */

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/* End of Parcelable's implementation. */

	@Override
	public void setStroke(IStroke stroke) {
		// The start time becomes the timestamp, and the coordinates overwrite those already in
		// points.
		super.timestamp = stroke.getStartTime();
		points.setXY(stroke.getXs(), stroke.getYs());
	}

	@Override
	public boolean isToBeRecognized() {
		return false;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public boolean isDrawing() {
		return true;
	}

	@Override
	public Drawing asDrawing() {
		return this;
	}

	@Override
	public int getKind() {
		return 4;
	}

	/**
	 * Build path from curent points
	 * 
	 * @param stroker
	 */
	private void buildPath(Stroker stroker) {

		// The brush size must be set before any point is fed in.
		stroker.setSize(thickness);

		StrokeData ink = this.points;
		int totalPoints = ink.size();
		if (totalPoints > 0) {
			stroker.startStroke(ink.xs[0], ink.ys[0], ink.pressures[0], ink.timestamps[0]);

			// The last point is always sent with the final flag. With one point the loop is
			// skipped and point 0 is added again as final; with three points, 0 starts, 1 is
			// added, 2 ends.
			for (int i = 1; i < totalPoints - 1; i++) {
				stroker.addPoint(ink.xs[i], ink.ys[i], ink.pressures[i], ink.timestamps[i], false);
			}
			stroker.addPoint(ink.xs[totalPoints - 1], ink.ys[totalPoints - 1], ink.pressures[totalPoints - 1],
					ink.timestamps[totalPoints - 1], true);

			stroker.endStroke();
		} else {
			stroker.clear(); // reset current path
		}
		// The path is copied before clear(), so the shared stroker can be reused. With no points
		// the result is an empty path.
		this.path = new Path(stroker.getPath());
		stroker.clear();
	}

}
