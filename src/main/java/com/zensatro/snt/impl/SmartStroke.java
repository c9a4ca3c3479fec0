/*
 * Wraps an ink item as a typed stroke, exposing its points, times and user params, and carries it
 * through an Android Parcel. Points, times and the params wrapper are read from the ink item on
 * first access and cached in fields. The Parcel constructor must read exactly what writeToParcel
 * and serialize write: a byte count, the serialized bytes, then the params wrapper.
 * applyUserParams pushes the wrapper to the ink item only while userParamsApplied is false.
 */
package com.zensatro.snt.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtatec.atk.styluscore.Archive;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.Path;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IUserParams;
import com.zensatro.snt.hwr.InkItemUserParamsWrapper;
import com.zensatro.snt.hwr.UserParamsListener;

import java.nio.ByteBuffer;

public class SmartStroke implements IStroke, Comparable {

	/**
	 * Android looks up this static CREATOR field to rebuild strokes from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new ParcelCreator();

	private float[] xs;
	private float[] ys;
	private IStroke.StrokeType strokeType;
	private InkItem inkItem;
	private long startMillis;
	private long endMillis;
	private InkItemUserParamsWrapper userParams;
	private boolean userParamsApplied;

	public SmartStroke(final InkItem stroke, final IStroke.StrokeType type) {
		// -1 marks the start and end times as not yet read from the ink item.
		this.startMillis = -1L;
		this.userParams = null;
		this.endMillis = -1L;
		this.strokeType = type;
		this.inkItem = stroke;
	}

	SmartStroke(final Parcel in) {
		this.startMillis = -1L;
		this.userParams = null;
		this.endMillis = -1L;
		final byte[] buffer = new byte[in.readInt()];
		in.readByteArray(buffer);
		final ByteBuffer bb = ByteBuffer.wrap(buffer);
		// Type code 0 means recognition; any other value becomes drawing.
		this.strokeType = ((bb.getInt() == 0) ? IStroke.StrokeType.RECOGNITION_STROKE
				: IStroke.StrokeType.DRAWING_STROKE);
		// Inside the bytes come the type int, the archive length int, then the archive, matching
		// serialize; ByteBuffer's default byte order is used on both sides.
		final byte[] archiveBytes = new byte[bb.getInt()];
		bb.get(archiveBytes);
		this.inkItem = new Archive(archiveBytes).readInkItem(null);
		// The wrapper is restored directly, so getUserParamsWrapper won't query the ink item, and
		// since userParamsApplied stays false, applyUserParams will still push it.
		this.userParams = (InkItemUserParamsWrapper) in.readParcelable(InkItemUserParamsWrapper.class.getClassLoader());
	}

	public void writeToParcel(final Parcel out, final int flags) {
		final byte[] buffer = serialize();
		out.writeInt(buffer.length);
		out.writeByteArray(buffer);
		out.writeParcelable(this.getUserParamsWrapper(), flags);
	}

	public int describeContents() {
		return 0;
	}

	public void applyUserParams(final UserParamsListener listener) {
		if (!this.userParamsApplied) {
			this.inkItem.setUserParams(this.getUserParamsWrapper(), listener);
			this.userParamsApplied = true;
		}
	}

	@Override
	public IStroke.StrokeType getType() {
		return this.strokeType;
	}

	@Override
	public float[] getXs() {
		// One pass over the path fills both coordinate caches; they stay null for an empty ink
		// item.
		if (this.xs == null && !this.inkItem.isEmpty()) {
			final Path path = this.inkItem.path();
			final int length = path.elementCount();
			this.xs = new float[length];
			this.ys = new float[length];
			path.elements(0, length, this.xs, this.ys);
		}
		return this.xs;
	}

	@Override
	public float[] getYs() {
		// Same fill as getXs, so whichever is called first caches both arrays.
		if (this.ys == null && !this.inkItem.isEmpty()) {
			final Path path = this.inkItem.path();
			final int length = path.elementCount();
			this.xs = new float[length];
			this.ys = new float[length];
			path.elements(0, length, this.xs, this.ys);
		}
		return this.ys;
	}

	@Override
	public long getStartTime() {
		// End is the ink item's timestamp and start is end minus duration, so timestamp 5000 and
		// duration 300 give 4700; both stay -1 for an empty item.
		if (this.startMillis == -1L && !this.inkItem.isEmpty()) {
			this.endMillis = this.inkItem.timeStamp().milliseconds();
			this.startMillis = this.endMillis - this.inkItem.duration();
		}
		return this.startMillis;
	}

	@Override
	public long getEndTime() {
		if (this.endMillis == -1L && !this.inkItem.isEmpty()) {
			this.endMillis = this.inkItem.timeStamp().milliseconds();
			this.startMillis = this.endMillis - this.inkItem.duration();
		}
		return this.endMillis;
	}

	public int compareTo(final Object object) {
		return this.compareWith((SmartStroke) object);
	}

	@Override
	public IUserParams getUserParams() {
		final IUserParams params = null;
		final InkItemUserParamsWrapper userParamsWrapper = this.getUserParamsWrapper();
		if (userParamsWrapper != null) {
			return userParamsWrapper.getUserParams();
		}
		return params;
	}

	public String toString() {
		final float[] strokeXs = this.getXs();
		return "[IStroke : '" + (strokeXs == null ? 0 : strokeXs.length) + "' - @"
				+ Integer.toHexString(this.hashCode()) + "]";
	}

	public byte[] serialize() {
		final Archive archive = new Archive();
		archive.writeInkItem(this.inkItem);
		final int length = archive.getByteCount();
		// The 8 extra bytes hold two leading ints: type code, 0 for recognition and 1 otherwise,
		// then archive length.
		final ByteBuffer out = ByteBuffer.allocate(length + 8);
		out.putInt((this.strokeType == IStroke.StrokeType.RECOGNITION_STROKE) ? 0 : 1);
		out.putInt(length);
		out.put(archive.getBytes());
		return out.array();
	}

	/**
	 * Order comes from the ink items' isLower and isGreater; when neither holds, the strokes
	 * compare equal.
	 */
	public int compareWith(final SmartStroke stroke) {
		int xComparisonResult = 0;
		if (this.inkItem.isLower(stroke.getInkItem())) {
			xComparisonResult = -1;
		} else if (this.inkItem.isGreater(stroke.getInkItem())) {
			xComparisonResult = 1;
		}
		return xComparisonResult;
	}

	public InkItemUserParamsWrapper getUserParamsWrapper() {
		// The ink item's params are cached on first use; a wrapper already set through the Parcel,
		// attachUserParams or the setter takes priority.
		if (this.userParams == null && !this.inkItem.isEmpty()) {
			this.userParams = (InkItemUserParamsWrapper) this.inkItem
					.getUserParams();
		}
		return this.userParams;
	}

	public InkItem attachUserParams(final IUserParams userParams,
			final String patternId, final UserParamsListener listener) {
		// Replaces any previous wrapper and marks params applied, so a later applyUserParams does
		// nothing.
		this.userParams = new InkItemUserParamsWrapper(userParams, patternId);
		this.inkItem.setUserParams(this.userParams, listener);
		this.userParamsApplied = true;
		return this.inkItem;
	}

	public void setUserParamsWrapper(final InkItemUserParamsWrapper userParams) {
		// Setting a wrapper doesn't push it to the ink item; applyUserParams does that while the
		// flag is false.
		this.userParams = userParams;
	}

	public void setUserParamsApplied(final boolean userParamsApplied) {
		this.userParamsApplied = userParamsApplied;
	}

	public InkItem getInkItem() {
		return this.inkItem;
	}

}
