package com.zensatro.msat.model;

/**
 * A text unit placed by paragraph id, alinea id and rank; ParagraphUtils shifts words by rank.
 */
public abstract interface Word
  extends Item
{
  public abstract int getRank();
  
  public abstract String getText();
  
  public abstract boolean isHighlighted();
  
  public abstract float getValue();
  
  public abstract void setText(String text);
  
  public abstract void setRank(int rank);
  
  public abstract int getColor();
  
  public abstract void setColor(int color);
  
  public abstract void setAlineaId(int alineaId);
  
  public abstract int getParagraphId();
  
  public abstract int getAlineaId();
}
