package com.zensatro.msat.model;

import com.zensatro.snt.IWord;

import java.util.List;

/**
 * A group of words held by a Paragraph, with a word count and an extent from getStartX and
 * getEndX.
 */
public abstract interface Alinea
  extends Item
{
  public abstract int getCount();
  
  public abstract int getParagraphId();
  
  public abstract void insertWord(int index, IWord word);
  
  public abstract void addWord(IWord word);
  
  public abstract boolean removeWord(IWord word);
  
  public abstract List getWords();
  
  public abstract boolean isEmpty();
  
  public abstract String getText();
  
  public abstract void sortWords();
  
  public abstract float getStartX();
  
  public abstract float getEndX();

  public abstract int getStartIndex();

  public abstract int getEndIndex();
}
