/*
 * Builds a fixed set of seven paper styles for one page size, with indices 0 to 6, and hands them
 * out through findStyle. Every style derives from one border step read from resources, or from a
 * debug preference when that is set. The major spec starts 1.5 steps down and repeats every border
 * step, the minor spec uses half that step, and the extra guide lines sit at resource-defined
 * multiples of the border step. Styles differ in which optional horizontal, vertical and diagonal
 * families they add, and the createCoverStyle method builds the separate cover pattern statically.
 */
package com.zensatro.notesmobile.widget.page.paper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.zensatro.notesmobile.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the paper patterns from resources and preferences.
 */
public class PatternFactory {
    
    private final Context context;
    private final Resources resources;
    /**
     * Multipliers of the border step for the extra vertical guide lines, parsed from string
     * resources.
     */
    private final Float spacingLarge;
    private final Float spacingMedium;
    private final Float spacingSmall;        
    private final List styles;
    
    public PatternFactory(Context context, float width, float height) {
        this.context = context;
        
        // A border step of 40 gives major lines from 60 every 40, minor lines from 6 every 20, and
        // border lines from 60 every 40.
        float borderStep = readLineSize(context);
        float majorStep = borderStep / 2f;
        
        styles = new ArrayList();
        resources = context.getResources();
        // Float.valueOf throws NumberFormatException if a resource string is not a number.
        spacingSmall = Float.valueOf(resources.getString(R.string.default_major_spacing_small));
        spacingMedium = Float.valueOf(resources.getString(R.string.default_major_spacing_medium));
        spacingLarge = Float.valueOf(resources.getString(R.string.default_major_spacing_large));

        // Each style's index equals its position in the list, and findStyle matches on that index.
        styles.add(makeNoneStyle(0, width, borderStep, majorStep));
        styles.add(makeHorizontalLinesStyle(1, width, borderStep, majorStep));
        styles.add(makeSmallSquaresStyle(2, width, borderStep, majorStep));
        styles.add(makeUsGridStyle(3, width, borderStep, majorStep));
        styles.add(makeVerySmallSquaresStyle(4, width, borderStep, majorStep));
        styles.add(makeVerySmallSquaresComplexStyle(5, width, height, borderStep, majorStep));
        styles.add(makeSeyesStyle(6, width, height, borderStep, majorStep));
    }

    /**
     * Only grid metrics and two extra guide lines, so the page shows just its background color
     * unless guides are visible.
     */
    private PaperPattern makeNoneStyle(int index, float width, float borderStep, float majorStep) {
        PaperPattern pagePattern = new PaperPattern(index, "None",
                resources.getColor(R.color.paper_none_color));
        pagePattern.setMajorAndMinorSpecs(
                new LineSpec(1.5f * borderStep, borderStep),
                new LineSpec(0.3f * majorStep, majorStep));
        pagePattern.setBorderSpec(
                new LineSpec(1.5f * borderStep, borderStep));
        pagePattern.addExtraLine(new LineSpec(spacingMedium * borderStep,
                resources.getColor(R.color.paper_small_squares_major_line_color)));
        pagePattern.addExtraLine(new LineSpec(spacingLarge * borderStep,
                resources.getColor(R.color.paper_small_squares_minor_line_color)));
        return pagePattern;
    }

    private PaperPattern makeHorizontalLinesStyle(int index, float width, float borderStep, float majorStep) {
        PaperPattern pagePattern = new PaperPattern(index, "Horizontal Lines",
                resources.getColor(R.color.paper_horizontal_lines_color));
        pagePattern.setMajorAndMinorSpecs(
                new LineSpec(1.5f * borderStep, borderStep),
                new LineSpec(0.3f * majorStep, majorStep));
        pagePattern.setBorderSpec(
                new LineSpec(1.5f * borderStep, borderStep));
        // Cover rows start 1.5 border steps down and repeat every step across the full width.
        pagePattern.setCoverSpec(
                new LineSpec(1.5f * borderStep, borderStep,
                        resources.getColor(R.color.paper_cover_guide_color)));
        pagePattern.addExtraLine(new LineSpec(spacingMedium * borderStep,
                resources.getColor(R.color.paper_small_squares_major_line_color)));
        pagePattern.addExtraLine(new LineSpec(spacingLarge * borderStep,
                resources.getColor(R.color.paper_small_squares_minor_line_color)));
        return pagePattern;
    }
    
