/*
 * Represents one pen stroke as a word-level leaf. Its per-point x, y, pressure and timestamp live
 * in StrokeData, alongside color, thickness, a recognition flag, a filled Path and that path's
 * bounds in location. Constructors either feed the points through a Stroker in buildPath, copy the
 * path from a template or an Ink, or take a given Path, and most then compute location from the
 * resulting path. The byte form written by writeTo and read by readFrom stores the style and
 * per-point pressure and timestamp, and includes coordinates only for strokes marked
 * toBeRecognized. draw fills the path under the stroke's transform, with an optional outline
 * underneath.
 */
package com.zensatro.msat.model.userparams;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;

import com.zensatro.inkwidget.stroke.Stroker;
import com.zensatro.msat.model.IDecoration;
import com.zensatro.msat.model.Ink;
import com.zensatro.msat.model.Stroke;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.pen.StrokeData;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class StrokeUserParams extends AbstractWordUserParams implements Stroke, InkUserParams {

    /**
     * Parallel arrays indexed together: xs, ys, pressures and timestamps share one index per
     * point.
     */
    protected StrokeData points;
    protected int color;
    protected float thickness;
    protected boolean toBeRecognized;
    protected boolean hasIStroke;        
    protected boolean pending;
    protected boolean highlighted;
    /**
     * The filled shape that draw paints and that location is computed from.
     */
    protected Path path;
    
    public StrokeUserParams() {
        this.points = new StrokeData();
    }

    /**
     * Points and path are copied into new objects, so the two strokes can be edited separately.
     * highlighted is not copied.
     */
    public StrokeUserParams(StrokeUserParams other) {
        super(other);
        this.color = other.color;
        this.points = new StrokeData(other.points);
        this.thickness = other.thickness;
        this.hasIStroke = other.hasIStroke;
        this.toBeRecognized = other.toBeRecognized;
        this.pending = other.pending;
        this.timestamp = other.timestamp;        
        this.path = new Path();
        this.path.addPath(other.getPath());
    }

    /**
     * The stream holds coordinates only when toBeRecognized was set, and the path is built from
     * whatever coordinates readFrom stored.
     */
    public StrokeUserParams(DataInputStream in, Stroker strokeBuilder, IDecoration decoration) throws IOException {
        this.readFrom(in);
        this.decoration = decoration;
        this.buildPath(strokeBuilder);
        this.path.computeBounds(this.location, false);
    }

    /**
     * Copies the Ink's points, bounds, transform and path, and derives transformInverse from the
     * copied transform.
     */
    public StrokeUserParams(int id, Ink ink, String language) {
        this.id = id;
        this.points = new StrokeData(ink.getPoints());
        this.color = ink.getColor();
        this.thickness = ink.getThickness();
        this.toBeRecognized = false;
        this.language = language;
        this.location = new RectF(ink.getBounds());
        this.transform = new Matrix();
        ink.getTransform(this.transform);
        this.transformInverse = new Matrix();
        this.transform.invert(this.transformInverse);
        this.path = new Path();
        this.path.addPath(ink.getPath());
        this.decoration = ink.getDecoration();
    }

    /**
     * Points are sized to the raw stroke first. fromBytes then fills pressures and timestamps, and
     * setStroke fills the coordinates and start time, which the byte form omits unless
     * toBeRecognized is set.
     */
    public StrokeUserParams(Stroker strokeBuilder, IStroke rawStroke, byte[] pointsDate, IDecoration decoration) {
        this.points = new StrokeData(rawStroke.getXs().length);
        this.decoration = decoration;
        this.fromBytes(pointsDate);
        this.setStroke(rawStroke);
        this.buildPath(strokeBuilder);
        this.path.computeBounds(this.location, false);
    }

    /**
     * Sets only the style fields, so callers must supply points, the path and location.
     */
    private StrokeUserParams(int id, int color, String language, float thickness, IDecoration decoration) {
        this.id = id;
        this.language = language;
        this.color = color;
        this.thickness = thickness;
        this.toBeRecognized = false;
        this.decoration = decoration;
    }

    public StrokeUserParams(int id, Stroker strokeBuilder, StrokeData points, int color, String language, float thickness, IDecoration decoration) {
        this(id, color, language, thickness, decoration);
        this.points = new StrokeData(points);
        this.buildPath(strokeBuilder);
        this.path.computeBounds(this.location, false);
    }

    public StrokeUserParams(int id, Path path, List points, int color, String language, float thickness, IDecoration decoration) {
        this(id, color, language, thickness, decoration);
        this.points = new StrokeData(points);
        this.path = new Path();
        this.path.addPath(path);
        this.path.computeBounds(this.location, false);
    }

    public StrokeUserParams(int id, StrokeUserParams template) {
        this(template);
        this.id = id;
    }

    /**
     * Only the path and bounds are shifted by the deltas. The point data keeps the template's
     * coordinates.
     */
    public StrokeUserParams(int id, StrokeUserParams template, float deltaX, float deltaY) {
        this(id, template);
        this.path.offset(deltaX, deltaY);
        this.location.offset(deltaX, deltaY);
        this.refresh();
    }

    /**
     * Replaces the points with a slice of the template's points, then rebuilds the path and bounds
     * from that slice.
     */
    public StrokeUserParams(int id, StrokeUserParams template, Stroker strokeBuilder, int lowerBound, int upperBound) {
        this(id, template);
        this.points = template.points.slice(lowerBound, upperBound);
        this.buildPath(strokeBuilder);
        this.path.computeBounds(this.location, false);
    }

    public StrokeUserParams(int id, StrokeUserParams template, int color) {
        this(id, template);
        this.color = color;
    }

    /**
     * The new thickness is passed to the Stroker, so the path is rebuilt wider or narrower and the
     * bounds are recomputed.
     */
    public StrokeUserParams(int id, StrokeUserParams template, Stroker strokeBuilder, float thickness) {
        this(id, template);
        this.thickness = thickness;
        this.buildPath(strokeBuilder);
        this.path.computeBounds(this.location, false);
    }

    /**
     * Stores the given StrokeData without copying it, and builds no path or bounds.
     */
    public StrokeUserParams(int wordId, int alineaId, boolean hasSpaceBefore, float previousSpaceBefore, String language, int color, float thickness, boolean toBeRecognized, StrokeData points, IDecoration decoration) {
        this.id = wordId;
        this.paragraphId = alineaId;
        this.hasSpaceBefore = hasSpaceBefore;
        this.previousSpaceBefore = previousSpaceBefore;
        this.language = language;
        this.color = color;
        this.thickness = thickness;
        this.toBeRecognized = toBeRecognized;
        this.points = points;
        this.decoration = decoration;
    }

    @Override
	public void writeTo(DataOutputStream out) throws IOException {
        super.writeTo(out);
        out.writeInt(this.color);
        out.writeFloat(this.thickness);
        out.writeBoolean(this.toBeRecognized);
        out.writeBoolean(this.hasIStroke);
        int count = this.points.size();
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            // Pressure is stored as whole hundredths, truncated toward zero. For example, 0.456 is
            // written as 45 and read back as 0.45. Each point takes 12 bytes, or 20 with
            // coordinates.
            out.writeInt((int) (this.points.pressures[i] * 100.0F));
            out.writeLong(this.points.timestamps[i]);
            if (this.toBeRecognized) {
                out.writeFloat(this.points.xs[i]);
                out.writeFloat(this.points.ys[i]);
            }
        }
    }

    @Override
	public void readFrom(DataInputStream in) throws IOException {
        super.readFrom(in);
        this.color = in.readInt();
        this.thickness = in.readFloat();
        this.toBeRecognized = in.readBoolean();
        // the stored hasIStroke flag is skipped, not restored
        in.readBoolean();
        int count = in.readInt();
        // The point arrays are reallocated to the stored count, discarding any previous points.
        this.points = new StrokeData(count);
        for (int i = 0; i < count; i++) {
            this.points.pressures[i] = ((float) in.readInt() / 100.0F);
            this.points.timestamps[i] = in.readLong();
            if (this.toBeRecognized) {
                this.points.xs[i] = in.readFloat();
                this.points.ys[i] = in.readFloat();
            }
        }
    }

    @Override
	public int describeContents() {
        return 0;
    }

    @Override
	public void writeToParcel(Parcel out, int flags) {
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder("STROKE USER PARAMS DEFINITION:\n");
        sb.append(super.toString());
        sb.append("..... mColor: ").append(this.color).append("\n");
        sb.append("..... mThickness: ").append(this.thickness).append("\n");
        sb.append("..... mHasIStroke: ").append(this.hasIStroke).append("\n");
        sb.append("..... mToBeRecognized: ").append(this.toBeRecognized).append("\n");
        return sb.toString();
    }

    @Override
    public int getColor() {
        return this.color;
    }

    @Override
    public float getThickness() {
        return this.thickness;
    }

    @Override
    public boolean isRecognitionStroke() {
        return this.toBeRecognized;
    }

    @Override
	public void setToBeRecognized(boolean value) {
        this.toBeRecognized = value;
    }

    @Override
    public boolean isToBeRecognized() {
        return this.toBeRecognized;
    }

    @Override
    public boolean isPending() {
        return this.pending;
    }

    @Override
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    @Override
    public void setRecognized(boolean recognized) {
        this.toBeRecognized = !recognized;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public StrokeData getPoints() {
        return this.points;
    }

    @Override
	public RectF getBounds() {
        return this.location;
    }

    @Override
	public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * When drawSelection is set, a decoration exists, and the stroke is selected or awaiting
     * recognition, the path is first outlined with the decoration's width and color. The fill in
     * the stroke color is then drawn on top. The caller's Paint is left set to FILL and the stroke
     * color.
     */
    @Override
	public void draw(Canvas canvas, Paint p, boolean drawSelection) {
        canvas.save();
        canvas.concat(this.transform);
        if (this.decoration != null && drawSelection && (this.selected || this.toBeRecognized)) {
            p.setStrokeWidth(this.decoration.getStrokeWidth());
            p.setStyle(Paint.Style.STROKE);
            p.setColor(this.decoration.getColor());
            p.setAlpha(this.alpha);
            canvas.drawPath(this.path, p);
        }
        p.setStyle(Paint.Style.FILL);
        p.setColor(this.color);
        p.setAlpha(this.alpha);
        canvas.drawPath(this.path, p);
        canvas.restore();
    }

    @Override
	public Path getPath() {
        return this.path;
    }

    /**
     * Replaces the coordinates and start time only. Pressures and per-point timestamps keep
     * whatever fromBytes or earlier code set.
     */
    @Override
	public void setStroke(IStroke rawStroke) {
        this.timestamp = rawStroke.getStartTime();
        this.points.setXY(rawStroke.getXs(), rawStroke.getYs());
    }

    @Override
	public void attachWord(IWord word) {
    }

    /**
     * The first point starts the stroke, middle points are added with false, and the last is added
     * with true. With a single point, that point is passed twice, once to startStroke and once as
     * the last point. With no points, the Stroker is only cleared.
     */
    private void buildPath(Stroker strokeBuilder) {
        strokeBuilder.setSize(this.thickness);
        StrokeData pts = this.points;
        int count = pts.size();
        if (count > 0) {
            strokeBuilder.startStroke(pts.xs[0], pts.ys[0], pts.pressures[0], pts.timestamps[0]);
            for (int i = 1; i < count - 1; i++) {
                strokeBuilder.addPoint(pts.xs[i], pts.ys[i], pts.pressures[i], pts.timestamps[i], false);
            }
            strokeBuilder.addPoint(pts.xs[(count - 1)], pts.ys[(count - 1)], pts.pressures[(count - 1)], pts.timestamps[(count - 1)], true);

            strokeBuilder.endStroke();
        } else {
            strokeBuilder.clear();
        }

        // The Path is copied before the Stroker is cleared, so this stroke keeps its shape while
        // the Stroker is reused.
        this.path = new Path(strokeBuilder.getPath());
        strokeBuilder.clear();
    }

    @Override
	public boolean isDrawingStroke() {
        // Always the inverse of isRecognitionStroke.
        return !this.toBeRecognized;
    }

    @Override
	public Stroke asStroke() {
        return this;
    }

    @Override
	public boolean isLeaf() {
        return true;
    }   

    @Override
    public boolean isGroup()
    {
        return true;
    }
    
    @Override
	public Word asWord() {
        return this;
    }

    @Override
	public int getKind() {
        // The kind follows isRecognitionStroke, so changing toBeRecognized also changes the kind.
        return isRecognitionStroke() ? 64 : 1;
    }
}
