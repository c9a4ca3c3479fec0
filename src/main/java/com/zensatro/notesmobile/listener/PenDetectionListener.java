package com.zensatro.notesmobile.listener;

/**
 * Told when a view sees the stylus touch it.
 */
public interface PenDetectionListener {
    void onPenDetected();
}
