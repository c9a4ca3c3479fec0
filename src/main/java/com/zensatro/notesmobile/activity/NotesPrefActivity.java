/*
 * Settings screen that opens the settings fragment directly instead of a headers list.
 * isValidFragment lets only that fragment or one named in the headers resource be loaded. An
 * analytics session runs between onStart and onStop when analytics is enabled, and the saved
 * orientation is applied on every resume.
 */
package com.zensatro.notesmobile.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.fragment.SettingsFragment;
import com.zensatro.notesmobile.util.OrientationHelper;

import java.util.ArrayList;
import java.util.List;

public class NotesPrefActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Show the settings fragment directly, without the headers list
		getIntent().putExtra(EXTRA_SHOW_FRAGMENT, SettingsFragment.class.getName());
		// Both extras go on the Intent before super.onCreate because PreferenceActivity reads them
		// there to choose the fragment and hide the headers.
		getIntent().putExtra(EXTRA_NO_HEADERS, true);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Start Flurry session
		if (FlurryReporter.isFlurryEnabled(this)) {
			FlurryAgent.onStartSession(this, FlurryReporter.getApiKey(this));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stop Flurry session
		if (FlurryReporter.isFlurryEnabled(this)) {
			FlurryAgent.onEndSession(this);
		}
	}

	@Override
	protected boolean isValidFragment(final String fragmentName) {
		// PreferenceActivity loads a fragment only if this returns true; the settings fragment is
		// accepted at once, and any other name only if a header built from R.xml.pref_headers
		// points to it.
		if (SettingsFragment.class.getName().equals(fragmentName)) {
			return true;
		}
		final List<Header> headers = new ArrayList<Header>();
		onBuildHeaders(headers);
		for (final Header header : headers) {
			// A null name matches no header and falls through to false.
			if (fragmentName != null && fragmentName.equals(header.fragment)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBuildHeaders(final List<Header> target) {
		loadHeadersFromResource(R.xml.pref_headers, target);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar's home button closes the screen, since DISPLAY_HOME_AS_UP was enabled
			// in onCreate.
			finish();
			break;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Enforce user's orientation
		OrientationHelper.applySavedOrientation(this);
	}

}
