/*
 * TimerTask scheduled by Countdown; it calls the owner's listener on the timer's thread.
 */
package com.evtatec.atk.maw.events;

final class TimeoutTask extends java.util.TimerTask
{
  final Countdown owner;


  TimeoutTask(Countdown owner)
  {
    this.owner = owner;
  }


  @Override
  public final void run()
  {
    this.owner.listener.onTimeout();
  }
}
