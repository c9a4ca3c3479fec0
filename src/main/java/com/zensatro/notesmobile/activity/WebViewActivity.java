/*
 * Shows a string from the launching intent in a WebView, titled by a resource id from the same
 * intent. The up button closes the screen, and analytics sessions span onStart to onStop.
 */
package com.zensatro.notesmobile.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.util.ResourceUtils;

/** Activity displaying the content passed in its intent in a web view. */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help);
        // With DISPLAY_HOME_AS_UP as the mask, only that option is turned on and the other display
        // options keep their values.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);

        // The "resId" extra carries the page content string itself, which is loaded directly
        // below.
        final String asset = getIntent().getStringExtra("resId");
        final int titleId = getIntent().getIntExtra("title", 0);
        setTitle(titleId);
        final WebView webView = (WebView) findViewById(R.id.webview);
        // The MIME type is detected from the content; "fake" goes in as the base URL and null as
        // the history URL.
        webView.loadDataWithBaseURL("fake", asset, ResourceUtils.detectMimeType(asset), "UTF-8", null);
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
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home finishes the activity but still falls through to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

}
