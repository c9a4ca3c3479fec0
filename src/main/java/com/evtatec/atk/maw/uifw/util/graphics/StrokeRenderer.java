package com.evtatec.atk.maw.uifw.util.graphics;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

/**
 * Interface that can be used to build and draw strokes.
 */
public interface StrokeRenderer
{
  /**
   * Finish the current stroke and get its List of points.
   */
  List getPoints();

  /**
   * Get the Path of the current stroke.
   */
  Path getPath();

  /**
   * Add a stroke point to the path.
   * @param p The position and width of the point to add.
   */
  void addPoint(StrokePoint p);

  /**
   * Add a list of stroke points to the path with a given offset.
   * @param points The list of points to add.
   * @param dx The offset to apply to all points on the x-axis (0 for no offset).
   * @param dy The offset to apply to all points on the y-axis (0 for no offset).
   */
  void addPointsOffset(List points, float dx, float dy);

  /**
   * Reset the points, the Path and the accumulated distance.
   */
  void reset();
  
  /**
   * Get the dirty rect of current path.
   * @param rect Receives the dirty rect.
   */
  void getDirtyRect(RectF rect);
  
  /**
   * Draw the stroke into a canvas.
   * @param c The canvas to draw the stroke in.
   */
  void draw(Canvas c);
  
  /**
   * Set fixed stroke width.
   * @param width Width of the stroke in pixel.
   */
  void setStrokeWidth(int width);
  
  /**
   * Get the width at a given point.
   * @param index Point index.
   * @return Width at the point.
   */
  float getPointWidth(int index);

  /**
   * Get the number of lines (points) of the stroke
   * @return number of lines.
   */
  int getPointCount();
  
  /**
   * Clear renderer and all its associated resources.
   */
  void clear();

  /**
   * Set renderer color.
   * @param color Color.
   */
  void setColor(int color);

  /**
   * Set width mode.
   * @param widthMode constant, natural or pressure.
   */
  void setWidthMode(WidthMode widthMode);

  /**
   * Set stroke velocity of a renderer.
   * @param velocity
   */
  void setVelocity(float velocity);

  /**
   * Build stroke path from a list of points.
   * @param points List of points.
   */
  Path buildPath(List points); 

}
