/*
 * Holds a bitmap-backed media item, either an image or an equation, with its local bounds, a local
 * placement matrix, an outer transform and the equation payloads. Drawing, bounds and the inverse
 * transform all apply the local matrix first and the outer transform second, and applyTransform
 * and refresh keep transformInverse equal to the inverse of that product. State moves through
 * three reader and writer pairs that must each keep the same field order: the Parcel constructor
 * with writeToParcel, readFrom with writeTo, and fromBytes with toBytes, which wrap the stream
 * pair.
 */
package com.zensatro.msat.model.userparams;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zensatro.msat.model.IDecoration;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.text.GeometryUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;

public class MediaUserParams extends AbstractUserParams implements Media {

	/**
	 * Null until set or loaded; while null, draw only logs the missing file.
	 */
	private Bitmap bitmap;
	/**
	 * File name relative to the directory given to loadBitmap; also compared by equals.
	 */
	protected String path;
	protected long timestamp2;
	/**
	 * Local placement applied before the inherited transform; getTransform returns transform times
	 * matrix.
	 */
	protected Matrix matrix;

	/**
	 * Stored and parcelled by ordinal, so reordering MediaType constants changes the meaning of
	 * saved data.
	 */
	private MediaType mediaType;
	/**
	 * Equation payload; it and the three strings below are only written and read when mediaType is
	 * EQUATION.
	 */
	private byte[] data;
	private String latex;
	private String svg;
	private String altText;

	@Override
	public Object clone() {
		// Builds a new object through the private copy constructor rather than Object.clone.
		return copy();
	}

	public MediaUserParams(IDecoration mDecoration) {
		// Sets decoration and creates a fresh location and matrix for the chained constructors to
		// fill.
		this.decoration = mDecoration;
		this.location = new RectF();
		this.matrix = new Matrix();
	}

	public MediaUserParams(int id, long timestamp, String picturePath, Bitmap bitmap, RectF location, IDecoration decoration,
			MediaType mediaType) {
		this(decoration);
		this.id = id;
		this.timestamp = timestamp;
		this.path = picturePath;
		// setBitmap sets location to the bitmap's own bounds, then matrix maps those onto the
		// requested rectangle, so location stays in bitmap coordinates. Example: a 101 by 51
		// bitmap gives (0,0,100,50), and a target of (10,10,210,110) yields scale 2 and offset 10.
		setBitmap(bitmap);
		this.matrix.setRectToRect(this.location, location, Matrix.ScaleToFit.FILL);
		// This inverse covers only the local matrix; the outer transform is not folded in.
		this.matrix.invert(transformInverse);
		this.mediaType = mediaType;
	}

	public MediaUserParams(Media media) {
		this(media.getDecoration());
		this.id = media.getId();
		this.timestamp = media.getTimestamp();
		this.path = media.getPath();
		setBitmap(media.getBitmap());
		// Copies the source's reported full transform into the local matrix, so the outer
		// placement becomes part of matrix.
		media.getTransform(matrix);
		matrix.invert(transformInverse);
		mediaType = media.getMediaType();

		data = media.getData();
		latex = media.getLatex();
		svg = media.getSvg();
		altText = media.getAltText();
	}

	public MediaUserParams(int id, long timestamp, String picturePath, RectF location, Matrix matrix, MediaType mediaType) {
		// Does not set decoration, and takes location as given instead of deriving it from a
		// bitmap; both the rectangle and the matrix are copied.
		this.id = id;
		this.timestamp = timestamp;
		this.path = picturePath;
		this.location = new RectF(location);
		this.matrix = new Matrix(matrix);
		this.matrix.invert(transformInverse);
		this.mediaType = mediaType;
	}

