/*
 * Callback that PageEventDispatcher.onPageCreated invokes on each registered listener.
 */
package com.zensatro.msat.controller.document;

public abstract interface FinishListener {
  public abstract void onFinish();
}
