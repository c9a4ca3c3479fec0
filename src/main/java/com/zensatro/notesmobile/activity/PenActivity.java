package com.zensatro.notesmobile.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.controller.ConversionController.TypeConversion;
import com.zensatro.notesmobile.controller.selection2.SelectionStateBundles;
import com.zensatro.notesmobile.manager.view.page.style.StyleListener;
import com.zensatro.notesmobile.manager.view.page.style.TextStylePanel;
import com.zensatro.notesmobile.util.BundleHelper;

/**
 * This is the activity used to edit the text style and convert the selected
 * text.
 */
public class PenActivity extends FragmentActivity implements View.OnClickListener, StyleListener {

	/** The model containing the settings. */
	private TextStylePanel penController;

	/**
	 * The settings the caller passed in; used as the baseline for removeUnchanged() and
	 * copyState(). Null if the caller sent no "penSettings" extra.
	 */
	private Bundle penSettings;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pen);

		// Customize the action bar
		setupActionBar();

		// Initialize the pen model
		penController = new TextStylePanel(this, getWindow().getDecorView());
		penController.addListener(this);

		// Load the saved pen settings
		BundleHelper.applyBundleToView(penController, getIntent().getBundleExtra("penSettings"));
		penSettings = getIntent().getBundleExtra("penSettings");
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (FlurryReporter.isFlurryEnabled(this)) {
			FlurryAgent.onStartSession(this, FlurryReporter.getApiKey(this));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (FlurryReporter.isFlurryEnabled(this)) {
			FlurryAgent.onEndSession(this);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every exit path (done, reset, abort), so all of them close with the same
		// animation pair.
		overridePendingTransition(R.anim.stable, R.anim.exterior);
	}

	// {{ PenController Handling
	@Override
	public void onFontChanged(final String family, final Typeface typeface) {
		// No define action for this operation
	}

	@Override
	public void notifyScale(final float scale) {
		// No define action for this operation
	}

	@Override
	public void onLanguageChanged(final String data) {
		// No define action for this operation
	}

	@Override
	public void onColorSelected(final int position) {
		// No define action for this operation
	}

	@Override
	public void onBoldChanged(final boolean loading) {
		// No define action for this operation
	}
	// }}

	// {{ Interaction Handling

	@Override
	public void onClick(final View view) {
		// Only Done sets a result. Any other click, including iconReset, finishes without one, so
		// the caller receives RESULT_CANCELED.
		if (view.getId() == R.id.iconDone) {
			// Return the edited settings in the intent
			final Intent output = BundleHelper.toIntent(penController);
			final Bundle data = output.getBundleExtra("bundle");

			// Runs on the same "bundle" extra before returnResult() calls copyState() on it.
			SelectionStateBundles.removeUnchanged(penSettings, data);
			returnResult(output);
		} else {
			// Abort the text edition
			finish();
		}
	}

	@Override
	public void onConversionChanged(final TypeConversion type, final String language) {
		final Intent output = BundleHelper.toIntent(penController);
		final Bundle data = output.getBundleExtra("bundle");
		SelectionStateBundles.removeUnchanged(penSettings, data);
		// Stored as an ordinal, so the receiver must map it back through TypeConversion.values();
		// reordering the enum constants changes its meaning.
		data.putInt("typeTo", type.ordinal());
		data.putString("language", language);
		returnResult(output);
	}

	@Override
	public void onStyleCleared() {
		// Cancel changes
		finish();
	}

	// }}

	// {{ Utilities

	private void returnResult(Intent data) {
		// The Bundle held in the Intent is modified in place, so these changes travel with the
		// returned data.
		Bundle output = data.getBundleExtra("bundle");
		SelectionStateBundles.copyState(penSettings, output);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Configures the action bar with the style layout.
	 */
	private void setupActionBar() {
		// Inflate the header
		final LayoutInflater layoutView = (LayoutInflater) getActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		final View headerView = layoutView.inflate(R.layout.view_formatting, null);

		// Setup the actions
		headerView.findViewById(R.id.iconDone).setOnClickListener(this);
		headerView.findViewById(R.id.iconReset).setOnClickListener(this);

		// Configure the action bar
		final ActionBar actionBar = getActionBar();
		// Shows the custom header view and hides the title and home icon.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setCustomView(headerView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
	}
	// }}
}
