/*
 * Ink stroke item that holds the stroke points (a Stroke2), a Path used for drawing, a color and a
 * thickness. It is filled from a StrokeRenderer through load, which copies color, width, path and
 * points. normalize bakes the pending change since the last commit into the points, thickness and
 * path, recomputes the extent and resets both matrices to identity. setWidth re-renders through a
 * fresh SmoothStrokeRenderer and reloads the result. Serialization writes scalars and one x, y,
 * radius triple per point and rebuilds the Stroke2 on read; the path is not written.
 */
package com.zensatro.appFramework.model.item;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.zensatro.appFramework.MatrixUtils;
import com.zensatro.appFramework.api.model.Stroke2;
import com.zensatro.appFramework.api.model.VOPoint;
import com.zensatro.appFramework.api.model.item.StrokeItem;
import com.zensatro.appFramework.ink.SmoothStrokeRenderer;
import com.zensatro.appFramework.ink.StrokeRenderer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stroke item drawn on the canvas.
 */
public class StrokeItemAndroid extends ItemAndroid implements
        StrokeItem {

    /**
     * Null means no language; writeObject stores a presence flag so that null is never passed to
     * writeUTF.
     */
    public final static String DEFAULT_LANG = null;

    protected long   mTimestamp;
    protected long   mStartStroking;
    protected int    mColor;
    protected float  mThickness;
    protected Path   mPath;
    protected Stroke2 mStroke;
    protected boolean mToBeConverted;
    protected String  mLang;

    public StrokeItemAndroid(long id, long startStroking, long timestamp) {
        super(id);
        this.mTimestamp = timestamp;
        this.mStartStroking = startStroking;
        this.mLang = DEFAULT_LANG;
    }

    public void draw(StrokeRenderer strokeRenderer) {

        renderTo(strokeRenderer);

    }

    /**
     * The point list is copied before the stroke receives the inverse of the committed transform,
     * and load afterwards replaces path and stroke with what the renderer produced.
     */
    private void renderTo(StrokeRenderer strokeRenderer) {

        //pass color and width to the renderer
        strokeRenderer.setColor(mColor);
        strokeRenderer.setWidth(mThickness);

        List points = new ArrayList(getPoints());

        Matrix VRE = new Matrix();
        // Inverse of the committed matrix; after normalize the committed matrix is identity, so
        // this inverse is identity too.
        mTransform.invert(VRE);

        //undo the current transform on the stroke
        mStroke.transform(VRE);

        //render the points
        strokeRenderer.render(points);

        //renderer has a new state that has to be reflected in the item
        load(strokeRenderer);

    }

    private static final long serialVersionUID = 6828672720947187531L;

    /**
     * The renderer's start and end times become the stroke start time and timestamp, then load
     * takes its geometry.
     */
    public StrokeItemAndroid(long id, StrokeRenderer renderer) {
        this(id, renderer.getStartTime(), renderer.getEndTime());
        load(renderer);
    }

    public void load(StrokeRenderer renderer) {
        //extract color and thickness
        this.mColor = renderer.getColor();
        this.mThickness = renderer.getWidth();

        // The path is drawn filled in the stroke color.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);

        this.mPath = new Path(renderer.getPath());
        // The extent is taken from the path only while it is still empty; later changes to it come
        // from normalize.
        if (mLocation.isEmpty()) {
            mPath.computeBounds(mLocation, true);
        }

        // A new Stroke2 is built on every load from the renderer points with the current
        // thickness, color, language and conversion flag.
        mStroke = new Stroke2(renderer.getPoints(), mThickness, mColor, mLang,
                            mToBeConverted);

    }

    @Override
    public void normalize() {

        Matrix VRE = new Matrix();
        mTransform.invert(VRE);
        Matrix RV = new Matrix();
        // RV is the draw matrix times the inverse of the committed one, the change not yet
        // applied. Example: committed scale 2 and draw scale 3 give an RV that scales by 1.5.
        RV.setConcat(mDrawTransform, VRE);

        //transform the stroke
        mStroke.transform(RV);
        // Thickness is multiplied by MatrixUtils.averageScale of that change, so it follows the
        // resize of the points.
        float scale = MatrixUtils.averageScale(RV);
        mThickness = mThickness * scale;
        mPath.transform(mDrawTransform);

        // The extent is recomputed from the transformed path, and both matrices go back to
        // identity so getBounds then returns this extent unchanged.
        mPath.computeBounds(mLocation, true);

        mTransform.reset();
        mDrawTransform.reset();
    }

    @Override
    public List getPoints() {
        return mStroke.getPoints();
    }

    @Override
    public boolean isStroke() {
        return true;
    }

    @Override
    public StrokeItem asStroke() {
        return asStrokeItem();
    }

    public StrokeItemAndroid asStrokeItem() {
        return this;
    }

    @Override
    public float getWidth() {
        return mThickness;
    }

    /**
     * Storing the width and re-rendering through a new SmoothStrokeRenderer rebuilds the path and
     * points at that width via load.
     */
    @Override
    public void setWidth(float width) {
        mThickness = width;
        renderTo(new SmoothStrokeRenderer());
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public long getCreatedTime() {
        return mTimestamp;
    }

    /**
     * Layout above version 4: timestamp, color, conversion flag, language flag plus optional
     * language, thickness, start time, point count, then x, y and radius per point. Up to version
     * 4 the z-index follows the color and there is no language.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        if (FormatVersion.version <= 4) {
            writeFields(s);
        } else {
            s.writeLong(mTimestamp);
            s.writeInt(mColor);
            s.writeBoolean(mToBeConverted);
            s.writeBoolean(mLang != null ? true : false);
            if (mLang != null) {
                s.writeUTF(mLang);
            }
            s.writeFloat(mThickness);
            s.writeLong(mStartStroking);
            s.writeInt(mStroke.getPoints().size());
            for (VOPoint p : (List<VOPoint>) mStroke.getPoints()) {
                s.writeFloat(p.x);
                s.writeFloat(p.y);
                s.writeFloat(p.radius);
            }
        }
    }

    private void writeFields(ObjectOutputStream s) throws IOException {
        s.writeLong(mTimestamp);
        s.writeInt(mColor);
        s.writeInt(mZindex);
        s.writeBoolean(mToBeConverted);
        s.writeFloat(mThickness);
        s.writeLong(mStartStroking);
        s.writeInt(mStroke.getPoints().size());
        for (VOPoint p : (List<VOPoint>) mStroke.getPoints()) {
            s.writeFloat(p.x);
            s.writeFloat(p.y);
            s.writeFloat(p.radius);
        }
    }

    private void readObject(ObjectInputStream s) throws IOException {
        if (FormatVersion.version <= 4) {
            readFields(s);
        } else {
            mTimestamp = s.readLong();
            mColor = s.readInt();
            mToBeConverted = s.readBoolean();
            mLang = s.readBoolean() ? s.readUTF() : null;
            mThickness = s.readFloat();
            mStartStroking = s.readLong();
            int size = s.readInt();
            List<VOPoint> points = new ArrayList<VOPoint>(size);
            while (size-- > 0) {
                // Java evaluates arguments left to right, so x, y and radius are read in the order
                // they were written; the fourth value is always 0.
                points.add(new VOPoint(s.readFloat(), s.readFloat(),
                                s.readFloat(), 0));
            }
            mStroke = new Stroke2(points, mThickness, mColor, mLang,
                            mToBeConverted);
        }
    }

    private void readFields(ObjectInputStream s) throws IOException {
        // The older layout has no language field, so the default is set explicitly.
        mLang = DEFAULT_LANG;
        mTimestamp = s.readLong();
        mColor = s.readInt();
        mZindex = s.readInt();
        mToBeConverted = s.readBoolean();
        mThickness = s.readFloat();
        mStartStroking = s.readLong();
        int size = s.readInt();
        List<VOPoint> points = new ArrayList<VOPoint>(size);
        while (size-- > 0) {
            points.add(
                            new VOPoint(s.readFloat(), s.readFloat(), s.readFloat(), 0));
        }
        mStroke = new Stroke2(points, mThickness, mColor, mLang, mToBeConverted);
    }

    @Override
    public String toString() {
        String result = "";
        result += "*** StrokeItemAndroid\n";
        result += super.toString();
        result += "Timestamp: " + mTimestamp + "\n";
        result += "Path (empty): " + mPath.isEmpty() + "\n";
        result += "Stroke: " + mStroke.getPoints().size() + "\n";
        result += "Color: " + mColor + "\n";
        result += "Thickness: " + mThickness + "\n";
        return result;
    }
}
