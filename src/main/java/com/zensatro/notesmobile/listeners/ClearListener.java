package com.zensatro.notesmobile.listeners;

/**
 * ListenerHub calls onStrokeCommit when a stroke is committed.
 */
public interface ClearListener {
    void onStrokeCommit();
}
