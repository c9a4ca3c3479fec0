/*
 * Turns a PaperPattern into lists of line segments, draws them over the pattern's background
 * color, and answers the grid questions of ViewTransform: where the major and minor lines fall and
 * how to snap a point or a word's matrix onto them. Each constructor resolves a pattern and calls
 * buildLines, which computes the border-snapped start positions and refills strokes in draw order.
 * setGuidesVisible rebuilds the list so the extra lines appear or vanish. Every point helper
 * returns a flat array of x0, y0, x1, y1 quads as Canvas.drawLines expects, and drawTo paints them
 * under the view matrix.
 */
package com.zensatro.notesmobile.widget.page.paper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.FloatMath;

import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Creates and draws pages based on default settings and page styles in resources.
 */
public class GridPage extends AbstractPage {
        
    protected final PaperPattern style;
    private final Paint paint;
    protected final List strokes; // List<LineSet>
    /**
     * One more than the number of border steps taken by the bottom snap in buildLines.
     */
    protected int lineCount;
    /**
     * Last minor-grid x reached by the right-edge snap in buildLines.
     */
    protected float verticalStart;
    /**
     * Last border-line y reached by the bottom snap in buildLines.
     */
    protected float horizontalStart;
    
    // Reused buffer for mapping the matrix origin.
    private final float[] scratchPoints;
    
    
    /**
     * @deprecated
     * The index is not used; use the constructor without it.
     */
    @Deprecated
    public GridPage(Context context, int index, int styleIndex, float width, float height) {
        this(context, styleIndex, width, height);
    }
    
    public GridPage(Context context, int styleIndex, float width, float height) {
        super(width, height);
        // The style must exist, because buildLines reads its border and minor specs straight away.
        this.style = new PatternFactory(context, width, height).findStyle(styleIndex);
        this.paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        this.strokes = new ArrayList();

        this.scratchPoints = new float[2];
        
        // guidesVisible is still false at this point, so extra lines stay out until
        // setGuidesVisible(true) is called.
        buildLines(); 
    }
    
    public GridPage(PaperPattern style, float width, float height) {
        super(width, height);
        this.style = style;
        // No paint is built here; CoverPage, which uses this constructor, draws through its own
        // drawTo.
        this.paint = null;
        this.strokes = new ArrayList();

        this.scratchPoints = new float[2];
        
        buildLines();
    }
        
    @Override
    public void drawTo(Canvas canvas, Matrix curMatrix) {
        canvas.save();
        canvas.concat(curMatrix);
        
        // White first, then the pattern color.
        canvas.drawColor(0xFFFFFFFF);
        // A translucent pattern color therefore blends over white rather than over whatever the
        // canvas already held.
        canvas.drawColor(style.getColor());
        
        // Now draw lines over the top
        for (Iterator it = strokes.iterator(); it.hasNext();) {
            LineSet lineSet = (LineSet) it.next();
            // Width 0 is Android's hairline, one pixel wide whatever zoom curMatrix applies.
            paint.setStrokeWidth(0);
            paint.setColor(lineSet.color);
            canvas.drawLines(lineSet.points, paint);
        }
        
        canvas.restore();
    }
           
