/*
 * Reports a size and whether given text can render at a size.
 */
package com.zensatro.msat.model;

public abstract interface TypesetMetrics
{
  public abstract boolean canRender(String text, float size);
  
  public abstract float getSize();
}
