/*
 * Accessors for untyped lists of words, media, drawings, paragraphs, recognition strokes and
 * strokes still to be recognized.
 */
package com.zensatro.msat.model;

import java.util.List;

public abstract interface ItemCollections
{
  public abstract List getWords();
  
  public abstract List getMedia();
  
  public abstract List getDrawings();
  
  public abstract List getParagraphs();
  
  public abstract List getRecognitionStrokes();
  
  public abstract List getToBeRecognizedStrokes();
}
