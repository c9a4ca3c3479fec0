package com.zensatro.msat.controller;

/**
 * Read-only font description: name, label, bold flag, color, size and line spacing.
 */
public interface FontInfo
{
    public boolean isBold();
    public int getColor();
    public int getSize();
    public String getFontName();
    public float getLineSpacing();
    public String getLabel();
}
