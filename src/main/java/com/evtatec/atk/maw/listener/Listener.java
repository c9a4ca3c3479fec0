package com.evtatec.atk.maw.listener;

import com.evtatec.atk.maw.operation.Operation;

/**
 * Interface of an operation listener
 *
 */
public interface Listener {

    /**
     * An operation has been performed on the page
     * @param operation operation performed
     */
    void onOperationAdded(Operation operation);

    /**
     * Undo/Redo stack enabled or disabled
     * @param enabled true if enabled, otherwise false
     */
    void onEnabledChanged(boolean enabled);

    /**
     * Undo operation has been performed
     */
    void onUndo();

    /**
     * Redo operation has been performed
     */
    void onRedo();
}
