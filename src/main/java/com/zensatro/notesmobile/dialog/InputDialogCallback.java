/*
 * Receives the confirmed text, together with the result code and extra bundle given to
 * InputDialogBuilder.
 */
package com.zensatro.notesmobile.dialog;

import android.os.Bundle;

public interface InputDialogCallback {
	public void onInputConfirmed(int code, String input, Bundle bundle);
}
