package com.zensatro.notesmobile.listeners;

/**
 * ListenerHub calls onClear2 when a stroke is committed.
 */
public interface ClearListener {
    void onClear2();
}
