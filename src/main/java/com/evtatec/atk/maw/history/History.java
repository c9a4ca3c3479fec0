package com.evtatec.atk.maw.history;

import com.evtatec.atk.maw.operation.Operation;

import java.util.Stack;

/**
 * Undo/Redo history stack
 * 
 * <p>This class provides an easy way to undo and redo operations.</p>
 *
 */
public final class History {

    /** Listener of the undo/redo manager */
    private final Observer listener;

    /** Undo available or disabled */
    private boolean undoDisabled;

    /** Redo available or disabled */
    private boolean redoDisabled;

    /** Undo stack */
    private final Stack undoStack;

    /** Redo stack */
    private final Stack redoStack;

    /**
     * Build an undo/redo history
     * @param listener the observer
     */
    public History(Observer listener) {
        // Undo and redo each move the top operation to the other stack and then lock both
        // directions until unlock() runs. Only push, unlock and clearRedo notify the observer, so
        // it sees the moved state once unlock() runs.
        this.undoDisabled = false;
        this.redoDisabled = false;

        this.undoStack = new Stack();
        this.redoStack = new Stack();

        // The observer is used without a null check; with a null observer, push, unlock and
        // clearRedo throw NullPointerException.
        this.listener = listener;
    }

    /**
     * Common methods to Lock operations.
     */
    private void lockUndoRedo() {
        undoDisabled = true;
        redoDisabled = true;
    }

	/**
     * Notify listener for an update of the Undo/Redo stacks.
     */
    private void notifyListener() {
        listener.onChanged();
    }

	/**
     * Unlock the Undo and Redo buttons
     */
    public void unlock() {
        this.undoDisabled = false;
        this.redoDisabled = false;

        notifyListener();
    }

	/**
     * Push an operation to the undo stack
     * @param operation operation to push
     */
    public void push(Operation operation) {
        // Pushing leaves the redo stack and the locks as they were; callers call clearRedo
        // separately when a new operation should drop the redo entries.
        undoStack.add(operation);

        notifyListener();
    }

	/**
     * Perform an "Undo" action, to move an operation from the undo stack to the redo stack.
     * Then, lock undo and redo until unlocked.
     * @return last operation of the undo stack
     */
    public Operation undo() {
        Operation result = null;

        // On an empty stack this returns null and leaves the lock state unchanged.
        if (!undoStack.isEmpty()) {
            result = (Operation)undoStack.pop();
            redoStack.add(result);

            // While locked, canUndo and canRedo return false even with entries. For example, after
            // one push and one undo, the redo stack holds one operation but canRedo stays false
            // until unlock().
            lockUndoRedo();
        }

        return result;
    }

	/**
     * Perform a "Redo" action, to move an operation from the redo stack to the undo stack.
     * Then, lock undo and redo until unlocked.
     * @return last operation of the redo stack
     */
    public Operation redo() {
        Operation result = null;

        if (!redoStack.isEmpty()) {
            result = (Operation)redoStack.pop();
            undoStack.add(result);

            lockUndoRedo();
        }

        return result;
    }

	/**
     * Clear redo stack.
     */
    public void clearRedo() {
        redoStack.clear();
        notifyListener();
    }

	/**
     * Determine if undo operation is available.
     * @return true if undo is available, otherwise false
     */
    public boolean canUndo() {
        return !undoStack.isEmpty() && !this.undoDisabled;
    }

	/**
     * Determine if redo operation is available.
     * @return true if redo is available, otherwise false
     */
    public boolean canRedo() {
        return !redoStack.isEmpty() && !this.redoDisabled;
    }
}
