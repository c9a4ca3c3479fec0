/*
 * Callback pair for pending strokes being added and for the timeout firing.
 */
package com.evtatec.atk.maw;

public abstract interface RecognitionListener
{
  public abstract void onPendingStrokesAdded();

  public abstract void onTimeoutFired();
}
