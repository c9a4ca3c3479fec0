/*
 * Draws the stroke path twice, first with an outline paint whose color and width are set
 * separately, then with a fill-and-stroke ink paint on top. Both bound methods widen the stroker's
 * rectangle by the rounded outline width so invalidation also covers the outline. Shaders are
 * ignored.
 */
package com.zensatro.inkwidget.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.zensatro.inkwidget.stroke.Stroker;

public class OutlineRenderer implements Renderer
{
    /* Attributes */
	private Paint strokePaint;
	private Paint fillStrokePaint;
    /**
     * One rectangle reused by both bound methods; each call overwrites it, so a returned rectangle
     * holds only until the next bounds call.
     */
    private RectF bounds;

	public OutlineRenderer()
	{
	    bounds = new RectF();
	    fillStrokePaint = new Paint();
        fillStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillStrokePaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
	}
	
   /*
     * Public methods
     */
    
    public void setOutlineColor(int color)
    {
        strokePaint.setColor(color);
    }
    
    public void setOutlineWidth(float size)
    {
        strokePaint.setStrokeWidth(size);
    }

	/* Overriden methods */
	
    @Override
    public int getColor()
    {
        return fillStrokePaint.getColor();
    }

    @Override
    public void setColor(int color)
    {
        fillStrokePaint.setColor(color);
    }
    
    @Override
    public void setStrokeWidth(float size)
    {
        fillStrokePaint.setStrokeWidth(size);
    }
    
    @Override
    public void setShader(Shader shader)
    {
     }

	@Override
	public void draw(Canvas canvas, Path path, boolean pointFlag)
	{
        if (!path.isEmpty()) {
            // Order matters: the ink paint is drawn last, over the outline.
            canvas.drawPath(path, strokePaint);
            canvas.drawPath(path, fillStrokePaint);
        }
	}

    @Override
    public RectF getStrokeBounds(Stroker stroker) {
        bounds.set(stroker.getDirtyRect());
        // The width is rounded before insetting, e.g. an outline of 2.6 gives 3, so a 10x10
        // rectangle grows to 16x16.
        int outlineWidth = Math.round(strokePaint.getStrokeWidth());
        // A negative inset grows the rectangle on all sides; here even an empty rectangle grows,
        // so the widget still invalidates an area.
        bounds.inset(-outlineWidth, -outlineWidth);
        return bounds;
    }
    
    @Override
    public RectF getFillBounds(Stroker stroker) {
        bounds.set(stroker.getBounds());
        // Fill bounds stay empty for an empty stroke, so InkWidget skips invalidation instead of
        // repainting a small area around the origin.
        if (!bounds.isEmpty())
        {
            int outlineWidth = Math.round(strokePaint.getStrokeWidth());
            bounds.inset(-outlineWidth, -outlineWidth);
        }
        return bounds;
    }
    
    @Override
    public Object clone() {
        return copy();
    }    

    public OutlineRenderer copy()
    {
        OutlineRenderer copy = new OutlineRenderer();
        copy.setColor(fillStrokePaint.getColor());
        copy.setStrokeWidth(fillStrokePaint.getStrokeWidth());
        copy.setOutlineColor(strokePaint.getColor());
        // The copy carries both the ink and the outline settings.
        copy.setOutlineWidth(strokePaint.getStrokeWidth());
         return copy;         
    }   
   
}
