/*
 * Callbacks InkWidget uses to ask whether a stroke may start and to report its moves, end or
 * cancellation.
 */
package com.zensatro.inkwidget;

public interface StrokeDrawListener {
    boolean canStartStroke(InkWidget widget, float x, float y, boolean isStylus);
    void onStrokeBegin(InkWidget widget);
    void onStrokeMove(InkWidget widget, float x, float y);
    void onStrokeEnd(InkWidget widget);
    void onStrokeCancel(InkWidget widget);    
}
