/*
 * Callback that ListenerHub fires on each registered listener when a stroke begins.
 */
package com.zensatro.notesmobile.listeners;

public interface FinishListener {
    void onFinish();
}
