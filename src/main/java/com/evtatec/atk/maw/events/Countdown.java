/*
 * Calls a TimeoutListener once after a delay, using a java.util.Timer; start cancels any pending
 * timer first, so restarting replaces the earlier timeout.
 */
package com.evtatec.atk.maw.events;

import com.evtatec.atk.maw.config.BuildConfig;

import java.util.Timer;

public final class Countdown
{
  private static final boolean DEBUG = BuildConfig.DEBUG;
  Timer timer;
  TimeoutListener listener;


  public Countdown(TimeoutListener listener)
  {
    this.listener = listener;
  }


  public final void cancel()
  {
    if (timer != null)
    {
      timer.cancel();
      timer.purge();
    }

    timer = null;
  }


  public final void start(long delay)
  {
    cancel();

    // A zero or negative delay leaves the countdown stopped, and the listener is not called.
    if (delay > 0)
    {
      timer = new Timer();
      timer.schedule(new TimeoutTask(this), delay);
    }
  }
}
