package com.zensatro.msat.model;

/**
 * Ink that is also a Word, so it carries a rank and alinea ids.
 */
public abstract interface Stroke
  extends Ink, Word
{
  public abstract void setErased(boolean erased);
}
