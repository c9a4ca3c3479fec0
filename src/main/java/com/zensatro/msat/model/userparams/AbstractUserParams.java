package com.zensatro.msat.model.userparams;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;

import com.zensatro.msat.model.AbstractBinarySerializable;
import com.zensatro.msat.model.Drawing;
import com.zensatro.msat.model.IDecoration;
import com.zensatro.msat.model.Item;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.Stroke;
import com.zensatro.msat.model.Typeset;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.snt.IUserParams;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This abstract class provides methods common to every user params entity. It implements the following features :
 * <ul>
 * <li>Handles parcelization</li>
 * <li>Computes the transformed bounding box (see {@link #getAbsoluteBounds(RectF)})</li>
 * <li>Handles binary stores and read</li>
 * <li>Handles Selection / non selection</li>
 * <li>Associates an id and an alpha</li>
 * <li>Associates an {@link IDecoration}</li>
 * <li>Associates a timestamp</li>
 * <li>Implements a convenient String method</li>
 * <li>Provides default type checks and conversions</li>
 * </ul>
 */
public abstract class AbstractUserParams extends AbstractBinarySerializable implements Item, IUserParams {

    /** This value is used to transform bounds. */
    protected Matrix transform = new Matrix();

    /** This value is used to transform point. */
    protected Matrix transformInverse = new Matrix();

    /** The location is used to defined the bounds of the store. */
    protected RectF location = new RectF();

    /** Visible. */
    protected boolean visible = true;

    /** This decoration is associative with the store. */
    protected IDecoration decoration;

    /** The identifier of the store in the user context. */
    protected int id;

    /** This flag defines if the store is selected or not. */
    protected boolean selected;

    /** The timestamp. */
    protected long timestamp;

    /** The alpha. */
    protected int alpha = 255;

    /** Used to perform calculation. */
    protected float[] tmpPoint = new float[2];

    /**
     * Creates an instance.
     */
    public AbstractUserParams() {
        super();
    }

    /**
     * @param other the params to copy
     */
    public AbstractUserParams(final AbstractUserParams other) {
        this();
        id = other.id;
        visible = other.visible;
        selected = other.selected;
        timestamp = other.timestamp;
        transform.set(other.transform);
        transformInverse.set(other.transformInverse);
        // The decoration reference is shared with the other params, not duplicated.
        decoration = other.decoration;
        location.set(other.getBounds());
    }

    /**
     * @param src the parcel to read from
     */
    protected AbstractUserParams(final Parcel src) {
        // Fields are read in exactly the order writeToParcel writes them; changing either side
        // alone corrupts every later read, including subclass fields.
        this();
        id = src.readInt();
        GeometryUtils.readMatrix(src, transform);
        transform.invert(transformInverse);
        visible = src.readByte() != 0;
        selected = src.readByte() != 0;
        timestamp = src.readLong();
        // The decoration is restored through IDecoration's class loader, matching writeParcelable
        // in writeToParcel.
        decoration = src.readParcelable(IDecoration.class.getClassLoader());

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeTo(final DataOutputStream output) throws IOException {
        output.writeInt(id);
        // The reserved int keeps the header at 8 bytes; readFrom must consume it too, and
        // subclasses append their fields after it.
        output.writeInt(0); // Reserved
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFrom(final DataInputStream input) throws IOException {
        id = input.readInt();
        // Skips the reserved int written by writeTo so subclass fields start at the right offset.
        input.readInt(); // Reserved
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(final Canvas canvas, final Paint paint, final boolean isSelected) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getData() {
        // The byte form is whatever the subclass's toBytes produces.
        return toBytes();
    }

    /**
     * Returns a description.
     * 
     * @return describes this store
     */
    @Override
    public String toString() {
        final String lineSeparator = "\n";
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("..... mId: ").append(id).append(lineSeparator);
        strBuilder.append("..... mVisible: ").append(visible).append(lineSeparator);
        strBuilder.append("..... mSelected: ").append(selected).append(lineSeparator);
        strBuilder.append("..... mAlpha: ").append(alpha).append(lineSeparator);
        strBuilder.append("..... mLocation: ").append(location).append(lineSeparator);
        strBuilder.append("..... mTimestamp: ").append(timestamp).append(lineSeparator);
        strBuilder.append("..... mTransform: ").append(transform).append(lineSeparator);
        strBuilder.append("..... mTransformInverse: ").append(transformInverse).append(lineSeparator);
        // Shows the last point handled by containsPoint, not a property of the store.
        strBuilder.append("..... mTmpPoint: Points{[").append(tmpPoint[0]).append(" - ").append(tmpPoint[1])
                .append("]}").append(lineSeparator);
        strBuilder.append("..... mDecoration: ").append(decoration).append(lineSeparator);
        final String desc = strBuilder.toString();
        return desc;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getTransform(final Matrix matrix) {
        // The argument is the output: this copies the store's transform into the given matrix and
        // leaves the store unchanged.
        matrix.set(transform);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getAbsoluteBounds(final RectF bounds) {
        // Writes into bounds the location mapped through transform, grown by the decoration margin
        // on every side; decoration must be non-null. With a mapped rect (10,10,20,20) and margin
        // 2 the result is (8,8,22,22).
        transform.mapRect(bounds, getBounds());
        final float margin = decoration.getMargin();
        bounds.inset(-margin, -margin);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyTransform(final Matrix matrix) {
        transform.set(matrix);
        // Keeps transformInverse in step with transform, since containsPoint maps through it. If
        // the matrix cannot be inverted, Matrix.invert leaves transformInverse as it was.
        transform.invert(transformInverse);
    }

    /**
     * Reset transform and transform inverse
     * 
     */
    @Override
    public void refresh() {
        // Sets both matrices back to identity so they stay consistent with each other.
        transform.reset();
        transformInverse.reset();
    }

    /**
     * Returns true if [x;y] is inside the store, false otherwise.
     * 
     * @param x the coordinate of x axe
     * @param y the coordinate of y axe
     * @return true if [x;y] point is inside the store, false otherwise
     */
    public boolean containsPoint(final float x, final float y) {
        tmpPoint[0] = x;
        tmpPoint[1] = y;
        // Maps the query point back into untransformed space so it can be tested against the
        // untransformed location. tmpPoint is overwritten on every call.
        transformInverse.mapPoints(tmpPoint);
        final RectF bounds = getBounds();
        boolean contains = bounds.contains(tmpPoint[0], tmpPoint[1]);
        return contains;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        GeometryUtils.writeMatrix(dest, transform);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeLong(timestamp);
        dest.writeParcelable(decoration, flags);
    }

    /************************
     * Getters and setters
     ************************/
    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public RectF getBounds() {
        // Returns the live location rect; callers that modify it change this store's bounds.
        return location;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    @Override
    public IDecoration getDecoration() {
        return decoration;
    }

    @Override
    public void setAlpha(final int alpha) {
        this.alpha = alpha;
    }

    /**************************
     * Utility methods
     */
    public boolean isGroup() {
        return false;
    }

    @Override
    public boolean isDrawingStroke() {
        return false;
    }

    @Override
    public boolean isRecognitionStroke() {
        return false;
    }

    @Override
    public boolean isTypeset() {
        return false;
    }

    public boolean isLeaf() {
        return false;
    }

    @Override
    public boolean isDrawing() {
        return false;
    }

    @Override
    public boolean isMedia() {
        return false;
    }

    @Override
    public boolean isParagraph() {
        return false;
    }

    @Override
    public int getKind() {
        // 0 is the default kind; subclasses such as AlineaUserParams return their own value.
        return 0;
    }

    @Override
    public Word asWord() {
        return null;
    }

    @Override
    public Typeset asTypeset() {
        return null;
    }

    @Override
    public Stroke asStroke() {
        return null;
    }

    @Override
    public Drawing asDrawing() {
        return null;
    }

    @Override
    public Media asMedia() {
        return null;
    }

    @Override
    public Paragraph asParagraph() {
        return null;
    }

}
