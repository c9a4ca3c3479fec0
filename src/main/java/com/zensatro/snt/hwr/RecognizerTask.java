/*
 * Applies an input-method configuration on a background thread after ending the owner's session,
 * and reports whether the input method accepted it. The result reaches the owner from
 * onPostExecute, or directly when awaitResult blocks for it.
 */
package com.zensatro.snt.hwr;

import android.os.AsyncTask;

import com.evtatec.atk.styluscore.InputMethodConfig;

class RecognizerTask extends AsyncTask<InputMethodConfig, Void, Boolean> {

	final RecognizerWrapper owner;
	
	RecognizerTask(RecognizerWrapper owner) {
		this.owner = owner;
	}
	
	protected void onPreExecute() {
		owner.endSession();
	}
	
	protected Boolean doInBackground(InputMethodConfig ... params) {
		return runRecognition(params);	
	}
	
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}
	
	protected Boolean runRecognition(InputMethodConfig ... params) {
		owner.inputMethod.setConfig(params[0]);
		return !owner.inputMethod.failed();
	}
	
	protected void handleResult(Boolean result) {
		if (!owner.initialized)
			owner.onTaskResult(result);
	}
	
	public void awaitResult() {
		try {
			// Setting initialized before blocking makes a later onPostExecute skip its own report.
			owner.initialized = true;
			boolean result = get();
			owner.onTaskResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
