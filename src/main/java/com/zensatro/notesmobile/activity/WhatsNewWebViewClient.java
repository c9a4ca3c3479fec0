package com.zensatro.notesmobile.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This custom WebViewClient prevent visited links from launching the browser
 */
class WhatsNewWebViewClient extends WebViewClient {
    
    final WhatsNewActivity activity;
    
    WhatsNewWebViewClient(final WhatsNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Every URL loads in this same view, and returning true keeps the browser from taking it.
        view.loadUrl(url);
        return true;
    }
}
