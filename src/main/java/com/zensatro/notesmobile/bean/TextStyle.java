/*
 * Mutable text style that exposes its values through FontInfo: size, boldness, line spacing,
 * color, font name and label. The Android Typeface is kept alongside the font name so the same
 * object can also be used for rendering. Each value is set by its own setter and read back
 * unchanged.
 */
package com.zensatro.notesmobile.bean;

import android.graphics.Typeface;

import com.zensatro.msat.controller.FontInfo;

public class TextStyle implements FontInfo {

    private int size;
    private boolean bold;
    private float lineSpacing;
    private Typeface typeface;
    private int color;
    private String fontName;
    private String label;

    public void setBold(boolean bold) {
        this.bold  = bold;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * Not part of FontInfo; it returns the Typeface passed to setFont, or null before setFont is
     * called.
     */
    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Name and typeface are set together so that getFontName and getTypeface always describe the
     * same font.
     */
    public void setFont(String fontName, Typeface typeface) {
        this.fontName = fontName;
        this.typeface = typeface;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String getFontName() {
        return fontName;
    }

    @Override
    public boolean isBold() {
        return bold;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public float getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
