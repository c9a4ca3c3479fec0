/*
 * Fills the stroke's path with a separate fill color and then outlines it with a round-capped,
 * round-joined paint, so interior and edge can differ. The interface's color and width apply to
 * the outline only; setFillColor sets the interior. Both bound methods return the stroker's dirty
 * rectangle, and shaders are ignored.
 */
package com.zensatro.inkwidget.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.zensatro.inkwidget.stroke.Stroker;

public class RoundStrokeRenderer implements Renderer
{
    /* Attributes */
	private Paint strokePaint;
	/**
	 * Interior paint; its color changes only through setFillColor, never through setColor.
	 */
	private Paint fillPaint;
	
	public RoundStrokeRenderer()
	{
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeCap(Paint.Cap.ROUND); 
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setAntiAlias(true);
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);   	
	}
	
	/*
	 * Public methods
	 */
	
	public void setFillColor(int color)
	{
	    fillPaint.setColor(color);
	}

	/* Overriden methods */
	
    @Override
    public int getColor()
    {
        return strokePaint.getColor();
    }

    @Override
    public void setColor(int color)
    {
        strokePaint.setColor(color);
    }
    
    @Override
    public void setStrokeWidth(float size)
    {
        strokePaint.setStrokeWidth(size);
    }
    
    @Override
    public void setShader(Shader shader)
    {
     }

	@Override
	public void draw(Canvas canvas, Path path, boolean pointOrDot)
	{
	    if (!path.isEmpty()) {
	        // Fill first, then outline, so the edge stays visible over the interior.
	        canvas.drawPath(path, fillPaint);
	        canvas.drawPath(path, strokePaint);	       
	    }
	}
	
    @Override
    public RectF getStrokeBounds(Stroker stroker) {
        return stroker.getDirtyRect();
    }
	
    @Override
    public RectF getFillBounds(Stroker stroker) {
        // Unlike the other renderers, fill bounds use the dirty rectangle too, so updates during
        // drawing invalidate the same area as a full clear.
        return stroker.getDirtyRect();
    }
    
    @Override
    public Object clone() {
        return copy();
    }    

    public RoundStrokeRenderer copy()
    {
        RoundStrokeRenderer copy = new RoundStrokeRenderer();
        copy.setColor(strokePaint.getColor());
        copy.setStrokeWidth(strokePaint.getStrokeWidth());
        // The fill color is copied as well, since setColor alone would not reach it.
        copy.setFillColor(fillPaint.getColor());
         return copy;         
    }   
   
}
