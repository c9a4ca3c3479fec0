package com.zensatro.snt.hwr;

import com.zensatro.snt.impl.SmartWord;
import com.zensatro.snt.WordRange;

import java.util.List;

/**
 * Called on the controller's handler thread. For insert, join and return, targetWord may be null
 * with index 0, and the index lies between 0 and the word's text length. A range may be empty when
 * the gesture covers no word.
 */
public interface GestureHandler {
	
	/*
	 * Handles a single tap gesture.
	 * @param strokes strokes of the gesture
	 * @param x x position of the gesture
	 * @param y y position of the gesture
	 */
	void tapAt(List /* List<SmartStroke> */ strokes, float x, float y);
	
	/*
	 * Handles an underline gesture.
	 * @param strokes strokes of the gesture
	 * @param x x position of the gesture
	 * @param y y position of the gesture
	 * @param range words covered by the gesture
	 */
	void underlineAt(List /* List<SmartStroke> */ strokes, float x, float y, WordRange range);
	
	/*
	 * Handles an erase gesture.
	 * @param strokes strokes of the gesture
	 * @param x x position of the gesture
	 * @param y y position of the gesture
	 * @param range words covered by the gesture
	 */
	void eraseAt(List /* List<SmartStroke> */ strokes, float x, float y, WordRange range);
	
	/*
	 * Handles a selection gesture.
	 * @param strokes strokes of the gesture
	 * @param x x position of the gesture
	 * @param y y position of the gesture
	 * @param range words covered by the gesture
	 */
	void selectAt(List /* List<SmartStroke> */ strokes, float x, float y, WordRange range);
	
	/*
	 * Handles an overwrite gesture.
	 * @param x x position of the gesture
	 * @param y y position of the gesture
	 * @param range words covered by the gesture
	 */
	void overwriteAt(float x, float y, WordRange range);
	
	/*
	 * Handles an insert gesture.
	 * @param strokes strokes of the gesture
	 * @param x x position of the gesture
	 * @param targetWord word nearest to the gesture
	 * @param targetCharIndex character index of the gesture in the word
	 */
	void insertWordAt(List /* List<SmartStroke> */ strokes, float x, SmartWord targetWord, int targetCharIndex);
	
	/*
	 * Handles a join gesture.
	 * @param strokes strokes of the gesture
	 * @param x x position of the gesture
	 * @param targetWord word nearest to the gesture
	 * @param targetCharIndex character index of the gesture in the word
	 */
	void joinWordAt(List /* List<SmartStroke> */ strokes, float x, SmartWord targetWord, int targetCharIndex);
	
	/*
	 * Handles a return gesture.
	 * @param strokes strokes of the gesture
	 * @param x x position of the gesture
	 * @param targetWord word nearest to the gesture
	 * @param targetCharIndex character index of the gesture in the word
	 */
	void returnWordAt(List /* List<SmartStroke> */ strokes, float x, SmartWord targetWord, int targetCharIndex);

}
