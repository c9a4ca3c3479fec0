/*
 * Single-method callback that receives a boolean when solving finishes.
 */
package com.evtatec.atk.maw;

public abstract interface SolvingListener
{
  public abstract void onSolvingFinished(boolean busy);
}
