/*
 * Pairs a stroke's user parameters with an optional label and converts them to and from a
 * length-prefixed byte array, which can also travel through an Android Parcel. The byte-array
 * constructors parse the label and raw parameter bytes, then turn those bytes into an IUserParams
 * through a transformer or combiner when one is given. When frozen, toBytes yields null except
 * while writing a parcel. A parcel carries the cached bytes without refreshing them, plus the
 * IUserParams as its own parcelable.
 */
package com.zensatro.snt.hwr;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtatec.atk.styluscore.InkItem;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IUserParams;
import com.zensatro.snt.UserParamsCombiner;
import com.zensatro.snt.UserParamsTransformer;
import com.zensatro.snt.impl.SmartStroke;

import java.nio.ByteBuffer;

public class InkItemUserParamsWrapper implements Parcelable {

	private IUserParams userParams = null;
	// byte representation of the user params; refreshed from userParams in
	// toBytes unless writing to a parcel.
	private byte[] userParamsBytes = null;
	private String label = null;
	private boolean frozen;

	public InkItemUserParamsWrapper(IUserParams userParams, String label) {
		this.userParams = userParams;
		// An empty label is kept as null, matching parseBytes, which leaves the label null for a
		// zero length.
		if (label != null && !label.equals("")) {
			this.label = label;
		}
	}

	public InkItemUserParamsWrapper(byte[] data,
			UserParamsTransformer transformer) {
		parseBytes(data);
		if (null != transformer && null != userParamsBytes) {
			userParams = transformer.parseParams(userParamsBytes);
		}
	}

	public InkItemUserParamsWrapper(byte[] data, IStroke stroke,
			UserParamsCombiner combiner) {
		// The stroke is marked as having its parameters applied even when no combiner or parameter
		// bytes are present, and the cast requires a SmartStroke.
		parseBytes(data);
		if (null != combiner && null != userParamsBytes) {
			userParams = combiner.combineWithData(stroke, userParamsBytes);
		}
		((SmartStroke) stroke).setUserParamsApplied(true);
	}

	public InkItemUserParamsWrapper(Parcel in) {
		// The length is read first so the array can be sized before readByteArray fills it,
		// mirroring the order in writeToParcel.
		int length = in.readInt();
		byte[] data = new byte[length];
		in.readByteArray(data);
		parseBytes(data);
		userParams = in.readParcelable(IUserParams.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		byte[] dataWithoutUserParams = toBytes(true);
		out.writeInt(dataWithoutUserParams.length);
		out.writeByteArray(dataWithoutUserParams);
		out.writeParcelable(userParams, flags);
	}

	public static final Parcelable.Creator<InkItemUserParamsWrapper> CREATOR = new Parcelable.Creator<InkItemUserParamsWrapper>() {
		public InkItemUserParamsWrapper createFromParcel(Parcel in) {
			return new InkItemUserParamsWrapper(in);
		}

		public InkItemUserParamsWrapper[] newArray(int size) {
			return new InkItemUserParamsWrapper[size];
		}
	};

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public byte[] toBytes(boolean parcelWriting) {
		byte[] result = null;
		if (!frozen || parcelWriting) {
			byte[] labelBytes = null;

			if (null != label) {
				labelBytes = label.getBytes();
			}

			if (!parcelWriting && null != userParams) {
				userParamsBytes = userParams.getData();
			}

			// layout: label length, label, user params length, user params
			ByteBuffer buf = ByteBuffer
					.allocate((null != userParamsBytes ? userParamsBytes.length
							: 0)
							+ (null != labelBytes ? labelBytes.length : 0)
							+ 8);
			// Example: label "ab" and 3 parameter bytes give 2 + 3 + 8 = 13 bytes, made of two
			// 4-byte big-endian lengths, each followed by its data; a missing part is written as
			// length 0.
			if (null != labelBytes) {
				buf.putInt(labelBytes.length);
				buf.put(labelBytes);
			} else {
				buf.putInt(0);
			}
			if (null != userParamsBytes) {
				buf.putInt(userParamsBytes.length);
				buf.put(userParamsBytes);
			} else {
				buf.putInt(0);
			}

			result = buf.array();
		}

		return result;
	}

	public IUserParams getUserParams() {
		return userParams;
	}

	public String getLabel() {
		return label;
	}

	public void attachTo(String itemId, InkItem item, UserParamsListener listener) {
		if (null != itemId && !itemId.equals("")) {
			// A null or empty id keeps the current label.
			label = itemId;
		}
		item.setUserParams(this, listener);
	}

	private void parseBytes(byte[] bytes) {
		if (bytes != null && bytes.length != 0) {
			// we'll parse the data we need back from the byte array.
			ByteBuffer buf = ByteBuffer.wrap(bytes);
			// A non-positive length leaves the matching field as it was, so absent parts stay
			// null.
			int labelBytesLength = buf.getInt();
			if (labelBytesLength > 0) {
				byte[] labelBytes = new byte[labelBytesLength];
				buf.get(labelBytes);
				label = new String(labelBytes);
			}
			int userParamsBytesLength = buf.getInt();
			if (userParamsBytesLength > 0) {
				userParamsBytes = new byte[userParamsBytesLength];
				buf.get(userParamsBytes);
			}
		}
	}

}
