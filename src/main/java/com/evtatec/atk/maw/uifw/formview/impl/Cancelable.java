package com.evtatec.atk.maw.uifw.formview.impl;

/**
 * Receives cancel notifications.
 */
interface Cancelable
{

  /**
   * Ends the receiver's current mode. InkFormView turns off selection mode here.
   */
  public void cancel();
  
}
