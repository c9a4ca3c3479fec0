/*
 * Extends Node with a stroke's drawing data: offsets, color, thickness, start time, point and
 * segment lists, completeness and fill flags, and the StrokeRenderer set as its pen. Points are
 * changed by index through setPoint and removeAt. The lists are raw types, so implementations
 * decide their element types.
 */
package com.evtatec.atk.maw.uifw.model;

import android.graphics.RectF;

import com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer;

import java.util.List;

public abstract interface StrokeNode
  extends Node
{
  public abstract int getOffsetX();
  public abstract int getOffsetY();
  public abstract int getColor();
  public abstract void setCapacity(int capacity);
  public abstract void setStrokeBounds(RectF strokeBounds);
  public abstract long getStartTime();
  public abstract List getSegments();
  public abstract List getPoints();
  public abstract int getThickness();
  public abstract boolean isComplete();
  public abstract boolean isFilled();
  public abstract void setPoint(int index, int point);
  public abstract void setPen(StrokeRenderer pen);
  public abstract StrokeRenderer getPen();
  public abstract void setClosed(boolean closed);
  public abstract void removeAt(int index);
}
