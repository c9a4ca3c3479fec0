/*
 * Converts RectF and Matrix values to and from DataOutputStream, Parcel and Bundle, splits a
 * matrix into translation, scale, rotation and skew and builds one back, tests rectangle overlap,
 * and provides item comparators and a device id lookup. Each read method must consume fields in
 * the order its matching write produced them: left, top, right, bottom for rectangles, and for
 * streams a boolean identity flag that is followed by nine floats only when it is false. Several
 * methods share the static scratch arrays matrixValues and pointBuffer, so every call overwrites
 * their contents.
 */
package com.zensatro.msat.text;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.FloatMath;

import com.zensatro.msat.model.Item;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Comparator;

public class GeometryUtils {

	public static void writeRectF(DataOutputStream out, RectF r) throws IOException {
		out.writeFloat(r.left);
		out.writeFloat(r.top);
		out.writeFloat(r.right);
		out.writeFloat(r.bottom);
	}

	/**
	 * Overwrites the fields of the rectangle passed in instead of returning a new one.
	 */
	public static void readRectF(DataInputStream in, RectF r) throws IOException {
		r.left = in.readFloat();
		r.top = in.readFloat();
		r.right = in.readFloat();
		r.bottom = in.readFloat();
	}

	public static void writeRectF(Parcel parcel, RectF r) {
		parcel.writeFloat(r.left);
		parcel.writeFloat(r.top);
		parcel.writeFloat(r.right);
		parcel.writeFloat(r.bottom);
	}

	public static void readRectF(Parcel parcel, RectF r) {
		r.left = parcel.readFloat();
		r.top = parcel.readFloat();
		r.right = parcel.readFloat();
		r.bottom = parcel.readFloat();
	}

	/**
	 * Scratch array of nine matrix values reused by writeMatrix, readMatrix and getScale; it keeps
	 * whatever the last such call left in it.
	 */
	private final static float[] matrixValues = new float[9];

	public static void writeMatrix(Parcel parcel, Matrix matrix) {
		matrix.getValues(matrixValues);
		parcel.writeFloatArray(matrixValues);
	}

	public static void readMatrix(Parcel parcel, Matrix matrix) {
		parcel.readFloatArray(matrixValues);
		matrix.setValues(matrixValues);
	}
	
	public static void putMatrix(Bundle bundle, String key, Matrix m) {
		// Allocates its own array, unlike writeMatrix, so the bundle does not hold the shared
		// matrixValues buffer that later calls overwrite.
		float[] values = new float[9];
		m.getValues(values);
		bundle.putFloatArray(key, values);
	}

