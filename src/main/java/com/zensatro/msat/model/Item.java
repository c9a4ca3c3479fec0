/*
 * The base of every model element. It can be drawn on a Canvas with a Paint, is identified by id
 * and timestamp, and can be selected. It is also parcelable, byte-serializable, transformable and
 * able to report its kind.
 */
package com.zensatro.msat.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcelable;

public abstract interface Item
  extends Parcelable, BinarySerializable, Transformable, ItemKinds
{
  public abstract void draw(Canvas canvas, Paint paint, boolean selected);
  
  public abstract int getId();
  
  public abstract long getTimestamp();
  
  public abstract boolean isSelected();
  
  public abstract void setSelected(boolean selected);
  
  public abstract void setAlpha(int alpha);
  
  public abstract boolean isLeaf();
  
  public abstract boolean isVisible();
  
  public abstract IDecoration getDecoration();
}
