/*
 * Callbacks InkView makes: the stroke lifecycle, the segment path mode (begin, each segment, end),
 * raw events while erasing, onEraseEnd after a stroke ends, and tap and long-press positions.
 */
package com.evtatec.atk.maw.uifw.formview.impl;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.evtatec.atk.maw.uifw.element.view.InkStroke;

import java.util.List;

interface InkViewListener {

	void onStrokeStart(InkStroke stroke);
	
	void onStrokeUpdate(InkStroke stroke);
	
	void onStrokeEnd(InkStroke stroke);

	void onStrokeCancel();
	
	void onSegmentErased(Path segmentPath, List pathPoints, RectF bounds);

	void onPathBegin();

	void onPathEnd();

	void onInkTouch(MotionEvent event);

	void onEraseEnd();

	/**
	 * Returning true marks the tap handled, so the gesture detector stops the event from becoming
	 * ink.
	 */
	boolean onTapAt(float x, float y);

	void onLongPressAt(float x, float y);

}
