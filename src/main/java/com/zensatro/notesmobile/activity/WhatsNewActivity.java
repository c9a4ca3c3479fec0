/*
 * Shows a bundled HTML page of new features in a WebView. The raw resource is read whole and its
 * app-name placeholder is replaced with a string resource. The page is loaded with JavaScript off
 * and zoom on. Links open inside the same view through WhatsNewWebViewClient, Back steps through
 * that view's history before leaving, and the up button finishes the activity.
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
 * Simple activity that shows new features since last versions.
 */
public class WhatsNewActivity extends Activity {

    private WebView webView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whats_new);

        webView = (WebView) findViewById(R.id.whats_new);
        // Password and form-data saving are off and JavaScript is disabled, so the page is shown
        // as static HTML with zoom.
        final WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setSupportZoom(true);
        // Set before loadWhatsNew so link clicks in the loaded page stay in this view.
        webView.setWebViewClient(new WhatsNewWebViewClient(this));
        loadWhatsNew();
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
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
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        boolean ret = false;
        // When Back is pressed with history, the view goes back to the previous page (the
        // "whats_new" page keeps its own entry). Without history, the default Back handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, keyEvent);
        }
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so no item reaches the superclass handler.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume, so a saved orientation choice holds after returning to this
        // screen.
        OrientationHelper.applySavedOrientation(this);
    }

    private void loadWhatsNew() {
        final InputStream raw_stream = getResources().openRawResource(R.raw.whats_new);
        try {
            // The buffer is sized by available() and filled with one read, and the bytes are
            // decoded with the platform default charset.
            byte[] buffer = new byte[raw_stream.available()];
            raw_stream.read(buffer);
            final String whatsNew = new String(buffer);
            webView.loadDataWithBaseURL(null, applyAppName(whatsNew), "text/html", "utf-8", null);
        } catch (final IOException e) {
            // On a read error nothing is loaded and the view stays blank; the finally block closes
            // the stream either way.
            Log.e("WhatsNewActivity", e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(raw_stream);
        }
    }

    private String applyAppName(final String input) {
        // Every "@APP_FULLNAME@" is replaced with the whats_new_title string; replaceAll reads the
        // placeholder as a regex, which has no special characters here, and the title as
        // replacement text.
        return input.replaceAll("@APP_FULLNAME@", getString(R.string.whats_new_title));
    }
}
