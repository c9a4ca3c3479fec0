/*
 * Parcelable stroke width, margin and color used to decorate an item.
 */
package com.zensatro.msat.model;

import android.os.Parcelable;

public abstract interface IDecoration
  extends Parcelable
{
  public abstract float getStrokeWidth();
  
  public abstract float getMargin();
  
  public abstract int getColor();
}