    /**
     * Must run after style is set and again whenever guidesVisible changes, since strokes is
     * rebuilt from scratch.
     */
    protected void buildLines() {
        int columnCount = 1;
        
        verticalStart = width;
        
        lineCount = 1;
        // Walks down the border lines from the offset while two more steps fit within height plus
        // half a step. With offset 30, step 20 and height 100 the limit is 110: starts 30, 50 and
        // 70 pass, and 90 stops the loop since 130 > 110, leaving horizontalStart 90 and lineCount
        // 4.
        horizontalStart = style.getBorderSpec().offset;

        // Snap bottom to border line.
        for (float upperLimit = height + (style.getBorderSpec().step / 2f);
                horizontalStart + (style.getBorderSpec().step * 2) <= upperLimit; // Don't overshoot page.
                ++lineCount) {
            horizontalStart = style.getBorderSpec().offset + lineCount * style.getBorderSpec().step; 
        }
        
        // Snap right to border line.
        for (verticalStart = style.getMinorSpec().offset; 
                verticalStart + (style.getMinorSpec().step * 2) <= width; // Don't overshoot page.
                ++columnCount) {
            // With minor offset 3, step 10 and width 50, positions 13, 23 and 33 are taken while x
            // plus two steps stays within 50, so verticalStart ends at 33.
            verticalStart = style.getMinorSpec().offset + columnCount * style.getMinorSpec().step;
        }
        
        // The list is cleared so a rebuild does not stack duplicate line sets; list order is draw
        // order.
        strokes.clear();
        // Cover, bottom and both margin specs become full-width horizontal rows, and a null spec
        // adds nothing.
        addHorizontalStrokes(style.getCoverSpec());
        addHorizontalStrokes(style.getBottomSpec());
        addHorizontalStrokes(style.getLeftMarginSpec());
        addHorizontalStrokes(style.getRightMarginSpec());
        
        // Title and margin specs become full-height vertical columns, placed against the minor
        // offset when their own offset is negative.
        addVerticalStrokes(style.getTitleSpec());
        addVerticalStrokes(style.getMarginSpec());
        // The accent spec goes through squareGridPoints and the ornament spec through
        // diagonalLinePoints.
        addDiagonalStrokes(style.getAccentSpec());
        addCrossStrokes(style.getOrnamentSpec());
        
        // Extra lines go last so they are drawn on top of the grid.
        if (guidesVisible) {
            for (Iterator it = style.getExtraLines().iterator(); it.hasNext();) {
                LineSpec ls = (LineSpec) it.next();
                // Every extra line the factory adds is built with the offset-and-color LineSpec
                // constructor, so it carries the step sentinel and yields exactly one vertical
                // line at its offset.
                strokes.add(new LineSet(this, verticalLinePoints(width, height,
                        ls.step, style.getMinorSpec().offset, ls.offset), ls.color));
            }
        }
    }
    
    private void addHorizontalStrokes(LineSpec lineSpec) {
        if (lineSpec != null) {
            strokes.add(new LineSet(this,
                    horizontalLinePoints(width, height,
                    lineSpec.step, lineSpec.offset), lineSpec.color));
        }
    }

    private void addVerticalStrokes(LineSpec lineSpec) {
        if (lineSpec != null) {
            strokes.add(new LineSet(this,
                    verticalLinePoints(width, height,
                    lineSpec.step, style.getMinorSpec().offset, lineSpec.offset), lineSpec.color));
        }
    }

    private void addDiagonalStrokes(LineSpec lineSpec) {
        if (lineSpec != null) {
            strokes.add(new LineSet(this,
                    squareGridPoints(width, height,
                    lineSpec.step, lineSpec.offset, lineSpec.lowerLimit, lineSpec.upperLimit), lineSpec.color));
        }
    }

    private void addCrossStrokes(LineSpec lineSpec) {
        if (lineSpec != null) {
            strokes.add(new LineSet(this,
                    diagonalLinePoints(width, height,
                    lineSpec.step, lineSpec.offset, lineSpec.lowerLimit, lineSpec.upperLimit), lineSpec.color));
        }
    }

    /**
     * Rows start at offset and repeat every step while within height plus half a step; the
     * sentinel in either value gives no rows. With height 100, step 20 and offset 30 the count is
     * (110 - 30) / 20 = 4, giving rows at y 30, 50, 70 and 90, each spanning x 0 to width.
     */
    private float[] horizontalLinePoints(float width, float height, float step, float offset) {
        int rowCount;
        if ((offset == Integer.MIN_VALUE) || (step == Integer.MIN_VALUE)) {
            rowCount = 0;
        } else {
            rowCount = (int) (((height + step / 2f) - (int) (offset)) / step);
        }
        float[] points = new float[rowCount * 4];
        for (int i = 0; i < rowCount; i++) {
            int d = 0;
            points[i * 4 + d++] = 0 ;
            points[i * 4 + d++] = offset;
            points[i * 4 + d++] = width;
            points[i * 4 + d++] = offset;
            offset += step;
        }
        return points;
    }
    
