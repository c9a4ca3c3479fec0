/*
 * Button that tells a listener the first time a stylus touches it, while still handling every
 * touch as a normal button.
 */
package com.zensatro.notesmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.zensatro.notesmobile.listener.PenDetectionListener;

/**
 * Button capable of detecting evidences of the use of a pen
 */
public class PenDetectionButton extends Button {

	private boolean penDetected;
	private PenDetectionListener penDetectionListener;

	@SuppressWarnings("javadoc")
	public PenDetectionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressWarnings("javadoc")
	public PenDetectionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("javadoc")
	public PenDetectionButton(Context context) {
		super(context);
	}

	public void setOnPenDetectionListener(PenDetectionListener listener) {
		penDetectionListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checks the tool of the pointer that caused this event; the report fires at most once per
		// button instance.
		if (event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS && !penDetected) {
			if (penDetectionListener != null) {
				penDetectionListener.onPenDetected();
				// The flag is set only after a listener has been told, so stylus touches before
				// setOnPenDetectionListener do not use up the single report.
				penDetected = true;
			}
		}
		return super.onTouchEvent(event);
	}

}
