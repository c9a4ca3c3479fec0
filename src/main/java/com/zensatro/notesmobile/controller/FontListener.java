package com.zensatro.notesmobile.controller;

import android.graphics.Typeface;

public interface FontListener {

    /** Called each time to notify a change of font. */
    void onFontChanged(String name, Typeface font);

}
