/*
 * Notified by ListenerHub, once per listener, when a stroke ends.
 */
package com.zensatro.notesmobile.listeners;

public interface ReadyListener {
    void onReady();
}
