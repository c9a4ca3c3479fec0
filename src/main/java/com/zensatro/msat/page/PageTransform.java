/*
 * Maps points between page and screen coordinates through a pair of matrices, and stores a
 * position with a depth plus its screen-mapped form.
 */
package com.zensatro.msat.page;

import android.graphics.Matrix;

public abstract interface PageTransform {
  public abstract void setPosition(float x, float y, float depth);
  
  public abstract float[] getPosition();
  
  public abstract float[] getMappedPosition();
  
  public abstract float getDepth();
  
  public abstract Matrix getPageToScreenMatrix();
  
  public abstract Matrix getScreenToPageMatrix();
  
  public abstract float[] mapToScreen(float pageX, float pageY);
  
  public abstract float[] mapToPage(float screenX, float screenY);
}
