/*
 * Base class that keeps a single EditorListener for subclasses; setListener replaces any earlier
 * one.
 */
package com.evtatec.atk.maw.events;

public abstract class ListenerHolder {

    protected EditorListener listener;

    public void setListener(EditorListener listener) {
        this.listener = listener;
    }
}
