package com.zensatro.msat.model;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Geometry hooks: read or set bounds, and set or apply a Matrix.
 */
public abstract interface Transformable
{
  public abstract void refresh();
  
  public abstract void applyTransform(Matrix matrix);
  
  public abstract void setTransform(Matrix matrix);
  
  public abstract void setBounds(RectF bounds);
  
  public abstract RectF getBounds();
}
