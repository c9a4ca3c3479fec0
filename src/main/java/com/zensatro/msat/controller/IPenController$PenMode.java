package com.zensatro.msat.controller;

/**
 * Pen tools reported to PenModeListener, NONE included.
 */
public enum IPenController$PenMode
{
    NONE,
    DRAWPEN,
    ERASEPEN,
    RECOPEN,
    SELECTIONPEN
}
