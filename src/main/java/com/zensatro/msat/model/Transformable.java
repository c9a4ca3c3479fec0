package com.zensatro.msat.model;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Geometry hooks: read bounds, and read or apply a Matrix.
 */
public abstract interface Transformable
{
  public abstract void refresh();
  
  public abstract void applyTransform(Matrix matrix);
  
  public abstract void getTransform(Matrix matrix);
  
  public abstract void getAbsoluteBounds(RectF bounds);
  
  public abstract RectF getBounds();
}
