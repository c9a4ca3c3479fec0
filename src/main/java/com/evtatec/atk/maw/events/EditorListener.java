package com.evtatec.atk.maw.events;

import com.evtatec.atk.maw.grid.GridPoint;
import com.evtatec.atk.maw.operation.Operation;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkRange;

import java.util.List;

/**
 * Interface of a listener associated to the {@link EditorThread}
 * 
 * <p>This interface defines callback methods related to the Editor events.</p>
 *
 */
public interface EditorListener {

    /**
     * Clear all the items
     */
    void onClear();

    /**
     * A field has been updated
     * @param field modified field
     */
    void onFieldChanged(InkField field);

    /**
     * Some strokes were erased from the document
     * @param ranges erased ranges
     */
    void onEraseRange(InkRange ranges);

    /**
     * Editor state : Valid or Invalid
     */
    void onValidated(Boolean result);

    /**
     * This raw data of the last recognition has been received
     * @param data raw data of the last recognition
     */
    void onTextRecognized(String data);

    /**
     * Segments have changed
     * @param point changed point
     */
    void onSegmentsChanged(GridPoint point);

    /**
     * Selected items have changed
     * @param items list of selected items
     */
    void onSelectionChanged(List items);

    /**
     * Undo/Redo stack enabled or disabled
     * @param enabled true if Undo/Redo stack enabled, otherwise false
     */
    void onEnabledChanged(boolean enabled);

    /**
     * The editor has been reset
     */
    void onReset();

    /**
     * A field has been removed
     * @param field removed field
     */
    void onFieldRemoved(InkField field);

    /**
     * Raw text has been changed.
     * @param text text
     */
    void onTextChanged(String text);

    /**
     * Recognition status
     * @param busy true if a solving is in progress, otherwise false
     */
    void onBusyChanged(boolean busy);

    /**
     * An operation has been added
     * @param operation operation added
     */
    void onOperationAdded(Operation operation);

    /**
     * The editor is done
     */
    void onDone();
}
