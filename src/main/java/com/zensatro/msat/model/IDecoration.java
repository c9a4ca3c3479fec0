package com.zensatro.msat.model;

import android.os.Parcelable;

/**
 * Parcelable width and colour, as returned by Item.getDecoration.
 */
public abstract interface IDecoration
  extends Parcelable
{
  public abstract float getWidth();
  
  public abstract int getColor();
}
