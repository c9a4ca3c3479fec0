/*
 * Ties a definition WebView's page events to its DefinitionViewerActivity: once a page finishes,
 * the activity's progress bar is hidden, and when loading fails the activity shows one of two
 * messages chosen by the error code.
 */
package com.zensatro.notesmobile.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client for definition viewer.
 */
class DefinitionWebViewClient extends WebViewClient {
    
    final DefinitionViewerActivity activity;
    
    DefinitionWebViewClient(final DefinitionViewerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPageFinished(final WebView view, final String url) {
        // INVISIBLE hides the bar but keeps its layout space.
        activity.progressBar.setVisibility(View.INVISIBLE);
        super.onPageFinished(view, url);
    }
    
    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        // Host lookup failures and other errors get different messages
        if (errorCode == ERROR_HOST_LOOKUP) {
            // Only ERROR_HOST_LOOKUP reaches this branch; every other error code shows the
            // not-found message.
            activity.showErrorMessage();
        } else {
            activity.showNotFoundMessage();
        }
    }    
}
