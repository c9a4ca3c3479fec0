/*
 * Renderer that draws nothing and ignores shaders, yet keeps its color and width so they can be
 * read back and copied. Its bounds come straight from the stroker, so the widget still invalidates
 * the area the stroke covers.
 */
package com.zensatro.inkwidget.render;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.zensatro.inkwidget.stroke.Stroker;

public class BlankRenderer implements Renderer
{
    /* Attributes */
	private int color;
	/**
	 * Only stored here and carried into copies; no drawing uses it.
	 */
	private float strokeWidth;
	
	public BlankRenderer()
	{
	}

	/* Overriden methods */
	
    @Override
    public int getColor()
    {
        return color;
    }

    @Override
    public void setColor(int color)
    {
       this.color = color;
    }
    
    @Override
    public void setStrokeWidth(float size)
    {
        strokeWidth = size;
    }
    
    @Override
    public void setShader(Shader shader)
    {
    }

	@Override
	public void draw(Canvas canvas, Path path, boolean pointOrDot)
	{
	}

    @Override
    public RectF getStrokeBounds(Stroker stroker) {
        // Both bound methods return the stroker's own rectangles unchanged, with nothing added for
        // styling.
        return stroker.getDirtyRect();
    }
    
    @Override
    public RectF getFillBounds(Stroker stroker) {
        return stroker.getBounds();
    }

    @Override
    public Object clone() {
        // Delegates to copy, so the result is a fresh BlankRenderer built through setters rather
        // than a field-by-field Object clone.
        return copy();
    }  
    
    /*
     * Public methods
     */
    
    public BlankRenderer copy()
    {
        BlankRenderer copy = new BlankRenderer();
        copy.setColor(color);
        copy.setStrokeWidth(strokeWidth);
         return copy;         
    }       
}
