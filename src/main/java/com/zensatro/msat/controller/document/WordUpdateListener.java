package com.zensatro.msat.controller.document;

import com.zensatro.snt.IWord;

import java.util.List;

/**
 * Called from onWordOverwrite. The rank arrives as i.
 */
public abstract interface WordUpdateListener {
  public abstract  void onWordUpdated(List strokeList, float score, IWord word, int i);
}
