/*
 * Sets the contract for turning pointer samples into a drawable Path. startStroke begins a stroke,
 * addPoint extends it and endStroke finishes it; afterwards isDot, the dirty rect, the bounds and
 * the recorded points describe the result.
 */
package com.zensatro.inkwidget.stroke;

import android.graphics.Path;
import android.graphics.RectF;

import com.zensatro.inkwidget.InkPoint;

public interface Stroker {

  public void setSize(float size);
  
  public float getSize();

  void setTipScale(float value);

  void startStroke(float x, float y, float pressure, long time);

  void addPoint(float x, float y, float pressure, long time, boolean pressed);

  void endStroke();

  void clear();

  void setTipType(boolean thin);
  
  public boolean isDot();

  RectF getDirtyRect();
  
  RectF getBounds();

  void resetShape();

  InkPoint[] getPoints();

  public Path getPath();

}
