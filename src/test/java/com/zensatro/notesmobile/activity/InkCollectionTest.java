/*
 * Drives the first-start consent flow through real activities and checks the stored preference
 * after each step. On a phone, the launcher starts an information activity whose checkbox stores
 * the choice at once. On a sw600dp screen, the same question is a dialog fragment found by tag. A
 * second launch must ask nothing. The phone test then reaches the ink collection settings through
 * the menu and the preference screen and turns the setting off with the action bar switch.
 */
package com.zensatro.notesmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.CheckBox;
import android.widget.Switch;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.network.InkCollectionPreferences;
import com.zensatro.resourcemanager.ui.data.LanguagePreferences;
import com.zensatro.notesmobile.fragment.ScreensTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Ink collection consent: asked once at the start (the information screen on a phone), stored,
 * and changed later from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class InkCollectionTest {

	/** A new process for the app: its language singleton starts over with this test's application. */
	@Before
	@After
	public void newProcess() throws Exception {
		// Clearing this private static field by reflection before and after each test keeps a
		// manager built around one test's application out of the next test.
		java.lang.reflect.Field instance = LanguageManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void consentIsAskedAtTheStartStoredAndChangedInTheSettings() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a language is installed, so the start shows no tutorial
		new LanguagePreferences(RuntimeEnvironment.getApplication()).addLanguage("en_US");

		NotebooksActivity notebooks = ScreensTest.launcher();
		// The consent screen is identified by the intent the launcher started, not by a screen on
		// display.
		Intent asked = shadowOf(notebooks).getNextStartedActivity();
		assertEquals(InkCollectionActivity.class.getName(), asked.getComponent().getClassName());
		InkCollectionActivity info = Robolectric.buildActivity(InkCollectionActivity.class, asked).setup().get();
		CheckBox consent = (CheckBox) info.findViewById(R.id.enable_ink_checkbox);
		assertFalse(consent.isChecked());
		consent.performClick();
		// The click alone stores consent, before the screen is closed.
		assertTrue(InkCollectionPreferences.isInkCollectionEnabled(info));
		info.findViewById(R.id.close_button).performClick();
		assertTrue(info.isFinishing());

		// asked once: the next start opens no information screen
		notebooks = ScreensTest.launcher();
		// On the second launch, no activity is started at all.
		assertNull(shadowOf(notebooks).getNextStartedActivity());

		shadowOf(notebooks).clickMenuItem(R.id.NOTEBOOKS_note_preferences);
		Activity prefs = Robolectric.buildActivity(NotesPrefActivity.class,
				shadowOf(notebooks).getNextStartedActivity()).setup().get();
		// Runs posted work so the preference fragment is attached before the fragment manager is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		PreferenceScreen screen = ((PreferenceFragment) prefs.getFragmentManager().getFragments().get(0)).getPreferenceScreen();
		Preference item = screen.findPreference(prefs.getString(R.string.pref_ink_collection_key));
		// Finds the preference's position in the root adapter and clicks at that position, as a
		// tap would. This opens the settings activity.
		for (int i = 0; i < screen.getRootAdapter().getCount(); i++)
			if (screen.getRootAdapter().getItem(i) == item)
				screen.onItemClick(null, null, i, 0);
		Intent opened = shadowOf(prefs).getNextStartedActivity();
		Activity inkSettings = Robolectric.buildActivity(InkCollectionSettingsActivity.class, opened).setup().get();
		Switch toggle = (Switch) inkSettings.getActionBar().getCustomView();
		// The switch shows the consent stored on the information screen, and clicking it stores
		// the opposite.
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(InkCollectionPreferences.isInkCollectionEnabled(inkSettings));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void onATabletTheStartAsksConsentInADialogAndStoresIt() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new LanguagePreferences(RuntimeEnvironment.getApplication()).addLanguage("en_US");

		NotebooksActivity notebooks = ScreensTest.launcher();
		// On a sw600dp screen, the launcher shows the question as a dialog fragment with this tag
		// instead of starting an activity.
		DialogFragment asked = (DialogFragment) notebooks.getSupportFragmentManager().findFragmentByTag("InkCollectionDialogFragment");
		CheckBox consent = (CheckBox) asked.getDialog().findViewById(R.id.ink_collection);
		assertFalse(consent.isChecked());
		consent.performClick();
		// As on a phone, the checkbox stores the choice before any button is pressed.
		assertTrue(InkCollectionPreferences.isInkCollectionEnabled(notebooks));
		((AlertDialog) asked.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the positive button and a looper idle, the dialog is either gone or no longer
		// showing.
		assertFalse(asked.getDialog() != null && asked.getDialog().isShowing());

		// asked once
		notebooks = ScreensTest.launcher();
		// The second launch adds no new dialog fragment and leaves the stored consent unchanged.
		assertNull(notebooks.getSupportFragmentManager().findFragmentByTag("InkCollectionDialogFragment"));
		assertTrue(InkCollectionPreferences.isInkCollectionEnabled(notebooks));
	}
}
