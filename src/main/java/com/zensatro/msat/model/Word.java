package com.zensatro.msat.model;

/**
 * A text unit placed by paragraph id, alinea id and index in the paragraph; ParagraphUtils shifts
 * words by that index.
 */
public abstract interface Word
  extends Item
{
  public abstract int getIndexInParagraph();
  
  public abstract void setIndexInParagraph(int indexInParagraph);
  
  public abstract int getColor();
  
  public abstract void setAlineaId(int alineaId);
  
  public abstract int getParagraphId();
  
  public abstract void setParagraphId(int paragraphId);
  
  public abstract int getAlineaId();
  
  public abstract boolean hasSpaceBefore();
  
  public abstract float getPreviousSpaceBefore();
  
  public abstract String getLanguage();
  
  public abstract void setLanguage(String language);

  public abstract boolean isFrozen();

  public abstract FreezeState getFreezeState();
}
