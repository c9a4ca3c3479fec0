/*
 * Callback interface for the start and the outcome of a configuration.
 */
package com.evtatec.atk.maw;

public abstract interface ConfigureListener
{
  public abstract void onConfigureStarted();

  public abstract void onConfigureFinished(boolean success);
}
