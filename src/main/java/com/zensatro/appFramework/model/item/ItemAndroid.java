/*
 * Base class for canvas items that keeps an id, a tag, a paint and an untransformed extent, plus
 * two matrices: a committed transform and a pending draw transform. applyTransform replaces the
 * draw transform, and normalize copies it into the committed one, so transform() applies and
 * commits in one call. getBounds maps the extent through the draw transform. Custom serialization
 * writes the id, tag, z-index, extent and committed transform. On read it rebuilds the graphics
 * objects and then reapplies the transform, so bounds match the saved state.
 */
package com.zensatro.appFramework.model.item;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zensatro.appFramework.MatrixUtils;
import com.zensatro.appFramework.api.model.item.Item;
import com.zensatro.appFramework.api.model.item.MediaItem;
import com.zensatro.appFramework.api.model.item.StrokeItem;
import com.zensatro.appFramework.api.model.item.TextBlockItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class ItemAndroid implements Item {

    private static final long serialVersionUID = 7308750857836735091L;

    protected long  mId;
    protected long  mTag;
    /**
     * Created in init with round joins and caps, anti-aliasing and black color; it is never
     * serialized, so init recreates it on every read.
     */
    protected Paint mPaint;

    /**
     * Untransformed extent that getExtent returns; mTransform is the committed matrix,
     * mDrawTransform the one used for drawing and bounds, and mTransformedLocation is the output
     * buffer that getBounds reuses.
     */
    protected RectF  mLocation;
    protected Matrix mTransform;
    protected Matrix mDrawTransform;
    protected RectF  mTransformedLocation;

    /**
     * Stays at -1 until a subclass or a read sets it; it is part of the serialized layout.
     */
    protected int mZindex = -1;

    public ItemAndroid(long id) {
        init(id);
    }

    /**
     * Shared by the constructor and readObject, because custom deserialization does not run the
     * constructor and must allocate these objects itself.
     */
    private void init(long id) {
        mLocation = new RectF();
        mTransform = new Matrix();
        mDrawTransform = new Matrix();
        mTransformedLocation = new RectF();
        mTag = 0;

        this.mId = id;

        // start with default ink color
        this.mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public Matrix getTransform() {
        return mTransform;
    }

    @Override
    public void transform(Matrix M) {
        applyTransform(M);
        normalize();
    }

    @Override
    public void applyTransform(Matrix M) {
        // Replaces the draw matrix instead of concatenating, so M must be the whole transform from
        // the extent, not a step relative to the last call.
        mDrawTransform.set(M);
    }

    @Override
    public void normalize() {
        mTransform.set(mDrawTransform);
    }

    public float getAdvance() {
        return -1;
    }

    @Override
    public long getSequence() {
        return mId;
    }

    @Override
    public long getUpdatedTime() {
        return mTag;
    }

    @Override
    public boolean isStroke() {
        return false;
    }

    @Override
    public boolean isMedia() {
        return false;
    }

    @Override
    public boolean isTextBlock() {
        return false;
    }

    @Override
    public StrokeItem asStroke() {
        return null;
    }

    @Override
    public MediaItem asMedia() {
        return null;
    }

    @Override
    public TextBlockItem asTextBlock() {
        return null;
    }

    @Override
    public RectF getBounds() {
        // Recomputed on each call into the same rectangle, so a caller holding an earlier result
        // sees it change. Example: extent (0,0,10,20) under a draw transform scaling by 2 gives
        // (0,0,20,40).
        mDrawTransform.mapRect(mTransformedLocation, mLocation);
        return mTransformedLocation;
    }

    @Override
    public RectF getExtent() {
        return mLocation;
    }

    /**
     * Both branches write id, tag, z-index, extent and then transform; readObject has to consume
     * them in exactly this order.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        if (FormatVersion.version <= 5) {
            writeFields(s);
        } else {
            s.writeLong(mId);
            s.writeLong(mTag);
            s.writeInt(mZindex);
            MatrixUtils.writeRectF(s, mLocation);
            MatrixUtils.writeMatrix(s, mTransform);
        }
    }

    private void writeFields(ObjectOutputStream s) throws IOException {
        s.writeLong(mId);
        s.writeLong(mTag);
        s.writeInt(mZindex);
        MatrixUtils.writeRectF(s, mLocation);
        MatrixUtils.writeMatrix(s, mTransform);
    }

    private void readObject(ObjectInputStream s) throws IOException {
        if (FormatVersion.version <= 5) {
            readFields(s);
        } else {
            mId = s.readLong();
            // init runs before the extent and matrix are read, so the reads fill freshly allocated
            // objects and the paint gets its defaults.
            init(mId);
            mTag = s.readLong();
            mZindex = s.readInt();
            MatrixUtils.readRectF(s, mLocation);
            MatrixUtils.readMatrix(s, mTransform);
            // Copies the loaded transform into the draw matrix so getBounds reflects the saved
            // placement straight after reading.
            applyTransform(mTransform);
        }
    }

    private void readFields(ObjectInputStream s) throws IOException {
        mId = s.readLong();
        init(mId);
        mTag = s.readLong();
        mZindex = s.readInt();
        MatrixUtils.readRectF(s, mLocation);
        MatrixUtils.readMatrix(s, mTransform);
        applyTransform(mTransform);
    }

    @Override
    public String toString() {
        String result = "";
        result += "Location: " + mLocation + "\n";
        result += "Width: " + mLocation.width() + "\n";
        result += "Height: " + mLocation.height() + "\n";
        result += "Tag: " + mTag + "\n";
        return result;
    }
}
