/*
 * Notified when a recognition pass starts and when its result arrives.
 */
package com.zensatro.snt.hwr;

public interface RecognitionStateListener {

	void onRecognitionStarted();
	
	void onRecognized(boolean changed);
}
