/*
 * Runs the tutorial through one TutorialViewManager, which this activity registers in onStart,
 * unregisters in onStop and saves with the instance state. The options menu's next item advances
 * the tutorial, and the manager reports back through onStepChanged to show or hide that item. When
 * the tutorial finishes, the activity closes and clears the global flag.
 */
package com.zensatro.notesmobile.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.manager.view.tutorial.TutorialListener;
import com.zensatro.notesmobile.manager.view.tutorial.TutorialViewManager;
import com.zensatro.notesmobile.util.GlobalFlag;

/**
 * This activity is used as part of the app tutorial. Its GUI consists of a
 * single {@link TutorialViewManager} with enhanced menu control.
 */
public class TutorialActivity extends FragmentActivity implements TutorialListener {

	private TutorialViewManager tutorialController;

	private MenuItem languagesMenuItem;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);

		// The extra defaults to true when absent; when false, the screen gets up navigation and
		// the about dialog title instead.
		final boolean languages = getIntent().getBooleanExtra("displayLanguages", true);
		final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
		tutorialController = new TutorialViewManager(this, languages, rootView, getSupportFragmentManager(), savedInstanceState, this, false);

		if (!languages) {
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);

			setTitle(R.string.about_watc_dialog_title);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_tutorial, menu);
		languagesMenuItem = menu.findItem(R.id.nextMenuItem);
		// Visibility is set from the controller when the menu is built; after that, onStepChanged
		// keeps it current.
		languagesMenuItem.setVisible(tutorialController.isNextEnabled());
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (FlurryReporter.isFlurryEnabled(this)) {
			FlurryAgent.onStartSession(this, FlurryReporter.getApiKey(this));
		}
		tutorialController.register();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (FlurryReporter.isFlurryEnabled(this)) {
			FlurryAgent.onEndSession(this);
		}
		tutorialController.unregister();
	}

	@Override
	public void onTutorialFinished() {
		finish();

		// The global flag is cleared right after finish is requested, so it is off once the
		// tutorial is done.
		GlobalFlag.setEnabled(false);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		tutorialController.saveState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.nextMenuItem:
			// The next item only advances the step; whether it stays visible is decided by the
			// controller through onStepChanged.
			tutorialController.advanceStep();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStepChanged(final boolean languagesEnabled) {
		// Step changes can arrive before onCreateOptionsMenu has stored the item, so they are
		// ignored until then.
		if (languagesMenuItem != null) {
			languagesMenuItem.setVisible(languagesEnabled);
		}
	}

}
