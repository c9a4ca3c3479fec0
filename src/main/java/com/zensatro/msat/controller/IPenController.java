/*
 * Registers listeners for recognition-language and pen-mode changes, and defines the PenMode
 * values that pen-mode listeners receive.
 */
package com.zensatro.msat.controller;

public interface IPenController
{
    public void addLanguageListener(TextListener textListener);
    public void addPenModeListener(PenModeListener penModeListener);

    public enum PenMode
    {
        NONE,
        DRAWPEN,
        ERASEPEN,
        RECOPEN,
        SELECTIONPEN
    }
}
