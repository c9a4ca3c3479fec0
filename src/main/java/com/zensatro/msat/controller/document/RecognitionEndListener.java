/*
 * Callback that PageEventDispatcher.onPageResumed invokes on each registered listener.
 */
package com.zensatro.msat.controller.document;

public abstract interface RecognitionEndListener {
  public abstract void onRecognitionEnd(); 
}
