/*
 * Draws the stroke path with a round-capped, round-joined paint and can overlay bitmap tips at the
 * stroke's start and end, tinted to the ink color. InkWidget calls drawWithCaps with the tips and
 * matrices when its stroker supplies them; plain draw passes no tips, so only the path is drawn.
 * Bounds come straight from the stroker.
 */
package com.zensatro.inkwidget.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.zensatro.inkwidget.stroke.Stroker;

public class CappedStrokeRenderer implements Renderer
{
  /* Attributes */
    private Paint strokePaint;
    /**
     * Paint for the tip bitmaps; it starts as a copy of strokePaint's settings, but later width,
     * style and shader changes go only to strokePaint.
     */
    private Paint capPaint;
    
    public CappedStrokeRenderer()
    {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND); 
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setAntiAlias(true);
        capPaint = new Paint(strokePaint);
        capPaint.setAntiAlias(true);        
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
        capPaint.setColor(color);
        // The lighting filter multiplies each tip pixel's RGB by the ink color and adds nothing,
        // so white tip pixels take the ink color and black ones stay black; for example white
        // becomes 0x3366CC when the color is 0x3366CC.
        capPaint.setColorFilter(new LightingColorFilter(color, 0x000000));
    }
    
    @Override
    public void setStrokeWidth(float size)
    {
        strokePaint.setStrokeWidth(size);
    }
    
    @Override
    public void setShader(Shader shader)
    {
        strokePaint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas, Path path, boolean pointOrDot)
    {
        drawWithCaps(canvas, path, pointOrDot, null, null, null, null);
    }
    
    /*
     * Public methods
     */
    
    public void drawWithCaps(Canvas canvas, Path path, boolean isDot, Bitmap startTip, Bitmap endTip, Matrix startMatrix, Matrix endMatrix)
    {
        if (!path.isEmpty()) 
        {
            // The style is set on every call because the same paint serves both cases: a dot is
            // filled, any other stroke is outlined.
            if (isDot) {
                strokePaint.setStyle(Paint.Style.FILL);
            } else {
                strokePaint.setStyle(Paint.Style.STROKE);
            }
            canvas.drawPath(path, strokePaint);
            // Tips are drawn only for real strokes, never for a dot.
            if (!isDot) 
            {
                // Each tip needs both its bitmap and its matrix; if either is null that end is
                // drawn without a tip.
                if (startTip != null && startMatrix != null) {
                    canvas.drawBitmap(startTip, startMatrix, capPaint);
                }
                if (endTip != null && endMatrix != null) {
                    canvas.drawBitmap(endTip, endMatrix, capPaint);
                }
            }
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

    public CappedStrokeRenderer copy()
    {
        CappedStrokeRenderer copy = new CappedStrokeRenderer();
        // Going through setColor also rebuilds the tint filter on the copy's capPaint; the shader
        // is not carried over.
        copy.setColor(strokePaint.getColor());
        copy.setStrokeWidth(strokePaint.getStrokeWidth());
        return copy;            
    }       
}