	public MediaUserParams(int id, long timestamp, String picturePath, long timestamp2, Matrix matrix, Matrix transform,
			RectF location, MediaType mediaType) {
		this.id = id;
		this.timestamp = timestamp;
		this.path = picturePath;
		this.timestamp2 = timestamp2;
		// Keeps the passed matrix and transform objects themselves; matrix must be assigned before
		// applyTransform because the inverse is built from it.
		this.matrix = matrix;
		// set transform and inverse transform
		this.transform = transform;
		applyTransform(this.transform);
		this.location = location;
		this.mediaType = mediaType;
	}

	private MediaUserParams(MediaUserParams stroke) {
		// Copies location and matrix but shares the bitmap and the data array with the source.
		super(stroke);
		this.timestamp = stroke.getTimestamp();
		this.path = stroke.getPath();
		this.timestamp2 = stroke.timestamp2;
		this.bitmap = stroke.getBitmap();
		this.location = new RectF(stroke.getBounds());
		this.matrix = new Matrix(stroke.matrix);
		this.matrix.invert(transformInverse);
		this.mediaType = stroke.getMediaType();

		data = stroke.getData();
		latex = stroke.getLatex();
		svg = stroke.getSvg();
		altText = stroke.getAltText();
	}

	public MediaUserParams(int id, MediaUserParams stroke) {
		this(stroke);
		this.id = id;
	}

	public MediaUserParams(int id, MediaUserParams stroke, Matrix t) {
		this(stroke);
		this.id = id;
		// Folds t into the local matrix, and refresh then resets the outer transform, so the
		// copy's whole placement is the source's matrix followed by t.
		this.matrix.postConcat(t);
		refresh();
	}

	// See CREATOR below
	protected MediaUserParams(Parcel source) {
		// Reads in exactly the order writeToParcel writes; matrix comes before transform because
		// applyTransform builds the inverse from both.
		super(source);
		this.location = new RectF();
		this.matrix = new Matrix();
		this.timestamp = source.readLong();
		this.path = source.readString();
		this.timestamp2 = source.readLong();
		GeometryUtils.readMatrix(source, matrix);
		GeometryUtils.readMatrix(source, transform);
		// apply the read transform to the inverse now
		applyTransform(transform);
		GeometryUtils.readRectF(source, location);
		// An ordinal outside MediaType throws ArrayIndexOutOfBoundsException.
		mediaType = MediaType.values()[source.readInt()];
		if (mediaType == MediaType.EQUATION) {
			this.data = source.createByteArray();
			this.latex = source.readString();
			this.svg = source.readString();
			this.altText = source.readString();
		}
	}

