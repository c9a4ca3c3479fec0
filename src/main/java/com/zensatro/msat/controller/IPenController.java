package com.zensatro.msat.controller;

/**
 * Registers listeners for recognized text and for pen mode changes.
 */
public interface IPenController
{
    public void addTextListener(TextListener textListener);
    public void addPenModeListener(PenModeListener penModeListener);
}
