/*
 * An ink word whose recognition state can be set: to be recognized, pending, recognized or
 * highlighted.
 */
package com.zensatro.msat.model;

public abstract interface Stroke
  extends Ink, Word
{
  public abstract void setToBeRecognized(boolean toBeRecognized);
  
  public abstract boolean isPending();
  
  public abstract void setPending(boolean pending);
  
  public abstract void setRecognized(boolean recognized);
  
  public abstract void setHighlighted(boolean highlighted);
}
