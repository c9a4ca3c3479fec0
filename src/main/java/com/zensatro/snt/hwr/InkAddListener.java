package com.zensatro.snt.hwr;

import java.util.List;

/**
 * Called only when at least one stroke is added or removed.
 */
public interface InkAddListener {

	/**
	 * Strokes of the page have been replaced.
	 * @param leadingStrokes added strokes
	 * @param mainStrokes removed strokes
	 */
	void onStrokesAdded(List leadingStrokes /* List<SmartStroke> */, List mainStrokes /* List<SmartStroke> */);
}
