/*
 * Callback that PageEventDispatcher.onPageComplete invokes on each registered listener.
 */
package com.zensatro.msat.controller.document;

public abstract interface StartListener {
  public abstract void onStart();
}
