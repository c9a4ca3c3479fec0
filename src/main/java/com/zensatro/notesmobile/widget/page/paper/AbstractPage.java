package com.zensatro.notesmobile.widget.page.paper;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.zensatro.msat.transform.ViewTransform;

import java.util.List;

/**
 * Base of pages drawn from a pattern of lines.
 */
public abstract class AbstractPage implements ViewTransform {
    
    /** Width and height as specified in constructor. */    
    protected final float width;
    /**
     * Fixed at construction. Every line set and snap position is derived from these two values.
     */
    protected final float height;
        
    /** True if guide lines are to be shown. */
    protected boolean guidesVisible;
    
    /**
     * Only stores the flag. Subclasses that cache lines must rebuild them here, as GridPage does.
     */
    public void setGuidesVisible(boolean guidesVisible) {
        this.guidesVisible = guidesVisible;
    }
    public AbstractPage(float width, float height) {
        this.height = height;
        this.width = width;
    }
    
    public abstract void drawTo(Canvas canvas, Matrix curMatrix);

    /**
     * Line sets to draw; guide lines are included only when setGuidesVisible(true).
     */
    public abstract List getLines();

    /** The page color, should everything else fail. */
    public abstract int getBackgroundColor();
         
    @Override
    public float getHeight() {
        return height;
    }
    
    @Override
    public float getWidth() {
        return width;
    }
    
    /**
     * CoverPage overrides this to reload the stored background for the new index.
     */
    public void setPageIndex(int pageIndex) {
        // Does nothing by default.
    }

    /**
     * A page view shows one page; its grid is page 0.
     */
    @Override
    public int getCurrentPageIndex() {
        return 0;
    }

    /**
     * Page coordinates are neither scaled nor shifted.
     */
    @Override
    public float getScale() {
        return 1;
    }

    @Override
    public float getOffsetX() {
        return 0;
    }

    @Override
    public float getOffsetY() {
        return 0;
    }

}
