/*
 * A word rendered in a font, exposing its typeface, font size, font name and color.
 */
package com.zensatro.msat.model;

import android.graphics.Typeface;

public abstract interface Typeset
  extends Word, TypesetMetrics
{
  public abstract Typeface getTypeface();
  
  public abstract float getFontSize();
  
  public abstract String getFontName();
  
  @Override
  public abstract int getColor();
}
