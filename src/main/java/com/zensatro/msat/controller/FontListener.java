/*
 * Notified with a font's name and Typeface when the font changes.
 */
package com.zensatro.msat.controller;

import android.graphics.Typeface;

public interface FontListener
{
    public void onFontChanged(String name, Typeface typeface);
}
