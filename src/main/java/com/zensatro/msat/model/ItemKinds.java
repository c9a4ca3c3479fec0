/*
 * Lets code test an item's kind with getKind and the isX methods. It can then view the item as a
 * Stroke, Word, Paragraph, Media, Typeset or Drawing through the asX methods, without casting it
 * itself.
 */
package com.zensatro.msat.model;

public abstract interface ItemKinds
{
  public abstract int getKind();
  
  public abstract boolean isMedia();
  
  public abstract Stroke asStroke();
  
  public abstract boolean isTypeset();
  
  public abstract Word asWord();
  
  public abstract boolean isRecognitionStroke();
  
  public abstract Paragraph asParagraph();
  
  public abstract boolean isDrawingStroke();
  
  public abstract Media asMedia();
  
  public abstract boolean isDrawing();
  
  public abstract Typeset asTypeset();
  
  public abstract boolean isParagraph();
  
  public abstract Drawing asDrawing();
}
