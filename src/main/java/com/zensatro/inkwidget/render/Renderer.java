package com.zensatro.inkwidget.render;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.zensatro.inkwidget.stroke.Stroker;

/*
 * A renderer applies a style to the shape created by a {@link Stroker} object.
 */
public interface Renderer
{    
    /*
     * Sets the color of the stroke when drawing it.
     * @param color The stroke color.
     * @see getColor()
     */
    void setColor(int color);

    /*
     * Returns the current color of the stroke.
     * @return The stroke color.
     * @see setColor(int color)
     */
    int getColor();
    
    /*
     * Changes the stroke width of this renderer.
     * @param size The stroke width. 
     */
    void setStrokeWidth(float size);
    
     /*
     * Sets a shader for drawing the shape created by the stroker.
     * Implementations may ignore it.
     * @param shader The shader to install on this renderer
     */
    void setShader(Shader shader);
    
    /*
     * Draws the outline or shape of the stroke.
     * @param canvas The canvas to draw it with.
     * @param path The stroke shape.
     * @param pointFlag Whether the stroke is a dot.
     */
    void draw(Canvas canvas, Path path, boolean pointFlag);
    
    /*
     * Retrieves the bounding box of the stroke to be drawn by this renderer.
     * @param stroker The stroker used to get the dirty area.
     * @return The bounding box of the stroke. 
     * @see getFillBounds(Stroker stroker)
     */
    RectF getStrokeBounds(Stroker stroker);
    
    /*
     * Retrieves the bounding box of the fillable shape of the stroke to be drawn by this renderer.
     * @param stroker The stroker used to get the area.
     * @return The bounding box of the stroke's fillable shape. 
     * @see getStrokeBounds(Stroker stroker)
     */
    RectF getFillBounds(Stroker stroker);
}
