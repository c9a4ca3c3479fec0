package com.zensatro.msat.model;

/**
 * Whether a word is frozen: a frozen word keeps its recognition and is no longer re-recognized
 * with the strokes written next to it.
 */
public class FreezeState
{
  private boolean frozen;

  public boolean isFrozen()
  {
    return frozen;
  }

  public void setFrozen(boolean frozen)
  {
    this.frozen = frozen;
  }
}
