package com.zensatro.msat.controller;

/**
 * Receives the pen's mode with its stored settings whenever the settings change.
 */
public interface PenSettingsListener
{
    public void onPenSettingsChanged(IPenController.PenMode mode, FontInfo settings);
}
