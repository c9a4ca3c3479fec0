package com.zensatro.msat.controller;

/**
 * Read-only font description: family, weight, bold flag, name, color and size.
 */
public interface FontInfo
{
    public String getFamily();
    public int getWeight();
    public boolean isBold();

    public String getName();
    public int getColor();
    public float getSize();
}
