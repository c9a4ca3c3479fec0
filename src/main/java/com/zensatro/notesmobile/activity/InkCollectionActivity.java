/*
 * Shows the ink collection information screen, with a close button and a consent checkbox whose
 * state is read from and written to InkCollectionPreferences. Opening the screen records in the
 * default shared preferences that the information has been seen, using the same flag
 * InkCollectionSettingsActivity sets. Each tap on the checkbox stores the new choice and reports
 * it to Flurry with "startup screen" as its source.
 */
package com.zensatro.notesmobile.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.network.InkCollectionPreferences;

/**
 * This activity shows the ink collection information screen. 
 */
public class InkCollectionActivity extends Activity implements View.OnClickListener {

	private CheckBox consentCheckBox;

	private Button closeButton;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.ink_collection_information);
		// The close row is made visible here, so this screen always offers the close button.
		findViewById(R.id.close_layout).setVisibility(View.VISIBLE);
		closeButton = ((Button) findViewById(R.id.close_button));
		closeButton.setOnClickListener(this);

		final TextView login_information_text = (TextView) findViewById(R.id.ink_information_text);
		// LinkMovementMethod makes the links inside the information text tappable.
		login_information_text.setMovementMethod(LinkMovementMethod.getInstance());
		
		consentCheckBox = (CheckBox) findViewById(R.id.enable_ink_checkbox);
		consentCheckBox.setChecked(InkCollectionPreferences.isInkCollectionEnabled(getApplicationContext()));
		consentCheckBox.setOnClickListener(this);
		
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// Written on every creation, so the flag stays true once the screen has been shown.
		editor.putBoolean("SHARED_PREF_INK_COLLECTION:info", true);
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
	public void onClick(final View v) {
		// Views are matched by reference against the two fields; clicks from any other view do
		// nothing.
		if (v == closeButton) {
			finish();
		} else if (v == consentCheckBox) {
			// isChecked already holds the state after the tap, so the stored value matches what
			// the user sees.
			InkCollectionPreferences.setInkCollectionEnabled(this, consentCheckBox.isChecked());
			FlurryReporter.reportInkCollection(getApplicationContext(), consentCheckBox.isChecked(), "startup screen");
		}
	}
}
