package com.zensatro.notesmobile.bean;

import android.graphics.Typeface;

/**
 * Represents a font with a name, a path and a typeface.
 */
public class FontEntry {
    private final String name;
    private final String path;
    private final Typeface typeface;

    /**
     * Values are stored as given and never change afterwards; no null check is made.
     */
    public FontEntry(String name, String path, Typeface typeface) {
        super();
        this.name = name;
        this.path = path;
        this.typeface = typeface;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
