/*
 * Builds the general settings screen from XML, optionally adds debug preferences, and then wires
 * individual entries. The about and ink collection entries open activities. The flag, handedness
 * and action entries keep their summaries in step with the stored value, and the orientation entry
 * applies its lock to the host activity. Resource booleans decide whether debug preferences
 * appear, whether handedness is kept, and whether ink collection is enabled. Every setup method
 * looks up preferences by key, so it must run after addPreferencesFromResource has loaded the XML.
 * Summaries are set once from SharedPreferences here, and later from the new value in change
 * listeners, which run before the value is saved.
 */
package com.zensatro.notesmobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.AboutActivity;
import com.zensatro.notesmobile.activity.InkCollectionSettingsActivity;
import com.zensatro.notesmobile.util.OrientationHelper;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);

        // One SharedPreferences instance is read here and passed to the setup helpers that need
        // stored values.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final boolean unlockedDebug = getActivity().getResources().getBoolean(R.bool.unlocked_debug_mode);
        // The stored easter egg flag is only consulted when the resources do not unlock debug mode
        boolean showDebug = (!unlockedDebug && prefs.contains("pref_easter_egg_debug_activation"))
                ? prefs.getBoolean("pref_easter_egg_debug_activation", false) : unlockedDebug;

        // Example: with the resource false and no stored flag, showDebug is false; with the
        // resource false and a stored true, it is true; with the resource true, it is true
        // whatever is stored.
        if (showDebug) {
            // Debug preferences are added after the general ones, so they appear at the end of the
            // screen.
            addPreferencesFromResource(R.xml.pref_debug);
        }

        setupAboutPreference();
        setupFlagSummary(prefs);

        setupHandednessPreference(prefs);

        setupActionPreference(prefs);

        setupInkCollectionPreference();
        // The activity is kept in a final local so the anonymous listener can pass it to
        // OrientationHelper.
        final Activity activity = getActivity();
        final Preference orientationPreference = findPreference(getString(R.string.pref_orientation_key));
        orientationPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is cast to Boolean, so the orientation preference must store a boolean
                // value; returning true accepts and stores the change.
                OrientationHelper.setOrientationLock(activity, (Boolean) newValue);
                return true;
            }
        });
    }

    private void setupAboutPreference() {
        // The title is formatted with the app name, and returning true from the click listener
        // marks the click as handled after AboutActivity is started.
        final Preference aboutPreference = findPreference(getString(R.string.pref_about_key));
        aboutPreference.setTitle(getString(R.string.pref_about_title, getString(R.string.app_name)));
        aboutPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
                return true;
            }
        });
    }

    private void setupInkCollectionPreference() {
        // When the resource enables ink collection, the entry gets a summary with the app name and
        // opens InkCollectionSettingsActivity on click.
        final boolean enabledInkCollection = getActivity().getResources().getBoolean(R.bool.unlocked_ink_collection);

        if (enabledInkCollection) {
            final Preference inkCollectionPreference = findPreference(getString(R.string.pref_ink_collection_key));
            inkCollectionPreference.setSummary(getString(R.string.pref_ink_collection_summary,  getString(R.string.app_name)));
            inkCollectionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(getActivity(), InkCollectionSettingsActivity.class));
                    return true;
                }
            });
        } else {
            // Otherwise the entry stays on screen but is disabled and has no click listener.
            findPreference(getString(R.string.pref_ink_collection_key)).setEnabled(false);
        }
    }

    private void setupFlagSummary(final SharedPreferences prefs) {
        final Preference flagPreference = findPreference(getString(R.string.pref_flag_show_front_key));

        // The flag preference is stored as a string, so it is compared with "true" rather than
        // read as a boolean; any other stored string shows the false summary.
        if ("true".equals(prefs.getString(getString(R.string.pref_flag_show_front_key), getString(R.bool.pref_flag_show_front_default)))) {
            flagPreference.setSummary(R.string.pref_flag_show_front_summary_true);
        } else {
            flagPreference.setSummary(R.string.pref_flag_show_front_summary_false);
        }

        flagPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // The listener receives the value about to be saved, so the summary changes
                // together with the user's choice.
                if (((String) newValue).equals("true")) {
                    preference.setSummary(R.string.pref_flag_show_front_summary_true);
                } else {
                    preference.setSummary(R.string.pref_flag_show_front_summary_false);
                }
                return true;
            }
        });
    }

    private void setupActionPreference(final SharedPreferences prefs) {
        final Preference actionPreference = findPreference(getString(R.string.pref_action_key));
        // The initial summary comes from the stored action, or from the default string resource
        // when nothing is stored.
        updateActionSummary(actionPreference, prefs.getString(getString(R.string.pref_action_key), getString(R.string.pref_action_default)));

        actionPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                updateActionSummary(preference, (String) newValue);
                return true;
            }
        });
    }

    final void updateActionSummary(Preference preference, String action) {
        // Matching ignores case, so "MOVE" selects the move summary; any value other than ask,
        // move or copy leaves the current summary as it is.
        if ("ask".equalsIgnoreCase(action)) {
            preference.setSummary(R.string.pref_action_summary_ask);
        } else if ("move".equalsIgnoreCase(action)) {
            preference.setSummary(R.string.pref_action_summary_move);
        } else if ("copy".equalsIgnoreCase(action)) {
            preference.setSummary(R.string.pref_action_summary_copy);
        }
    }

    private void setupHandednessPreference(final SharedPreferences prefs) {
        final boolean unlockedHandedness = getResources().getBoolean(R.bool.unlocked_handedness);
        final Preference handednessPreference = findPreference(getString(R.string.pref_handedness_key));
        // When the handedness resource is off, the preference is removed from the screen rather
        // than disabled.
        if (unlockedHandedness) {
            // Only "right" gives the right-hand summary; every other stored value, including
            // unknown ones, shows the left-hand summary.
            if ("right".equals(prefs.getString(getString(R.string.pref_handedness_key), getString(R.string.pref_handedness_default)))) {
                handednessPreference.setSummary(R.string.pref_handedness_summary_right);
            } else {
                handednessPreference.setSummary(R.string.pref_handedness_summary_left);
            }

            handednessPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    if (((String) newValue).equals("right")) {
                        preference.setSummary(R.string.pref_handedness_summary_right);
                    } else {
                        preference.setSummary(R.string.pref_handedness_summary_left);
                    }
                    return true;
                }
            });
        } else {
            // Removal goes through the editing category, so the handedness entry must be a direct
            // child of that category in the XML for it to disappear.
            PreferenceCategory pref = (PreferenceCategory) findPreference(getString(R.string.pref_category_editing_key));
            pref.removePreference(handednessPreference);
        }
    }
}
