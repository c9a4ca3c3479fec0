/*
 * Shows the bundled help page in a WebView with JavaScript, saved passwords and saved form data
 * turned off and zoom turned on. loadHelp reads the raw help resource, puts the app's full name in
 * place of its tag and loads the result as HTML, while HelpWebViewClient handles the page's
 * navigation. Back steps through the WebView history before leaving, and the action bar's home
 * button closes the screen.
 */
package com.zensatro.notesmobile.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.util.OrientationHelper;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class is for the help activity.
 */
public class HelpActivity extends Activity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        webView = (WebView)findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(false);
        settings.setSupportZoom(true);
        
		webView.setWebViewClient(new HelpWebViewClient(this));

		loadHelp();

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);

    }
    
	@Override
	protected void onStart() {
		super.onStart();
		if(FlurryReporter.isFlurryEnabled(this)){
			FlurryAgent.onStartSession(HelpActivity.this, FlurryReporter.getApiKey(this));
		}
	}
	
	@Override
	protected void onStop() {
        super.onStop();
        if(FlurryReporter.isFlurryEnabled(HelpActivity.this)){
        	FlurryAgent.onEndSession(HelpActivity.this);
        } 
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the WebView has history, and steps back to the previous page (the
		// help page keeps its own entry). Back leaves the activity only once there is no history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            this.finish();
        }
        // Every item is reported as handled: home finishes, and no item reaches the superclass.
        return true;
    }

	@Override
	public void onResume() {
		super.onResume();
		// The saved orientation is applied again on each resume, so a change made elsewhere takes
		// effect when returning here.
		OrientationHelper.applySavedOrientation(this);
	}
	
	/** Loads the help page from the raw resource, with the app's name in place of its tag. */
	private void loadHelp() {
		InputStream is = getResources().openRawResource(R.raw.help);
		byte[] buffer;
		try {
			// The buffer is sized from available() and filled by a single read; the bytes are
			// decoded with the platform default charset and then handed to the WebView as UTF-8.
			buffer = new byte[is.available()];
			is.read(buffer);
			String htmlText = new String(buffer);
			htmlText = injectAppName(htmlText);
			webView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
		} catch (IOException ex) {
			// On a read failure the error is logged and the WebView stays empty; the stream is
			// closed in either case.
			Log.e("HelpActivity", ex.getMessage(), ex);
		} finally {
			IOUtils.closeQuietly(is);
		}
	}

	private String injectAppName(String htmlText) {
		final String oldTag = "@APP_FULLNAME@";
		final String newTag = getString(R.string.app_fullname);
		// replaceAll treats the tag as a regular expression and the app name as a replacement
		// pattern, so a '$' or '\' in the name is interpreted rather than copied.
		return htmlText.replaceAll(oldTag, newTag);
	}
}
