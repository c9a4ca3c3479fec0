package com.zensatro.msat.controller.document;

import com.zensatro.snt.IWord;

import java.util.List;

/**
 * Called from onWordJoin, with all of its arguments passed through.
 */
public abstract interface WordRemoveListener {
  public abstract void onWordRemoved(List strokes, float x, IWord word, int charIndex);
}
