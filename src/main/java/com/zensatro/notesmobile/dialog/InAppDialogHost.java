/*
 * Gives InAppDialog the purchaser it calls when the buy button is tapped.
 */
package com.zensatro.notesmobile.dialog;

import com.zensatro.notesmobile.inapp.InAppPurchaser;

public interface InAppDialogHost {
	public InAppPurchaser getPurchaser();
}
