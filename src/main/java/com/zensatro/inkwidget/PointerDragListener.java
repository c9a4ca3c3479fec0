/*
 * Callbacks through which InkWidget hands a pointer drag to a client; shouldStartDrag gets mapped
 * coordinates, onDragMove raw view coordinates.
 */
package com.zensatro.inkwidget;

public interface PointerDragListener {
    boolean shouldStartDrag(InkWidget widget, float x, float y);
    void onDragStart(InkWidget widget);
    void onDragMove(InkWidget widget, float x, float y);
    void onDragEnd(InkWidget widget);    
}
