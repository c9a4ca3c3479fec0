/*
 * Loads a typeface from an asset path, returning null when the path is null or equals the default
 * font name string resource.
 */
package com.zensatro.notesmobile.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.zensatro.notesmobile.R;

/**
 * Provide utility methods to manipulate font loading.
 */
public final class FontLoader {

    // ========================================================
    // Public methods
    // ========================================================

    public static Typeface loadTypeface(Context context, String fontFilePath) {
        Typeface typeface = null;
        if ((fontFilePath != null) && !fontFilePath.equals(context.getResources().getString(R.string.default_font_name))) {
            final AssetManager assets = context.getAssets();
            // Typeface.createFromAsset throws a runtime exception when the asset cannot be found,
            // and nothing here catches it.
            typeface = Typeface.createFromAsset(assets, fontFilePath);
        }

        return typeface;
    }

}
