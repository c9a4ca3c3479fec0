/*
 * The shared base of Element, Layer, Leaf and StrokeNode, giving bounds, container, stroke and
 * state queries. It extends raw Comparable, so each implementation defines its own ordering.
 */
package com.evtatec.atk.maw.uifw.model;

import android.graphics.RectF;

import java.util.List;

public abstract interface Node
  extends Comparable
{
  public abstract RectF getBounds();
  public abstract Leaf getContainer();
  public abstract boolean isRoot();
  public abstract boolean isLocked();
  public abstract StrokeNode getStroke();
  public abstract boolean isEmpty();
  public abstract boolean matchesAny(List classes);
  public abstract void invalidate2();
  public abstract boolean isHidden();
}
