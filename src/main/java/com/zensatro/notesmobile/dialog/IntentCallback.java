/*
 * Callback that hands a received Intent to its implementer.
 */
package com.zensatro.notesmobile.dialog;

import android.content.Intent;

public interface IntentCallback {
	public void onIntentReceived(Intent intent);
}
