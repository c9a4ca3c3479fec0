/*
 * Callback interface with one method, run when a Countdown expires.
 */
package com.evtatec.atk.maw.events;

public interface TimeoutListener
{
  void onTimeout();
}
