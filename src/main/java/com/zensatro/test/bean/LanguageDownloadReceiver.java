/*
 * Listens for language-update result broadcasts for a LanguageDownloader. A missing or -1 result
 * extra is logged and toasted with the deprecated-language extra. Then, whatever the action or
 * result, the completion callback is posted to the UI thread through the owner's context.
 */
package com.zensatro.test.bean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.test.util.UiUtils;

class LanguageDownloadReceiver extends BroadcastReceiver {
    final LanguageDownloader owner;
    private Runnable onComplete;

    public LanguageDownloadReceiver(LanguageDownloader owner, Runnable onComplete) {
        this.owner = owner;
        this.onComplete = onComplete;
    }

    @Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().compareTo(ResourceManagerConstants.ACTION_UPDATE_LANG_RESULT) == 0) {
			int result = intent.getIntExtra(ResourceManagerConstants.EXTRA_UPDATE_RESULT, -1);
			if (result == -1) {
				TestLogs.error("Error during the current language download");
				String deprecatedLang = intent.getStringExtra(ResourceManagerConstants.EXTRA_LANG_DEPRECATED);
				UiUtils.showToast(owner.context, "Language download issue : " + deprecatedLang, Toast.LENGTH_SHORT);
			}
		}
		TestLogs.debug("End of language receiving");
        // Runs after a success too, so the callback itself checks availability before
        // unregistering.
        UiUtils.runOnUiThread2(owner.context, onComplete);
	}
}
