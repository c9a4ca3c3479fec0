package com.zensatro.notesmobile.controller.page.undo;

import com.zensatro.msat.editing.Snapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the undo/redo model for a single Page. The undo/redo model is an ordered list of
 * {@link com.zensatro.msat.editing.ChangeSet} objects.
 *
 * See {@link UndoRedoManager}.
 */
public class UndoRedoPage {
    /**
     * The history of changes, as an ordered list of change records.
     * The entry at index 0 is the first recorded change.
     */
    public List history;

    /**
     * The index of the current change.
     */
    public int index;

    /**
     * Snapshot of the current page.
     */
    public Snapshot current;

    /**
     * An index of -1 means nothing is recorded. The first push makes it 0, where undo is still
     * unavailable.
     */
    public UndoRedoPage() {
        history = new ArrayList();
        index = -1;
        current = new Snapshot();
    }

    /**
     * Shows index/size; for example, [1/3].
     */
    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();

        buf.append("UndoRedoPage [");
        buf.append(index).append("/").append(history.size());
        buf.append("]");

        return buf.toString();
    }
}
