package com.evtatec.atk.maw;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.evtatec.atk.maw.MathWidgetApi.AngleUnit;
import com.evtatec.atk.maw.MathWidgetApi.RecognitionBeautification;
import com.evtatec.atk.maw.MathWidgetApi.RoundingMode;
import com.evtatec.atk.maw.selection.Transformer;

/**
 * Optional render settings. Object-typed fields stay null until their setter runs, so a null
 * getter result means the setting was never given. The offsets are primitives and have no unset
 * state.
 */
public final class RenderConfig {
    private Integer backgroundColor;
    private Integer gridColor;
    private Integer highlightColor;
    private Integer lineColor;
    private Integer penColor;
    private Integer textColor;
    private Long timeout;
    private Boolean showGrid;
    private Typeface typeface;
    private Typeface secondaryTypeface;
    private RecognitionBeautification beautification;
    private AngleUnit angleUnit;
    private RoundingMode roundingMode;
    private Integer precision;
    private DashPathEffect dashEffect;
    /**
     * The four offsets start at -1.0f, and nothing here tells that starting value apart from an
     * explicit setLeft(-1.0f).
     */
    private float left = -1.0f;
    private float top = -1.0f;
    private float right = -1.0f;
    private float bottom = -1.0f;
    private Boolean showLabels;

    private Transformer operation;

    /**
     * @return the backgroundColor
     */
    public final Integer getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @return the beautification
     */
    public final RecognitionBeautification getBeautification() {
        return beautification;
    }

    /**
     * @return the typeface
     */
    public final Typeface getTypeface() {
        return typeface;
    }

    /**
     * @return the gridColor
     */
    public final Integer getGridColor() {
        return gridColor;
    }

    /**
     * @return the highlightColor
     */
    public final Integer getHighlightColor() {
        return highlightColor;
    }

    /**
     * @return the lineColor
     */
    public final Integer getLineColor() {
        return lineColor;
    }

    /**
     * @return the left offset
     */
    public final float getLeft() {
        return left;
    }

    /**
     * @return the top offset
     */
    public final float getTop() {
        return top;
    }

    /**
     * @return the right offset
     */
    public final float getRight() {
        return right;
    }

    /**
     * @return the bottom offset
     */
    public final float getBottom() {
        return bottom;
    }

    /**
     * @return the penColor
     */
    public final Integer getPenColor() {
        return penColor;
    }

    /**
     * @return the textColor
     */
    public final Integer getTextColor() {
        return textColor;
    }

    /**
     * @return true if the grid is shown, otherwise false
     */
    public final Boolean isShowGrid() {
        // Returns a Boolean that is null until setShowGrid runs; assigning it straight to a
        // boolean then throws NullPointerException. isShowLabels behaves the same way.
        return showGrid;
    }

    /**
     * @return the angleUnit
     */
    public final AngleUnit getAngleUnit() {
        return angleUnit;
    }

    /**
     * @return the roundingMode
     */
    public final RoundingMode getRoundingMode() {
        return roundingMode;
    }

    /**
     * @return the precision
     */
    public final Integer getPrecision() {
        return precision;
    }

    /**
     * @return the dashEffect
     */
    public final DashPathEffect getDashEffect() {
        return dashEffect;
    }

    /**
     * @return the timeout
     */
    public final Long getTimeout() {
        return timeout;
    }

    /**
     * @return the secondaryTypeface
     */
    public final Typeface getSecondaryTypeface() {
        return secondaryTypeface;
    }

    /**
     * @return true if labels are shown, otherwise false
     */
    public final Boolean isShowLabels() {
        return showLabels;
    }

    public final Transformer getOperation() {
        return operation;
    }

    /**
     * @param color the backgroundColor to set
     */
    public final void setBackgroundColor(int color) {
        // Boxing marks the colour as set. No setter here takes null, so a colour can never be
        // cleared again. The grid, highlight, line, pen and text colours, precision and both flags
        // work the same way.
        backgroundColor = Integer.valueOf(color);
    }

    /**
     * @param beautification the beautification to set
     */
    public final void setBeautification(RecognitionBeautification beautification) {
        this.beautification = beautification;
    }

    /**
     * @param typeface the typeface to set
     */
    public final void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * @param color the gridColor to set
     */
    public final void setGridColor(int color) {
        gridColor = Integer.valueOf(color);
    }

    /**
     * @param color the highlightColor to set
     */
    public final void setHighlightColor(int color) {
        highlightColor = Integer.valueOf(color);
    }

    /**
     * @param color the lineColor to set
     */
    public final void setLineColor(int color) {
        lineColor = Integer.valueOf(color);
    }

    /**
     * @param left the left offset to set
     */
    public final void setLeft(float left) {
        this.left = left;
    }

    /**
     * @param top the top offset to set
     */
    public final void setTop(float top) {
        this.top = top;
    }

    /**
     * @param right the right offset to set
     */
    public final void setRight(float right) {
        this.right = right;
    }

    /**
     * @param bottom the bottom offset to set
     */
    public final void setBottom(float bottom) {
        this.bottom = bottom;
    }

    /**
     * @param color the penColor to set
     */
    public final void setPenColor(int color) {
        penColor = Integer.valueOf(color);
    }

    /**
     * @param color the textColor to set
     */
    public final void setTextColor(int color) {
        textColor = Integer.valueOf(color);
    }

    /**
     * @param showGrid the showGrid to set
     */
    public final void setShowGrid(boolean showGrid) {
        this.showGrid = Boolean.valueOf(showGrid);
    }

    /**
     * @param angleUnit the angleUnit to set
     */
    public final void setAngleUnit(AngleUnit angleUnit) {
        this.angleUnit = angleUnit;
    }

    /**
     * @param roundingMode the roundingMode to set
     */
    public final void setRoundingMode(RoundingMode roundingMode) {
        this.roundingMode = roundingMode;
    }

    /**
     * @param precision the precision to set
     */
    public final void setPrecision(int precision) {
        this.precision = Integer.valueOf(precision);
    }

    /**
     * @param dashEffect the dashEffect to set
     */
    public final void setDashEffect(DashPathEffect dashEffect) {
        this.dashEffect = dashEffect;
    }

    /**
     * @param timeout the timeout to set
     */
    public final void setTimeout(Long timeout) {
        // Unlike the int and boolean setters, this takes a Long. Passing null returns the timeout
        // to the unset state.
        this.timeout = timeout;
    }

    /**
     * @param secondaryTypeface the secondaryTypeface to set
     */
    public final void setSecondaryTypeface(Typeface secondaryTypeface) {
        this.secondaryTypeface = secondaryTypeface;
    }

    /**
     * @param showLabels the showLabels to set
     */
    public final void setShowLabels(boolean showLabels) {
        this.showLabels = Boolean.valueOf(showLabels);
    }
}
