/*
 * Single-method callback with no arguments, called on timeout.
 */
package com.evtatec.atk.maw;

public abstract interface TimeoutListener
{
  public abstract void onTimeout();
}