    /**
     * The count is one more than the whole steps between offset and width; a sentinel step gives
     * one column and a sentinel offset gives none. With width 100, offset 10 and step 30 the count
     * is 90 / 30 + 1 = 4, giving columns at x 10, 40, 70 and 100.
     */
    private float[] verticalLinePoints(float width, float height, float step, float initial, float offset) {
        int columnCount;
        float testoffset;
        if (offset != Integer.MIN_VALUE) {
            if (step != Integer.MIN_VALUE) {
                columnCount = (int) ((width - (int) (offset)) / step);
            } else {
                columnCount = 0;
            }
            columnCount++;
        } else {
            columnCount = 0;
        }
        testoffset = offset;
        // A negative offset counts back from the right edge, snapped to the initial step.
        if (offset < 0) testoffset = (Math.round((width + offset) / initial) * initial);
        // With width 400, offset -30 and initial 12, 370 / 12 = 30.83 rounds to 31, so the first
        // column sits at x 372.
        final float[] points = new float[columnCount * 4];
        for (int i = 0; i < columnCount; i++) {
            int d = 0;
            points[i * 4 + d++] = testoffset ;
            points[i * 4 + d++] = 0;
            points[i * 4 + d++] = testoffset;
            points[i * 4 + d++] = height;
            testoffset += step;
        }
        return points;
    }

    /**
     * Builds parallel 45-degree lines spaced one step apart vertically: one through (lowerLimit,
     * upperLimit), then rowCount below it and rowCount above it, each running rowCount steps right
     * and down. With height 100, step 20, lowerLimit -10 and upperLimit 0, rowCount is 5, the
     * first line runs from (-10, 0) to (90, 100), the others start at y 20 to 100 and at y -20 to
     * -100, 11 segments in all.
     */
    private float[] squareGridPoints(float width, float height, float step, float initial, float lowerLimit, float upperLimit) {
        int rowCount = (int) (height / step);
        
        float upperOffset = upperLimit;
        float leftOffset = lowerLimit;
        float rightOffset = leftOffset + (rowCount * step);  
        float lowerOffset = upperOffset + (rowCount * step);
        
        float[] edge = {
                leftOffset, upperOffset,
                rightOffset, lowerOffset
        };

        upperOffset += step;
        float[] upperLimbPoints = new float[rowCount * 4];
        for (int i = 0; i < rowCount; i++) {
            int d = 0;
            upperLimbPoints[i * 4 + d++] = lowerLimit;
            upperLimbPoints[i * 4 + d++] = upperOffset;
            upperLimbPoints[i * 4 + d++] = lowerLimit + (rowCount * step);
            upperLimbPoints[i * 4 + d++] = upperOffset + (rowCount * step);
            upperOffset += step;
        }

        leftOffset = upperLimit - step;
        
        float[] lowerLimbPoints = new float[rowCount * 4];
        for (int i = 0; i < rowCount; i++) {
            int d = 0;
            lowerLimbPoints[i * 4 + d++] = lowerLimit;
            lowerLimbPoints[i * 4 + d++] = leftOffset;
            lowerLimbPoints[i * 4 + d++] = lowerLimit  + (rowCount * step);
            lowerLimbPoints[i * 4 + d++] = leftOffset  + (rowCount * step);
            leftOffset -= step;
        }
        
        // The three groups are packed into one drawLines array, the first line leading.
        float[] points = new float[edge.length + upperLimbPoints.length + lowerLimbPoints.length];
        
        int index = 0;
        for (int i = 0; i < edge.length; ++i) {
            points[index] = edge[i];
            index++;
        }
        for (int i = 0; i < upperLimbPoints.length; i++) {
            points[index] = upperLimbPoints[i];
            index++;
        }

        for (int i = 0; i < lowerLimbPoints.length; i++) {
            points[index] = lowerLimbPoints[i];
            index++;
        }
        return points;
    }

    /**
     * Emits 2 * rowCount anti-diagonals, each from the left edge at y upperLimit to the top edge
     * at x lowerLimit, both moving one step per line. With height 100, step 20 and both limits 10
     * this gives 10 segments, from (0, 10)-(10, 0) up to (0, 190)-(190, 0).
     */
    private float[] diagonalLinePoints(float width, float height, float step, float offset, float lowerLimit, float upperLimit) {
        int rowCount = (int) (height/ step);

        float[] points = new float[rowCount * 2 * 4];
        for (int i = 0; i < rowCount * 2; i++) {
            int d = 0;
            points[i * 4 + d++] = 0 ;
            points[i * 4 + d++] = upperLimit;
            points[i * 4 + d++] = lowerLimit;
            points[i * 4 + d++] = 0;
            upperLimit += step;
            lowerLimit += step;
        }
        return points;
    }

