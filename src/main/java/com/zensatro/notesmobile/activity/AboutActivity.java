/*
 * Shows the app's about screen: a version line, rows that open the license and privacy texts, and
 * a version label that reacts to taps and long presses. onCreate registers this activity as the
 * click listener for every row and for the version label, and onClick picks the action by view id.
 * License and privacy text go through showDocument, which uses a boolean resource to choose
 * between an in-place WebView dialog and WebViewActivity. Taps on the version label switch its
 * text back and forth and count toward a stored debug flag, while a long press copies whatever the
 * label currently shows.
 */
package com.zensatro.notesmobile.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.util.AppVersion;
import com.zensatro.notesmobile.util.ResourceUtils;

public class AboutActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Counts taps on the version label, starting at -1 from onCreate so the first tap brings it to
	 * 0; toggleVersionText compares it against 20.
	 */
	private int clickCount;
	/**
	 * True while the label shows the revision and device id, so the next tap switches back to the
	 * version name; copyVersionToClipboard reads it to name the clip.
	 */
	private boolean showVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setTitle(getString(R.string.about_activity_title, getString(R.string.app_name)));

		final TextView versionText = (TextView) findViewById(R.id.version_text);
		versionText.setText(getString(R.string.about_activity_version) + " "
				+ AppVersion.getVersionName(this));

		findViewById(R.id.contact_row).setOnClickListener(this);
		findViewById(R.id.company_website_text).setOnClickListener(this);
		findViewById(R.id.company_mail_text).setOnClickListener(this);
		findViewById(R.id.developpers_guides_row).setOnClickListener(this);
		findViewById(R.id.portal_row).setOnClickListener(this);
		findViewById(R.id.license_row).setOnClickListener(this);
		findViewById(R.id.privacy_row).setOnClickListener(this);
		versionText.setOnClickListener(this);
		versionText.setOnLongClickListener(this);

		// Starting below zero means the count reaches 21, the first value above 20, on the 22nd
		// tap.
		clickCount = -1;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The same enabled check guards the end of the session in onStop, so starts and ends are
		// paired.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = false;
		switch (item.getItemId()) {
		// Up finishes this screen rather than navigating to a parent; other items are passed to
		// the framework.
		case android.R.id.home:
			finish();
			processed = true;
			break;
		}
		return processed ? true : super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.license_row:
			showLicense();
			break;
		case R.id.privacy_row:
			showPrivacy();
			break;
		case R.id.version_text:
			toggleVersionText();
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.version_text:
			copyVersionToClipboard();
			break;
		}
		// Returning true consumes the long press, so Android does not also deliver a click that
		// would toggle the label.
		return true;
	}

	private void showLicense() {
		showDocument(R.string.license_row_text,
				ResourceUtils.readRawResource(getResources(), R.raw.licenses));
	}

	private void showPrivacy() {
		showDocument(R.string.privacy_policy_row_text, ResourceUtils.loadTemplateText(getResources()));
	}

	private void toggleVersionText() {
		final TextView versionText = (TextView) findViewById(R.id.version_text);
        Context applicationContext = getApplicationContext();        
        final String appID = GeometryUtils.getDeviceId(applicationContext);	
		// showVersion is read before it flips: when it is false the label gets the git revision
		// and device id, and when it is true it gets back the version name plus a trailing space.
		final String text = showVersion ? getString(R.string.about_activity_version) + " "
				+ AppVersion.getVersionName(this) + " " : AppVersion.getGitRevision(this)+" - "+appID;
		versionText.setText(text);	
		showVersion = !showVersion;
		clickCount++;
		// hidden switch: enough taps on the version text turn on debug mode
		if (clickCount > 20){
			// From the 22nd tap on, every further tap writes the flag again and shows the toast
			// again; commit writes synchronously.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("pref_easter_egg_debug_activation", true);
			editor.commit();
			Toast.makeText(applicationContext, "Hell Yeah!! Activate debug mode...", Toast.LENGTH_SHORT).show();			
		}
	}

	private void showDocument(int titleId, String text) {
		// The boolean resource chooses the dialog path or the separate activity, so its value can
		// differ per resource configuration.
		if (getResources().getBoolean(R.bool.use_legacy_compat_for_view_document)) {
			showDocumentDialog(titleId, text);
		} else {
			openDocumentActivity(titleId, text);
		}
	}

	private void showDocumentDialog(final int titleId, final String text) {
		final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(titleId);
		dlg.setNegativeButton(R.string.close, null);
		final WebView webView = new WebView(this);
		// The text is loaded with a placeholder base URL and a MIME type guessed from the text
		// itself, so one path serves both documents.
		webView.loadDataWithBaseURL("fake", text, ResourceUtils.detectMimeType(text), "UTF-8", null);
		dlg.setView(webView);
		dlg.show();
	}

	private void openDocumentActivity(final int titleId, final String text) {
		final Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", titleId);
		// WebViewActivity receives the title as a string resource id and the document body itself
		// as a string under this key.
		intent.putExtra("resId", text);
		startActivity(intent);
	}

	private void copyVersionToClipboard() {
		final TextView versionText = (TextView) findViewById(R.id.version_text);

		// The label mirrors showVersion: when it is true the label holds the revision text, so the
		// clip is labeled SHA1.
		final String name = showVersion ? "SHA1" : "version";
		final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		final ClipData clip = ClipData.newPlainText(name, versionText.getText());
		clipboard.setPrimaryClip(clip);

		final CharSequence text = getString(R.string.toast_msg_copied_to_clipboard) + " "
				+ versionText.getText();
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
