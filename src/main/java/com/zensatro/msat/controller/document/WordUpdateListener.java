package com.zensatro.msat.controller.document;

import com.zensatro.snt.IWord;

import java.util.List;

/**
 * Called from onWordReturn, with all of its arguments passed through.
 */
public abstract interface WordUpdateListener {
  public abstract  void onWordUpdated(List strokes, float x, IWord word, int charIndex);
}
