/*
 * A paragraph item holding words grouped into alineas, which are looked up by id. Words can be
 * inserted into a given alinea, added, or removed singly or as a list. It reports its text and
 * content, its first and last words, vertical start and end values, width and page index. It also
 * reports layout flags such as justified, snapping left and full width, and recomputes its bounds
 * on request.
 */
package com.zensatro.msat.model;

import com.zensatro.snt.IWord;

import java.util.List;

public abstract interface Paragraph
  extends Item
{
  public abstract void sortAlineas();
  
  public abstract Alinea getAlineaById(int id);
  
  public abstract List getAlineaIds();
  
  public abstract Alinea findAlinea(IWord word);
  
  public abstract void insertWord(int index, IWord word, int alineaId);
  
  @Deprecated
  public abstract void appendWord(IWord word);
  
  public abstract void removeEmptyAlineas();
  
  public abstract void addWordTo(IWord word, Alinea alinea);
  
  public abstract boolean removeWord(IWord word);
  
  public abstract boolean removeWords(List words);
  
  public abstract IWord getFirstWord();
  
  public abstract IWord getLastWord();
  
  public abstract String getText();
  
  public abstract List getWords();
  
  public abstract List getAlineas();
  
  public abstract boolean hasMarkedWord();
  
  public abstract boolean isUniform();
  
  public abstract boolean isEmpty();
  
  public abstract String getContent();
  
  public abstract float getStartValue();
  
  public abstract float getEndValue();
  
  public abstract float getWidth();

  public abstract void updateBounds();

  public abstract boolean isJustified();

  public abstract boolean snapsLeft();

  public abstract boolean isFullWidth();

  public abstract int getPageIndex();
}
