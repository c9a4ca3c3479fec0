/*
 * Receives recognizer resets and enable-state changes from the recognition controller.
 */
package com.zensatro.snt.hwr;

public interface RecognitionCallback {
	void onReset();
	void onStateChanged(boolean enabled);
}
