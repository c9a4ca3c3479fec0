package com.zensatro.snt.hwr;

import java.util.List;

/**
 * Called only when at least one stroke is added or removed.
 */
public interface InkAddListener {

	/**
	 * Strokes of the page have been replaced.
	 * @param addedStrokes added strokes
	 * @param removedStrokes removed strokes
	 */
	void onStrokesReplaced(List addedStrokes /* List<SmartStroke> */, List removedStrokes /* List<SmartStroke> */);
}
