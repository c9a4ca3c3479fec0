package com.zensatro.msat.controller;

/**
 * Notified when recognition starts or stops, and when it has finished.
 */
public interface ToggleListener
{
    void onRecognitionStateChanged(boolean recognizing);
    void onRecognitionFinished(boolean recognizing);
}