	// See parcel-constructor above.
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeLong(timestamp);
		parcel.writeString(path);
		parcel.writeLong(timestamp2);
		GeometryUtils.writeMatrix(parcel, matrix);
		GeometryUtils.writeMatrix(parcel, transform);
		GeometryUtils.writeRectF(parcel, location);
		parcel.writeInt(mediaType.ordinal());
		// Equation fields follow only for EQUATION, matching the check in the parcel constructor.
		if (mediaType == MediaType.EQUATION) {
			parcel.writeByteArray(this.data);
			parcel.writeString(latex);
			parcel.writeString(svg);
			parcel.writeString(altText);
		}
	}

	public MediaUserParams copy() {
		return new MediaUserParams(this);
	}

	/* Overriding methods to deal with own transformation logic. */

	@Override
	public RectF getBounds() {
		// bitmaps are treated locally
		return location;
	}

	@Override
	public void getAbsoluteBounds(RectF absoluteBounds) {
		// bitmaps are treated locally
		absoluteBounds.set(location);
		// Maps the local bounds through matrix and then transform, then grows each side by the
		// decoration's stroke width, so decoration must be non-null. Example: (0,0,100,50) with
		// matrix scale 2, an identity transform and width 3 gives (-3,-3,203,103).
		matrix.mapRect(absoluteBounds);
		transform.mapRect(absoluteBounds);
		float halfwidth = decoration.getStrokeWidth();
		absoluteBounds.inset(-halfwidth, -halfwidth);
	}

	@Override
	public void getTransform(Matrix t) {
		// The result maps points through matrix first, then transform.
		t.setConcat(transform, matrix);
	}

	@Override
	public void applyTransform(Matrix t) {
		transform.set(t);
		// Builds the combined map, matrix then t, and inverts it in place; if that product is
		// singular, invert returns false and leaves it uninverted.
		transformInverse.set(matrix);
		transformInverse.postConcat(t);
		transformInverse.invert(transformInverse);
	}

	@Override
	public void refresh() {
		// reset transform and recompute the inverse from the local matrix
		transform.reset();
		matrix.invert(transformInverse);
	}

	@Override
	public void draw(Canvas canvas, Paint paint, boolean selectionRect) {

		if (bitmap != null) {
			canvas.save();
			// Same order as getTransform, so the bitmap drawn at the origin lands where location
			// maps.
			canvas.concat(transform);
			canvas.concat(matrix);
			// draw selection rect using Decoration color instead of bitmap !
			if (decoration != null && selected && selectionRect) {
				// A third of the decoration width, drawn in local coordinates so the rectangle
				// scales with the bitmap.
				paint.setStrokeWidth(decoration.getStrokeWidth() / 3);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(decoration.getColor());
				paint.setAlpha(alpha);
				canvas.drawRect(location, paint);
			}
			// draw the bitmap !
			paint.reset();
			// reset clears the stroke style and colour left by the selection pass; only alpha
			// carries over to the bitmap.
			paint.setAlpha(alpha);
			canvas.drawBitmap(bitmap, 0, 0, paint);

			canvas.restore();
		} else {
			// A bitmap that was never loaded or failed to decode is only logged; nothing is drawn.
			Log.e("Media", "MEDIA ERROR: The bitmap \"" + path + "\" cannot be loaded");
		}
	}

	@Override
	public boolean isMedia() {
		return true;
	}

	@Override
	public int getKind() {
		return 8;
	}

	/**
	 * Save/restore media to/from a stream
	 * 
	 * @throws IOException
	 */
	@Override
	public void writeTo(DataOutputStream stream) throws IOException {

		// Field order here must match readFrom exactly; path must be non-null for writeUTF.
		super.writeTo(stream);

		stream.writeLong(timestamp);
		stream.writeUTF(path);
		stream.writeLong(timestamp2);
		GeometryUtils.writeMatrix(stream, matrix);
		GeometryUtils.writeMatrix(stream, transform);
		GeometryUtils.writeRectF(stream, location);
		stream.writeInt(mediaType.ordinal());
		if (mediaType == MediaType.EQUATION) {
			// The data is length-prefixed so readFrom can read exactly that many bytes.
			stream.writeInt(data.length);
			stream.write(data);
			stream.writeUTF(latex);
			stream.writeUTF(svg);
			stream.writeUTF(altText);
		}
	}

	@Override
	public void readFrom(DataInputStream stream) throws IOException {

		// load common params here
		super.readFrom(stream);

		timestamp = stream.readLong();
		path = stream.readUTF();
		timestamp2 = stream.readLong();
		GeometryUtils.readMatrix(stream, matrix);
		GeometryUtils.readMatrix(stream, transform);
		// matrix is read first because applyTransform derives the inverse from it.
		applyTransform(transform); // fill transform_inverse
		GeometryUtils.readRectF(stream, location);
		mediaType = MediaType.values()[stream.readInt()];
		if (mediaType == MediaType.EQUATION) {
			// The length int is read before the payload, as writeTo wrote it.
			this.data = readBytes(stream, stream.readInt());
			this.latex = stream.readUTF();
			this.svg = stream.readUTF();
			this.altText = stream.readUTF();
		}
	}

	private static byte[] readBytes(DataInputStream stream, int length) throws IOException {
		// Rejects negative lengths before allocating anything.
		if (length < 0) {
			throw new IOException("Invalid data length: " + length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		int remaining = length;
		// Reads at most 8192 bytes per call, so memory grows only as data arrives. Example: 20000
		// bytes arrive as 8192, 8192 and 3616 when each read fills its chunk.
		while (remaining > 0) {
			int count = stream.read(chunk, 0, Math.min(remaining, chunk.length));
			if (count < 0) {
				// The stream ended before length bytes arrived; the partial buffer is dropped.
				throw new EOFException();
			}
			out.write(chunk, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

	@Override
	public Media asMedia() {
		return this;
	}

	@Override
	public byte[] toBytes() {

		// Stays null, and null is returned, if writeTo throws an IOException.
		byte[] buffer = null;

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream outputStream = null;

		try {
			outputStream = new DataOutputStream(byteArrayOutputStream);
			// write the object
			writeTo(outputStream);

			// return raw datas
			buffer = byteArrayOutputStream.toByteArray();
		} catch (IOException e) {
			Log.e("Media", e.getMessage(), e);
		} finally {
			// close everything
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					Log.e("Media", e.getMessage(), e);
				}
			}
		}

		return buffer;
	}

	@Override
	public void fromBytes(byte[] buffer) {

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
		DataInputStream inputStream = null;

		try {
			inputStream = new DataInputStream(byteArrayInputStream);

			// fill in the object
			readFrom(inputStream);

		} catch (IOException e) {
			// The error is only logged; fields read before the failure keep their new values.
			Log.e("Media", e.getMessage(), e);
		} finally {
			// close everything
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e("Media", e.getMessage(), e);
				}
			}
		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setBitmap(Bitmap picture) {
		this.bitmap = picture;
		// Spans the pixels including the last row and column, so 640 by 480 gives (0,0,639,479);
		// picture must be non-null.
		location.set(0, 0, picture.getWidth() - 1, picture.getHeight() - 1);
	}

	@Override
	public void clearBitmap() {
		this.bitmap = null;
	}

	@Override
	public void loadBitmap(String directoryPath) {
		// Decodes only when no bitmap is held; RGB_565 drops alpha at two bytes per pixel, and a
		// failed decode leaves bitmap null.
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(directoryPath + File.separator + path, options);
		}
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public String toString() {

		StringBuilder out = new StringBuilder();
		out.append("[Media").append("@").append(this.id).append(": ").append("type=")
				.append(mediaType == MediaType.IMAGE ? "IMAGE" : "EQUATION");
		out.append(" path=").append(getPath());
		out.append(", location=").append(getBounds()).append("]");

		return out.toString();

	}

	@Override
	public boolean equals(Object other) {

		// direct compare
		if (this == other)
			return true;

		// type compare
		if (other == null || !(other instanceof Media))
			return false;

		// content compare
		Media otherPicture = (Media) other;
		// Equality rests on id and path only; path must be non-null here.
		if (this.id != otherPicture.getId() || !this.path.equals(otherPicture.getPath())) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Uses id alone, which equals also compares, so equal objects share a hash.
		return this.id;
	}

	/**
	 * Rebuilds instances through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<MediaUserParams> CREATOR = new MediaUserParamsCreator();

	@Override
	public MediaType getMediaType() {
		return mediaType;
	}

	@Override
	public boolean isEquation() {
		return MediaType.EQUATION == mediaType;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public void setSvg(String svg) {
		this.svg = svg;
	}

	@Override
	public String getSvg() {
		return svg;
	}

	@Override
	public void setLatex(String latex) {
		this.latex = latex;
	}

	@Override
	public String getLatex() {
		return latex;
	}

	@Override
	public void setAltText(String altText) {
		this.altText = altText;
	}

	@Override
	public String getAltText() {
		return altText;
	}

	public enum MediaType {
		/**
		 * Declaration order fixes the ordinals written to streams and parcels.
		 */
		IMAGE, EQUATION
	}

}