    @Override
    public void setGuidesVisible(boolean guidesVisible) {
        // The flag is stored before the rebuild, since buildLines reads it.
        super.setGuidesVisible(guidesVisible);
        buildLines();
    }
    
    @Override
    public int getBackgroundColor() {
        return style.getColor();
    }

    @Override
    public float getMajorOffset() {
        return style.getMajorSpec().offset;
    }

    @Override
    public float getMajorStep() {
        return style.getMajorSpec().step;
    }

    @Override
    public float getMinorStep() {
        return style.getMinorSpec().step;
    }
    
    @Override
    public float getSmallTextSize() {
        // A major step of 20 gives 12 here and 16 for the large size.
        return 0.6f * getMajorStep();
    }

    @Override
    public float getLargeTextSize() {
        return 0.8f * getMajorStep();
    }

    @Override
    public float snapUpToMajor(float y) {
        // Returns top for any y at or before the first major line, and otherwise rounds up to the
        // next line: with top 30, step 20 and y 41, ceil(11 / 20) = 1 gives 50. A non-positive
        // step returns 0.
        float step = style.getMajorSpec().step;
        float top = style.getMajorSpec().offset;
        if (y <= top) {
            return top;
        } 
        return step > 0.0f? snapY(top + (FloatMath.ceil((y - top) / step) * step)) : 0.0f;

    }
    
    @Override
    public float snapX(float x) {
        // Snaps to the nearest line of major-step spacing counted from the minor offset, halves
        // rounding up, and returns the offset for any x left of it. With offset 3 and step 20, x
        // 15 leaves 12 over, at least half a step, so it returns 23; x 10 leaves 7 and returns 3.
        float step = style.getMajorSpec().step;
        float offset = style.getMinorSpec().offset;
        if (x < offset) {
            return offset;
        }
        float over = (x - offset) % step;
        return x + (over < step / 2f ? -over : step - over);
    }
    
    @Override
    public float getMinorOffset() {
        return style.getMinorSpec().offset;
    }
    
    @Override
    public float getVerticalStart() {
        return verticalStart;
    }
    
    @Override
    public float getHorizontalStart() {
        return horizontalStart;
    }
    
    /**
     * Snaps y to the nearest major grid line.
     * @param y Location on canvas (y increases downward).
     * @return Position of the nearest major line.
     */
    @Override
    public float snapY(float y) {
        float top = style.getMajorSpec().offset;
        float step = style.getMajorSpec().step;
        // Math.round rounds halves up and also works for y above top. With top 30 and step 20, y
        // 45 gives 0.75, which rounds to 1, so the result is 50.
        return top + (step * (Math.round((y - top) / step)));
    }

    /** Border guide line step. */
    @Override
    public float getBorderStep() {
        return style.getBorderSpec().step;
    }
    
    @Override
    public float getBorderOffset() {
        return style.getBorderSpec().offset;
    }    

    @Override
    public int getLineCount() {
        return lineCount;
    }

    @Override
    public List getLines() {
        // This is the live list that buildLines clears and refills, so holders of it see each
        // rebuild in place.
        return strokes;
    }

    /**
     * Replaces the matrix with a translation that snaps the word to the grid.
     */
    @Override
    public void alignToWord(Matrix m, IWord word, boolean snapY, boolean snapX) { 
        // Mapping the origin yields the matrix's translation; each chosen axis then moves the
        // word's left edge or baseline onto the grid and keeps the difference as the new
        // translation. With left 10, x translation 7, minor offset 3 and major step 20, 17 snaps
        // to 23, so the x translation becomes 13. An axis that is not snapped keeps its mapped
        // translation.
        if (snapX || snapY) {
            scratchPoints[0] = 0;
            scratchPoints[1] = 0;
            m.mapPoints(scratchPoints);
            if (snapX) {
                float right = word.getLeft();
                float newRight = snapX(right + scratchPoints[0]);
                scratchPoints[0] = newRight - right;
            }
            if (snapY) {
                float top = word.getBaseline();
                float newTop = snapY(top + scratchPoints[1]);
                scratchPoints[1] = newTop - top;
            }
            
            m.setTranslate(scratchPoints[0], scratchPoints[1]);
        }
        
    }

}
