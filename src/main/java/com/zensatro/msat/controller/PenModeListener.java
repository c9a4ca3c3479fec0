/*
 * Told the new pen mode and the current font when the mode changes.
 */
package com.zensatro.msat.controller;

public interface PenModeListener
{
    public void onPenModeChanged(IPenController.PenMode mode, FontInfo currentFont);
}
