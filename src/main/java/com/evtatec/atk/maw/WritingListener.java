/*
 * Callback pair for the start and the end of writing.
 */
package com.evtatec.atk.maw;

public abstract interface WritingListener
{
  public abstract void onStartWriting();

  public abstract void onEndWriting();
}
