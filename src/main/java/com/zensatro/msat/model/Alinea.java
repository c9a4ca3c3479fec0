package com.zensatro.msat.model;

import com.zensatro.snt.IWord;

import java.util.List;

/**
 * A group of words held by a Paragraph, with an index and a vertical extent from getTop and
 * getBottom.
 */
public abstract interface Alinea
  extends Item
{
  public abstract int getIndex();
  
  public abstract void insertWord(int index, IWord word);
  
  public abstract void addWord(IWord word);
  
  public abstract List getWords();
  
  public abstract boolean containsWord(IWord word);
  
  public abstract boolean isEmpty();
  
  public abstract String getText();
  
  public abstract void clear();
  
  public abstract float getTop();
  
  public abstract float getBottom();
}
