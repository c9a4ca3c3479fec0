package com.evtatec.atk.maw.uifw.formview.api;

import com.evtatec.atk.maw.uifw.model.StrokeNode;

/**
 * Listens to user interactions.
 */
public interface FormViewListener {
    
    /**
     * Notifies when size of the view changes.
     *
     * @param width  the new width of the view
     * @param height the new height of the view
     */
    void onSizeChanged(final int width, final int height);
    
    
    /**
     * Notifies of an interaction started by user.
     */
    void onInteractionStart();
    
    
    /**
     * Notifies of an interaction finished by user.
     */
    void onInteractionEnd();
    
    
    /**
     * Called when a new stroke begins.
     */
    public void onStrokeStarted(final StrokeNode stroke);

    
    /**
     * Called when a stroke in progress changes.
     */
    public void onStrokeUpdated(final StrokeNode stroke);

    
    /**
     * Called when a finished stroke has been added.
     */
    public void onStrokeAdded(final StrokeNode stroke);
    
}
