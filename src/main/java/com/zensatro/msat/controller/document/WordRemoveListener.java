package com.zensatro.msat.controller.document;

import com.zensatro.snt.IWord;

import java.util.List;

/**
 * Called from onWordJoin. The rank arrives as i.
 */
public abstract interface WordRemoveListener {
  public abstract void onWordRemoved(List pointIndexList, float score, IWord word, int i);
}
