/*
 * Restyles a preference row: its title and summary views get the Roboto-Light asset font, and when
 * debug mode is on a stored color string can also recolor the title. Either view may be missing,
 * in which case it is skipped.
 */
package com.zensatro.notesmobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.zensatro.notesmobile.R;

public final class PreferenceStyler {

    // ========================================================
    // Public methods
    // ========================================================

    public static void stylePreferenceTitle(Context context, View preference) {
        // A new Typeface is created from the asset on every call.
        Typeface roboto = Typeface.createFromAsset(preference.getContext().getAssets(), "Roboto-Light.ttf");

        TextView title = (TextView) preference.findViewById(android.R.id.title);
        if (title != null) {
            title.setTypeface(roboto);

            boolean isDebugVariant = context.getResources().getBoolean(R.bool.is_debug_variant);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // On a debug build the flag is always on; otherwise it follows the stored easter-egg
            // preference, and stays off while that key has never been written.
            boolean isDebugEnabled = (isDebugVariant || !prefs.contains("pref_easter_egg_debug_activation")) ?
                    isDebugVariant : prefs.getBoolean("pref_easter_egg_debug_activation", false);
            if (isDebugEnabled && prefs.contains("pref_debug_custom_title_color")) {
                // Color.parseColor throws IllegalArgumentException for a stored string that is
                // neither a #RRGGBB or #AARRGGBB value nor a known color name.
                title.setTextColor(Color.parseColor(prefs.getString("pref_debug_custom_title_color", "#FF0000")));
            }
        }

        TextView desc  = (TextView) preference.findViewById(android.R.id.summary);
        if (desc != null) {
            desc.setTypeface(roboto);
        }
    }

}
