package com.zensatro.notesmobile.controller;

/**
 * Listener for the strokes style in the application.
 */
public interface StrokeStyleListener {
    /**
     * Callback when a strokes style changes.
     * @param strokeValue new strokes style value.
     * @param smoothValue new strokes smooth value.
     */
    public void onStyleChanged(int strokeValue, boolean smoothValue);
}
