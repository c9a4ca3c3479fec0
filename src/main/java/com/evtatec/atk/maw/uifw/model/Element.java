/*
 * Extends Node with setters for an element's bounds, scale, timing, clip bounds, marker,
 * thickness, visibility and transform, and with paired accessors for its pinned, editable,
 * selected and timestamp state.
 */
package com.evtatec.atk.maw.uifw.model;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;

public abstract interface Element
  extends Node
{
  public abstract void setBounds(RectF bounds);
  /**
   * The arguments mirror the widget's font settings: a string, the normal and italic typefaces,
   * then the text and transient text colors as int colors.
   */
  public abstract void setFont(String s, Typeface defaultTypeface, Typeface italicTypeface, int textColor, int transientTextColor);
  public abstract void setScale(float scaleFactor);
  public abstract void setStartTime(long startTime);
  public abstract void setEndTime(long endTime);
  public abstract void setDuration(long duration);
  public abstract void setClipBounds(RectF clipBounds);
  public abstract void setMarker(Marker marker);
  public abstract void setPinned(boolean pinned);
  public abstract boolean isPinned();
  public abstract RectF getDisplayBounds();
  public abstract void setTransform(Matrix transform);
  public abstract void applyTransform(Matrix transform);
  public abstract void setEditable(boolean editable);
  public abstract void setThickness(float brushThicknessHeight);
  public abstract boolean isEditable();
  public abstract void setVisible(boolean visible);
  public abstract void setTimestamp(long timestamp);
  public abstract long getTimestamp();
  public abstract void setSelected(boolean _selected);
  public abstract boolean isSelected();
  public abstract String getText();
}
