/*
 * Holds one paper style: its index, name and background color, the major, minor and border spacing
 * that GridPage reads for snapping and layout, up to eight optional line families, and a list of
 * extra guide lines. The setters return this so PatternFactory can chain them while building a
 * style. GridPage skips optional specs left null when it builds strokes. It reads the major, minor
 * and border specs without a null check, so they must be set before a GridPage uses the pattern.
 */
package com.zensatro.notesmobile.widget.page.paper;

import java.util.ArrayList;
import java.util.List;

/**
 * Information needed to draw a pattern of lines on a page.
 */
public class PaperPattern {
    
    /**
     * Key that PatternFactory.findStyle matches against.
     */
    private final int index;
    private final int color;
    /**
     * LineSpec guide lines in insertion order, drawn only while guides are visible.
     */
    private final List extraLines;
    private final String name;
    
    /**
     * Border, minor and major specs have no default and stay null until set.
     */
    private LineSpec borderSpec;
    private LineSpec minorSpec;
    private LineSpec majorSpec;
    private LineSpec titleSpec;
    private LineSpec coverSpec;
    private LineSpec bottomSpec;
    private LineSpec marginSpec;
    private LineSpec accentSpec;
    private LineSpec ornamentSpec;
    private LineSpec leftMarginSpec;
    private LineSpec rightMarginSpec;
    
    public PaperPattern(int index, String name, int color) {
        this.index = index;
        this.name = name;
        this.color = color;
        titleSpec = null;
        coverSpec = null;
        bottomSpec = null;
        marginSpec = null;
        accentSpec = null;
        ornamentSpec = null;
        leftMarginSpec = null;
        rightMarginSpec = null;
        extraLines = new ArrayList();
    }
    
    /**
     * Both are set together: the major spec drives snapY, snapUpToMajor and the text sizes, and
     * the minor offset is the x origin for snapX and for negative vertical offsets.
     */
    public PaperPattern setMajorAndMinorSpecs(LineSpec majorSpec, LineSpec minorSpec) {
        this.majorSpec = majorSpec;
        this.minorSpec = minorSpec;
        return this;
    }

    public PaperPattern setBorderSpec(LineSpec lineSpec) {
        this.borderSpec = lineSpec;
        return this;
    }
    
    public PaperPattern setTitleSpec(LineSpec lineSpec) {
        this.titleSpec = lineSpec;
        return this;
    }    
    
    public PaperPattern setCoverSpec(LineSpec lineSpec) {
        this.coverSpec = lineSpec;
        return this;
    }
    
    public PaperPattern setMarginSpec(LineSpec lineSpec) {
        this.marginSpec = lineSpec;
        return this;
    }
    
    public PaperPattern setBottomSpec(LineSpec lineSpec) {
        this.bottomSpec = lineSpec;
        return this;
    }
    
    public PaperPattern setLeftMarginSpec(LineSpec lineSpec) {
        this.leftMarginSpec = lineSpec;
        return this;
    }
    
    public PaperPattern setRightMarginSpec(LineSpec lineSpec) {
        this.rightMarginSpec = lineSpec;
        return this;
    }
    
    public PaperPattern setAccentSpec(LineSpec lineSpec) {
        this.accentSpec = lineSpec;
        return this;
    }    
    
    public PaperPattern setOrnamentSpec(LineSpec lineSpec) {
        this.ornamentSpec = lineSpec;
        return this;
    }
    
    /**
     * Each call appends, so repeated calls add more lines, and insertion order becomes draw order.
     */
    public PaperPattern addExtraLine(LineSpec lineSpec) {
        extraLines.add(lineSpec);
        return this;
    }

    /**
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return the backgroundColor
     */
    public int getColor() {
        return color;
    }

    /**
     * @return the minorSpec
     */
    public LineSpec getMinorSpec() {
        return minorSpec;
    }

    /**
     * @return the majorSpec
     */
    public LineSpec getMajorSpec() {
        return majorSpec;
    }
    
    public LineSpec getBorderSpec() {
        return borderSpec;
    }

    /**
     * @return the extraLines
     */
    public List getExtraLines() {
        // Returns the list itself, not a copy, so changes to it show up in the next buildLines.
        return extraLines;
    }

    /**
     * @return the titleSpec
     */
    public LineSpec getTitleSpec() {
        return titleSpec;
    }

    /**
     * @return the marginSpec
     */
    public LineSpec getMarginSpec() {
        return marginSpec;
    }

    /**
     * @return the coverSpec
     */
    public LineSpec getCoverSpec() {
        return coverSpec;
    }

    /**
     * @return the bottomSpec
     */
    public LineSpec getBottomSpec() {
        return bottomSpec;
    }

    /**
     * @return the leftMarginSpec
     */
    public LineSpec getLeftMarginSpec() {
        return leftMarginSpec;
    }

    /**
     * @return the rightMarginSpec
     */
    public LineSpec getRightMarginSpec() {
        return rightMarginSpec;
    }

    /**
     * @return the accentSpec
     */
    public LineSpec getAccentSpec() {
        return accentSpec;
    }

    /**
     * @return the ornamentSpec
     */
    public LineSpec getOrnamentSpec() {
        return ornamentSpec;
    }

}
