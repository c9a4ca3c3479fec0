/*
 * Static helpers that write and read RectF and Matrix values on object streams, split a Matrix
 * into translation, rotation, scale and skew, average a matrix's scale and test rectangle overlap.
 * They also expose three item comparators. The matrix methods reuse the static scratch arrays, so
 * each call overwrites values left by the previous one.
 */
package com.zensatro.appFramework;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.FloatMath;

import com.evtatec.atk.styluscore.Transform;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Comparator;

public class MatrixUtils {

    /**
     * Slots in the six-element array that decomposeMatrix fills and applyTransform reads.
     */
    public static int TRANSLATE_X = 0;
    public static int TRANSLATE_Y = 1;
    public static int SCALE_X = 2;
    public static int SCALE_Y = 3;
    public static int ROTATION = 4;
    public static int SKEW = 5;

    /**
     * Holds the nine values of a 3x3 matrix, row by row, as Matrix.getValues gives them.
     */
    private static final float[] matrixValues = new float[9];
    private static final float[] scratchSix = new float[6];
    private static final float[] mappedPoints = new float[6];
    private static final float[] scratchPoint = new float[2];

    // Comparators
    public static final Comparator POSITION_ORDER = new ItemPositionComparator();
    public static final Comparator TEXT_ORDER = new TextItemOrderComparator();
    public static final Comparator SEQUENCE_ORDER = new ItemSequenceComparator();

    /**
     * Writes left, top, right, bottom, the same order readRectF reads back.
     */
    public static void writeRectF(ObjectOutputStream struct, RectF r) throws IOException {
        struct.writeFloat(r.left);
        struct.writeFloat(r.top);
        struct.writeFloat(r.right);
        struct.writeFloat(r.bottom);
    }

    public static void readRectF(ObjectInputStream struct, RectF r) throws IOException {
        r.left = struct.readFloat();
        r.top = struct.readFloat();
        r.right = struct.readFloat();
        r.bottom = struct.readFloat();
    }

    /**
     * A leading boolean flags the identity matrix, which is stored without values; other matrices
     * store all nine floats, and readMatrix reads them back in the same layout.
     */
    public static void writeMatrix(ObjectOutputStream struct, Matrix m) throws IOException {
        if (m.isIdentity()) {
            struct.writeBoolean(true);
        } else {
            struct.writeBoolean(false);
            m.getValues(matrixValues);
            for (int i = 0; i < 9; ++i) {
                struct.writeFloat(matrixValues[i]);
            }
        }
    }

    public static void readMatrix(ObjectInputStream struct, Matrix m) throws IOException {
        if (struct.readBoolean()) {
            m.reset();
        } else {
            for (int i = 0; i < 9; ++i) {
                matrixValues[i] = struct.readFloat();
            }
            m.setValues(matrixValues);
        }
    }

    /**
     * Decompose the matrix into translation, rotation, scaling and x-skewing.
     *
     * @param m Matrix to decompose
     * @param r Array to fill, indexed by the constants above
     */
    public static final void decomposeMatrix(Matrix m, float[] r) {
        // Map the basis, to lengths, angles and translation.
        mappedPoints[0] = 0;
        mappedPoints[1] = 0;
        mappedPoints[2] = 1;
        mappedPoints[3] = 0;
        mappedPoints[4] = 0;
        mappedPoints[5] = 1;
        // Maps the origin, the unit x point and the unit y point; the image of the origin is the
        // translation.
        m.mapPoints(mappedPoints);
        r[TRANSLATE_X] = mappedPoints[0];
        r[TRANSLATE_Y] = mappedPoints[1];

        // Subtracting the translation leaves the images of the two basis vectors.
        for (int i = 0; i < 6; i += 2) {
            mappedPoints[i + 0] -= r[TRANSLATE_X];
            mappedPoints[i + 1] -= r[TRANSLATE_Y];
        }

        // Radians to degrees
        r[ROTATION] = (float) Math.atan2(mappedPoints[3], mappedPoints[2]) * 57.29578f;

        // Rotating back by the angle puts the x basis image on the positive x axis. For a 90
        // degree rotation with scale 2, (0, 2) becomes (2, 0), so its x is the x scale.
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.setRotate(-r[ROTATION]);
        rotationMatrix.mapPoints(mappedPoints);

        // Skew is x over y of the un-rotated y basis image, so a shear taking it to (0.5, 1) gives
        // 0.5. A zero y gives infinity or NaN rather than an exception.
        r[SKEW] = mappedPoints[4] / mappedPoints[5];

        r[SCALE_X] = mappedPoints[2];
        r[SCALE_Y] = mappedPoints[5];
    }

    /**
     * Only scale and translation are handed to the transform, scale first; rotation and skew are
     * not passed on.
     */
    public static final void applyTransform(float[] matrixTransform, Transform transform) {
        transform.scale(matrixTransform[SCALE_X], matrixTransform[SCALE_Y]);
        transform.translate(matrixTransform[TRANSLATE_X], matrixTransform[TRANSLATE_Y]);
    }

    /**
     * Divides by the perspective value w, then takes the length of each basis column. Rotation
     * does not change these lengths: scale 2 rotated 90 degrees gives 2 and 2, so the average is
     * 2.
     */
    public static final float averageScale(Matrix m) {
        m.getValues(matrixValues);
        float w = 1 / matrixValues[8];
        float horizontal = FloatMath.sqrt(matrixValues[0] * matrixValues[0] + matrixValues[3] * matrixValues[3]) * w;
        float vertical = FloatMath.sqrt(matrixValues[4] * matrixValues[4] + matrixValues[1] * matrixValues[1]) * w;
        return (horizontal + vertical) * 0.5f;
    }

    public static boolean intersects(RectF a, RectF b) {
        // Comparisons are inclusive, so rectangles that only share an edge, with a.right equal to
        // b.left, count as intersecting.
        return (a.left <= b.right) && (b.left <= a.right) && (a.top <= b.bottom) && (b.top <= a.bottom);
    }
}
