/*
 * Receives onWordInsert's strokes, x, word and character index, passed straight through.
 */
package com.zensatro.msat.controller.document;

import com.zensatro.snt.IWord;

import java.util.List;

public abstract interface WordAddListener {
  public abstract void onWordAdded(List strokes, float x, IWord word, int charIndex);
}
