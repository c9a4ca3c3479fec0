package com.evtatec.atk.maw.history;

/**
 * Interface of an observer attached to the model of the {@link History} stacks
 *
 */
public interface Observer {

    /**
     * Notifies observer for an update of the {@link History} stacks (undo, redo values)
     */
    void onChanged();
}
