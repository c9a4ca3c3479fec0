/*
 * Plain holder for one family of lines, filled in by PatternFactory and read by GridPage when it
 * builds strokes.
 */
package com.zensatro.notesmobile.widget.page.paper;

/**
 * Offset, step and color of a set of lines; the limits are used by the
 * diagonal patterns. Unset values hold Integer.MIN_VALUE.
 */
class LineSpec {
    public float offset;
    public float step;
    public int color; 
    public float lowerLimit;
    public float upperLimit;
    
    /**
     * Color stays 0 here, so this form suits specs read only for spacing, such as the major, minor
     * and border specs.
     */
    public LineSpec(float offset, float step) {
        this.offset = offset;
        this.step = step;
        this.lowerLimit = Integer.MIN_VALUE;
        this.upperLimit = Integer.MIN_VALUE;
    }

    public LineSpec(float offset, float step, int color) {
        this.offset = offset;
        this.step = step;
        this.color = color; 
        this.lowerLimit = Integer.MIN_VALUE;
        this.upperLimit = Integer.MIN_VALUE;
    }    
    
    /**
     * Diagonal form: offset is 0, and the limits give the start points used by squareGridPoints
     * and diagonalLinePoints.
     */
    public LineSpec(float lowerLimit, float upperLimit, float step, int color) {
        this.offset = 0;
        this.step = step;
        this.color = color; 
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
    }
    
    /**
     * Single-line form: the step sentinel makes verticalLinePoints emit one column and
     * horizontalLinePoints emit none.
     */
    public LineSpec(float offset, int color) {
        this.offset = offset;
        this.step = Integer.MIN_VALUE;
        this.color = color; 
        this.lowerLimit = Integer.MIN_VALUE;
        this.upperLimit = Integer.MIN_VALUE;
    }
}
