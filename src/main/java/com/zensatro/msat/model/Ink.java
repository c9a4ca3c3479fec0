/*
 * An item drawn from recorded stroke points, exposing its Path, color and thickness.
 */
package com.zensatro.msat.model;

import android.graphics.Path;

import com.zensatro.msat.pen.StrokeData;

public abstract interface Ink
  extends Item
{
  public abstract StrokeData getPoints();
  
  public abstract Path getPath();
  
  public abstract int getColor();
  
  public abstract float getThickness();
}