    private PaperPattern makeSmallSquaresStyle(int index, float width, float borderStep, float majorStep) {
        PaperPattern pagePattern = new PaperPattern(index, "Small Squares",
                resources.getColor(R.color.paper_small_squares_color));
        pagePattern.setMajorAndMinorSpecs(
                new LineSpec(1.5f * borderStep, borderStep),
                new LineSpec(0.3f * majorStep, majorStep));
        pagePattern.setBorderSpec(
                new LineSpec(1.5f * borderStep, borderStep));
        pagePattern.setCoverSpec(
                new LineSpec(1.5f * borderStep, borderStep,
                        resources.getColor(R.color.paper_cover_guide_color)));
        // The title spec adds vertical columns from one border step in, repeating every border
        // step.
        pagePattern.setTitleSpec(
                new LineSpec(1.0f * borderStep, borderStep,
                        resources.getColor(R.color.paper_cover_guide_color)));
        // Count of whole border steps across the width, used to place the rightmost guide.
        int xLimit = (int) (width / borderStep);
        
        pagePattern.addExtraLine(new LineSpec(spacingMedium * borderStep,
                resources.getColor(R.color.paper_small_squares_major_line_color)));
        
        // Width 1080 with step 100 leaves 80, so the guide stays at 1000; width 800 with step 40
        // leaves 0, so it moves back to 760.
        if ((width % borderStep) < 70) {
            // Drop the last column when the space left after it is narrow.
            pagePattern.addExtraLine(new LineSpec(borderStep * --xLimit,
                    resources.getColor(R.color.paper_small_squares_minor_line_color)));
        } else {
            pagePattern.addExtraLine(new LineSpec(borderStep * xLimit,
                    resources.getColor(R.color.paper_small_squares_minor_line_color)));
        }
        return pagePattern;
    }
    
    /**
     * Built the same way as the Horizontal Lines style except for its background color.
     */
    private PaperPattern makeUsGridStyle(int index, float width, float borderStep, float majorStep) {
        PaperPattern pagePattern = new PaperPattern(index, "US Grid",
                resources.getColor(R.color.paper_us_grid_color));
        pagePattern.setMajorAndMinorSpecs(
                new LineSpec(1.5f * borderStep, borderStep),
                new LineSpec(0.3f * majorStep, majorStep));
        pagePattern.setBorderSpec(
                new LineSpec(1.5f * borderStep, borderStep));
        pagePattern.setCoverSpec(
                new LineSpec(1.5f * borderStep, borderStep,
                        resources.getColor(R.color.paper_cover_guide_color)));
        pagePattern.addExtraLine(new LineSpec(spacingMedium * borderStep,
                resources.getColor(R.color.paper_small_squares_major_line_color)));
        pagePattern.addExtraLine(new LineSpec(spacingLarge * borderStep,
                resources.getColor(R.color.paper_small_squares_minor_line_color)));
        return pagePattern;
    }
    
    /**
     * Adds bottom rows, margin columns and a small-spacing guide next to the medium one.
     */
    private PaperPattern makeVerySmallSquaresStyle(int index, float width, float borderStep, float majorStep) {
        PaperPattern pagePattern = new PaperPattern(index, "Very Small Suares",
                resources.getColor(R.color.paper_very_small_squares_color));
        pagePattern.setMajorAndMinorSpecs(
                new LineSpec(1.5f * borderStep, borderStep),
                new LineSpec(0.3f * majorStep, majorStep));
        pagePattern.setBorderSpec(
                new LineSpec(1.5f * borderStep, borderStep));
        pagePattern.setCoverSpec(
                new LineSpec(1.5f * borderStep, borderStep,
                        resources.getColor(R.color.paper_very_small_squares_margin_color)));
        
        pagePattern.setTitleSpec(
                new LineSpec(1f * borderStep, borderStep,
                    resources.getColor(R.color.paper_very_small_squares_margin_color)));
        // Bottom rows fall halfway between the cover rows: for a step of 40 they sit at 40 and 80
        // against 60 and 100.
        pagePattern.setBottomSpec(
                new LineSpec(1f * borderStep, borderStep,
                        resources.getColor(R.color.paper_very_small_squares_color_bottom_color)));
        // Margin columns start half a step in, so together with the title columns at whole steps
        // they give a vertical line every half step.
        pagePattern.setMarginSpec(
                new LineSpec(0.5f * borderStep, borderStep,
                        resources.getColor(R.color.paper_very_small_squares_color_bottom_color)));
        
        int xLimit = (int) (width / borderStep);
        
        pagePattern.addExtraLine(new LineSpec(spacingSmall * borderStep,
                resources.getColor(R.color.paper_small_squares_major_line_color)));
        pagePattern.addExtraLine(new LineSpec(spacingMedium * borderStep,
                resources.getColor(R.color.paper_small_squares_major_line_color)));
        
        if ((width % borderStep) < 70) {
            // Drop the last column when the space left after it is narrow.
            pagePattern.addExtraLine(new LineSpec(borderStep * --xLimit,
                    resources.getColor(R.color.paper_small_squares_minor_line_color)));
        } else {
            pagePattern.addExtraLine(new LineSpec(borderStep * xLimit,
                    resources.getColor(R.color.paper_small_squares_minor_line_color)));
        }
        return pagePattern;        
    }

