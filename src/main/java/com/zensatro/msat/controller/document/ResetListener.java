/*
 * Callback that PageEventDispatcher.onPageClosed invokes on each registered listener.
 */
package com.zensatro.msat.controller.document;

public abstract interface ResetListener {
  public abstract  void onReset(); 
}
