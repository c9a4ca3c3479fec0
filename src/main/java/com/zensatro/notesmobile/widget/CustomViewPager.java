/*
 * A ViewPager whose swiping can be switched off and which reports the first stylus touch.
 * onInterceptTouchEvent sees each touch before the children, fires the pen listener when a stylus
 * pointer appears, and then, like onTouchEvent, passes events to ViewPager only while paging is
 * enabled.
 */
package com.zensatro.notesmobile.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zensatro.notesmobile.listener.PenDetectionListener;

public class CustomViewPager extends ViewPager {
    private PenDetectionListener penDetectionListener;
    /**
     * Never reset, so the listener fires at most once per instance.
     */
    private boolean penSeen;
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPenDetectionListener(PenDetectionListener penDetectionListener) {
        this.penDetectionListener = penDetectionListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Checks the pointer that triggered this action, so a stylus added as a second pointer
        // also counts.
        if (event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS &&
                !penSeen && penDetectionListener != null) {
            penDetectionListener.onPenDetected();
            penSeen = true;
        }

        return pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