    /**
     * Like Very Small Squares, plus two diagonal families over the page.
     */
    private PaperPattern makeVerySmallSquaresComplexStyle(int index, float width, float height,
            float borderStep, float majorStep) {
        
        PaperPattern pagePattern = new PaperPattern(index, "Very Small Squares Complex",
                resources.getColor(R.color.paper_very_small_squares_complex_color));
        pagePattern.setMajorAndMinorSpecs(
                new LineSpec(1.5f * borderStep, borderStep),
                new LineSpec(0.3f * majorStep, majorStep));
        pagePattern.setBorderSpec(
                new LineSpec(1.5f * borderStep, borderStep));
        pagePattern.setCoverSpec(
                new LineSpec(1.5f * borderStep, borderStep,
                        resources.getColor(R.color.paper_very_small_squares_margin_color)));
        
        pagePattern.setTitleSpec(
                new LineSpec(1.0f * borderStep, borderStep,
                        resources.getColor(R.color.paper_very_small_squares_margin_color)));
        pagePattern.setBottomSpec(
                new LineSpec(1.0f * borderStep, borderStep,
                        resources.getColor(R.color.paper_very_small_squares_color_bottom_color)));
        pagePattern.setMarginSpec(
                new LineSpec(0.5f * borderStep, borderStep,
                        resources.getColor(R.color.paper_very_small_squares_color_bottom_color)));
        
        // Accent spec with limits -0.5 and 0 steps and a step of one border step, which
        // squareGridPoints draws as 45-degree lines through (-0.5 step, 0).
        pagePattern.setAccentSpec(
                new LineSpec(-0.5f * borderStep, 0f, 1.0f * borderStep,
                        resources.getColor(R.color.paper_very_small_squares_color_bottom_color)));
        // Ornament spec with both limits at half a step, which diagonalLinePoints draws as
        // anti-diagonals from the top-left corner, one per border step.
        pagePattern.setOrnamentSpec(
                new LineSpec(0.5f * borderStep, 0.5f * borderStep, 1.0f * borderStep,
                        resources.getColor(R.color.paper_very_small_squares_color_bottom_color)));
        
        int xLimit = (int) (width / borderStep);
        
        pagePattern.addExtraLine(new LineSpec(spacingSmall * borderStep,
                resources.getColor(R.color.paper_small_squares_major_line_color)));
        pagePattern.addExtraLine(new LineSpec(spacingMedium * borderStep,
                resources.getColor(R.color.paper_small_squares_major_line_color)));
        
        if ((width % borderStep) < 70) {
            // Drop the last column when the space left after it is narrow.
            pagePattern.addExtraLine(new LineSpec(borderStep * --xLimit,
                    resources.getColor(R.color.paper_small_squares_minor_line_color)));
        } else {
            pagePattern.addExtraLine(new LineSpec(borderStep * xLimit,
                    resources.getColor(R.color.paper_small_squares_minor_line_color)));
        }
        return pagePattern;
    }
    