	/**
	 * Returns false and leaves m unchanged when the bundle is null or has no entry for the key.
	 */
	public static boolean restoreMatrix(Bundle bundle, String key, Matrix m) {
		if (bundle != null && bundle.containsKey(key)) {
			m.setValues(bundle.getFloatArray(key));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An identity matrix costs only the single boolean true; any other matrix writes false plus
	 * nine floats in getValues order.
	 */
	public static void writeMatrix(DataOutputStream out, Matrix matrix) throws IOException {
		if (matrix.isIdentity()) {
			out.writeBoolean(true);
		} else {
			out.writeBoolean(false);

			matrix.getValues(matrixValues);
			for (int i = 0; i < 9; i++) {
				out.writeFloat(matrixValues[i]);
			}
		}
	}

	public static void readMatrix(DataInputStream in, Matrix matrix) throws IOException {
		if (in.readBoolean()) {
			// reset() restores the identity, which the flag-only encoding stands for.
			matrix.reset();
		} else {
			for (int i = 0; i < 9; i++) {
				matrixValues[i] = in.readFloat();
			}
			matrix.setValues(matrixValues);
		}
	}

	private final static float[] spareBuffer = new float[6];

	private final static float[] pointBuffer = new float[6];

	/**
	 * Helper method to decompose a transformation matrix into translation in X, Y, scale in X, Y,
	 * rotation in degrees and skew in X.
	 * 
	 * @param matrix the matrix to decompose.
	 * @param output the output array of length 6.
	 */
	public static final void decomposeMatrix(Matrix matrix, float[] output) {
		// Maps the origin (0,0) and the unit points (1,0) and (0,1); the mapped origin is the
		// translation, and subtracting it turns the other two into the transformed X and Y axis
		// vectors.
		final float[] pointBuffer = GeometryUtils.pointBuffer;
		pointBuffer[0] = 0.f; pointBuffer[1] = 0.f; 
		pointBuffer[2] = 1.f; pointBuffer[3] = 0.f; 
		pointBuffer[4] = 0.f; pointBuffer[5] = 1.f;

		matrix.mapPoints(pointBuffer);

		output[0] = pointBuffer[0];
		output[1] = pointBuffer[1];
		
		for (int i = 0; i < pointBuffer.length; i += 2) {
			pointBuffer[i] -= output[0];
			pointBuffer[i + 1] -= output[1];
		}

		// radians to degrees
		output[4] = (float)Math.atan2(pointBuffer[3], pointBuffer[2]) * 57.29578F;

		// Rotating both axes back by the measured angle lays the X axis on positive X, so its x is
		// the X scale, the Y axis's y is the Y scale, and x over y of the Y axis is the skew. For
		// example, a pure 2 by 3 scale maps the axes to (2,0) and (0,3) at angle 0, which gives
		// scales 2 and 3 and skew 0.
		Matrix matrix1 = new Matrix();
		matrix1.setRotate(-output[4]);
		matrix1.mapPoints(pointBuffer);

		output[5] = pointBuffer[4] / pointBuffer[5];

		output[2] = pointBuffer[2];
		output[3] = pointBuffer[5];
	}
	
	/**
	 * Applies scale, then X skew, then rotation, then translation, the order whose steps
	 * decomposeMatrix measures, so its six outputs rebuild the same kind of matrix.
	 */
	public static final void composeMatrix(float[] pts, Matrix m) {
		m.setScale(pts[2], pts[3]);
		m.postSkew(pts[5], 0.f);
		m.postRotate(pts[4]);
		m.postTranslate(pts[0], pts[1]);
	}

	/**
	 * Length of the transformed X axis, taken from entries 0 and 3 and divided by entry 8. A 90
	 * degree rotation with scale 2 has entries 0 and 3 equal to 0 and 2, which returns 2.
	 */
	public static final float getScale(Matrix matrix) {
		matrix.getValues(matrixValues);
		float z = 1.f / matrixValues[8];
		return z * FloatMath.sqrt(matrixValues[0] * matrixValues[0] + matrixValues[3] * matrixValues[3]);
	}

	public static boolean containsRect(RectF intersecting, RectF toTest) {
		return containsBounds(intersecting, toTest.left, toTest.top, toTest.right, toTest.bottom);
	}

	/**
	 * Returns true whenever the rectangles overlap or only touch, not just when one contains the
	 * other, because every comparison is inclusive.
	 */
	public static boolean containsBounds(RectF intersecting, float left, float top,
			float right, float bottom) {
		return intersecting.left <= right && left <= intersecting.right &&
				 intersecting.top <= bottom && top <= intersecting.bottom;
	}

	/**
	 * The comparisons are strict, so rectangles that share only an edge do not count as
	 * intersecting.
	 */
	public static boolean intersects(RectF intersecting, RectF toTest) {
		return intersecting.left < toTest.right && toTest.left < intersecting.right && 
				intersecting.top < toTest.bottom && toTest.top < intersecting.bottom;
	}

	/**
	 * The same instance or two nulls compare equal; a single null compares unequal.
	 */
	public static boolean rectsEqual(RectF a, RectF b) {
		if (a == b) {
			return true;
		}
		return a != null && b != null && a.left == b.left && a.top == b.top && a.right == b.right && a.bottom == b.bottom;
	}

	private static final float[] scratchPoint = new float[2];

	public static final Comparator topLeftComparator = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareTopLeft((Item)lhs, (Item)rhs);
		}

		// Allocates two rectangles for every comparison and returns 0 only when both the top and
		// the left match.
		public int compareTopLeft(Item lhs, Item rhs) {
			RectF rect1 = new RectF();
			RectF rect2 = new RectF();
			lhs.getAbsoluteBounds(rect1);
			rhs.getAbsoluteBounds(rect2);

			// boxes are top-left aligned. sort vertically first.
			return rect1.top != rect2.top ? (rect1.top < rect2.top ? -1 : 1) : rect1.left == rect2.left ? 0 : rect1.left < rect2.left ? -1 : 1;
		}
	};

	public static final Comparator itemOrderComparator = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareItemOrder((Item)lhs, (Item)rhs);
		}
		
		// Smaller timestamp sorts first.
		public int compareItemOrder(Item lhs, Item rhs) {
			return Long.compare(lhs.getTimestamp(), rhs.getTimestamp());
		}
	};

	public static String getDeviceId(Context context) {
		String deviceId;

		// Uses the telephony device id and falls back to the secure ANDROID_ID setting when that
		// id is null.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		return deviceId;
	}
}
