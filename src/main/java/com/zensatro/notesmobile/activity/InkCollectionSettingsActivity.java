/*
 * Shows the ink collection settings screen, with an on/off switch placed in the action bar instead
 * of the layout. The switch starts from the stored preference, and each change writes the
 * preference and reports it to Flurry with this screen's source label. As in
 * InkCollectionActivity, creating the screen also records that the ink collection information has
 * been seen.
 */
package com.zensatro.notesmobile.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.network.InkCollectionPreferences;

/**
 * This activity lets the user turn ink collection on or off. 
 */
public class InkCollectionSettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	private Switch switchToggle;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_ink_collection_settings);
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);

		actionBar.setTitle(getString(R.string.ink_collection_activity_title,
				getString(R.string.app_name)));		
		
		switchToggle = new Switch(this);
		switchToggle.setChecked(InkCollectionPreferences.isInkCollectionEnabled(getApplicationContext()));
		switchToggle.setPadding(0, 0, 10, 0);
        
		// This call's mask covers only the custom-view bit, so the home-as-up option set above
		// stays on.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);       
		// The switch is sized to its content and pinned to the end of the bar, centered
		// vertically.
		actionBar.setCustomView(switchToggle, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));		
		// The listener is attached after setChecked, so setting the initial state neither writes
		// the preference nor sends a report.
		switchToggle.setOnCheckedChangeListener(this);		
		
		final TextView login_information_text = (TextView) findViewById(R.id.ink_information_text);
		login_information_text.setMovementMethod(LinkMovementMethod.getInstance());

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("SHARED_PREF_INK_COLLECTION:info", true);
		// Same key and value as InkCollectionActivity writes; commit writes synchronously.
		editor.commit();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(FlurryReporter.isFlurryEnabled(this)){
			FlurryAgent.onStartSession(this, FlurryReporter.getApiKey(this));
		}
	}
	
	@Override
	protected void onStop() {
        super.onStop();
        if(FlurryReporter.isFlurryEnabled(this)){
        	FlurryAgent.onEndSession(this);
        } 
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			processed = true;
			break;
		}
		return processed ? true : super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every toggle both stores the new state and sends a Flurry event, with no comparison
		// against the value already stored.
		InkCollectionPreferences.setInkCollectionEnabled(getApplicationContext(), isChecked);
		FlurryReporter.reportInkCollection(getApplicationContext(), isChecked, "settinge");
	}
}