    /**
     * Uses only horizontal families: bottom, left-margin and right-margin rows offset by 1.75, 2
     * and 1.25 steps, which together with the cover rows at 1.5 steps give a row every quarter
     * step from 1.25 steps down.
     */
    private PaperPattern makeSeyesStyle(int index, float width, float height,
            float borderStep, float majorStep) {
                
        PaperPattern pagePattern = new PaperPattern(index, "Seyes",
                resources.getColor(R.color.paper_seyes_color));
        pagePattern.setMajorAndMinorSpecs(
                new LineSpec(1.5f * borderStep, borderStep),
                new LineSpec(0.3f * majorStep, majorStep));
        pagePattern.setBorderSpec(
                new LineSpec(1.5f * borderStep, borderStep));
        pagePattern.setCoverSpec(
                new LineSpec(1.5f * borderStep, borderStep,
                        resources.getColor(R.color.paper_very_small_squares_margin_color)));
        
        pagePattern.setBottomSpec(
                new LineSpec(1.75f * borderStep, borderStep,
                        resources.getColor(R.color.paper_very_small_squares_color_bottom_color)));
        pagePattern.setLeftMarginSpec(
                new LineSpec(2f * borderStep, borderStep,
                        resources.getColor(R.color.paper_very_small_squares_color_bottom_color)));
        pagePattern.setRightMarginSpec(
                new LineSpec(1.25f * borderStep, borderStep,
                        resources.getColor(R.color.paper_very_small_squares_color_bottom_color)));
        
        int xLimit = (int) (width / borderStep);

        pagePattern.addExtraLine(new LineSpec(spacingSmall * borderStep,
                resources.getColor(R.color.paper_small_squares_major_line_color)));
        pagePattern.addExtraLine(new LineSpec(spacingMedium * borderStep,
                resources.getColor(R.color.paper_small_squares_major_line_color)));

        if ((width % borderStep) < 70) {
            // Drop the last column when the space left after it is narrow.
            pagePattern.addExtraLine(new LineSpec(borderStep * --xLimit,
                    resources.getColor(R.color.paper_small_squares_minor_line_color)));
        } else {
            pagePattern.addExtraLine(new LineSpec(borderStep * xLimit,
                    resources.getColor(R.color.paper_small_squares_minor_line_color)));
        }
        return pagePattern;
    }
    
    /**
     * Linear search by index, returning null when no style matches.
     */
    public PaperPattern findStyle(int styleIndex) {
        for (Iterator it = styles.iterator(); it.hasNext();) {
            PaperPattern cur = (PaperPattern) it.next();
            if (cur.getIndex() == styleIndex) return cur;
        }
        return null;
    }        
    
    /**
     * Multiplies an integer resource by a factor, taken from the debug preference when that key
     * exists and from a string resource otherwise; a resource of 6 and a stored value of 7 give
     * 42.
     */
    private static float readLineSize(Context context) {
        Resources resources = context.getResources();
        final float miniSize = resources.getInteger(R.integer.default_line_size_minimum_density_pixels);
        
        // A debug preference overrides the default line size.
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String customLineSizeKey = "pref_debug_custom_line_size";
        if (sharedPrefs.contains(customLineSizeKey)) {
            // The preference is stored as a string and parsed, so a non-numeric value throws
            // NumberFormatException.
            return miniSize * Float.parseFloat(sharedPrefs.getString(customLineSizeKey, "10"));            
        } else {        
            return miniSize * Float.parseFloat(resources.getString(R.string.default_line_size_millimeters));            
        }
    }
    
    /**
     * Used by CoverPage: major and border lines every two line sizes from three line sizes down,
     * minor lines every half line size, and no line families or guides. A line size of 40 gives
     * major and border lines from 120 every 80, and minor lines from 20 every 20.
     */
    @Deprecated    
    public static PaperPattern createCoverStyle(Context context) {
        float lineSize = readLineSize(context);
        float majorSize = lineSize / 2f;
        Resources resources = context.getResources();
        
        PaperPattern pagePattern = new PaperPattern(0, "Cover",
                resources.getColor(R.color.cover_page_background_color));
        pagePattern.setMajorAndMinorSpecs(
                new LineSpec(3f * lineSize, 2f * lineSize),
                new LineSpec(majorSize, majorSize));
        
        pagePattern.setBorderSpec(
                new LineSpec(3f * lineSize, 2f * lineSize));

        return pagePattern;
    }

}
