/*
 * Fills the stroke's path with one antialiased paint, so the shape the stroker builds is drawn as
 * the ink itself, and the dot flag makes no difference. Width is only stored on the paint and
 * carried into copies. Both bound methods hand back the stroker's rectangles unchanged.
 */
package com.zensatro.inkwidget.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.zensatro.inkwidget.stroke.Stroker;

public class FillRenderer implements Renderer
{
    /* Attributes */
	private Paint fillPaint;
	
	public FillRenderer()
	{
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);   	
	}
	
	/* Overriden methods */
	
    @Override
    public int getColor()
    {
        return fillPaint.getColor();
    }

    @Override
    public void setColor(int color)
    {
        fillPaint.setColor(color);
    }
    
    @Override
    public void setStrokeWidth(float size)
    {
        fillPaint.setStrokeWidth(size);
    }
    
    @Override
    public void setShader(Shader shader)
    {
        fillPaint.setShader(shader);
    }

	@Override
	public void draw(Canvas canvas, Path path, boolean pointOrDot)
	{
	    // The widget draws on every frame, even before any stroke exists, so an empty path is
	    // skipped.
	    if (!path.isEmpty()) {
	        canvas.drawPath(path, fillPaint);
	       
	    }
	}
	
    @Override
    public RectF getStrokeBounds(Stroker stroker) {
        return stroker.getDirtyRect();
    }
	
    @Override
    public RectF getFillBounds(Stroker stroker) {
        return stroker.getBounds();
    }
    
    @Override
    public Object clone() {
        return copy();
    }    

    public FillRenderer copy()
    {
        // The copy gets color and width but not the shader.
        FillRenderer copy = new FillRenderer();
        copy.setColor(fillPaint.getColor());
        copy.setStrokeWidth(fillPaint.getStrokeWidth());
         return copy;         
    }   
   
}
