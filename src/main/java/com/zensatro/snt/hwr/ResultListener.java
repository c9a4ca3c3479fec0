package com.zensatro.snt.hwr;

/**
 * Called only when words were added or removed, before InkRemoveListener.
 */
public interface ResultListener {
	
	/**
	 * Called when the recognized words have changed.
	 */
	void onRecognitionComplete();
}
