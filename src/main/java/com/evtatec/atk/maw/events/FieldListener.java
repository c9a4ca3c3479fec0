package com.evtatec.atk.maw.events;

import com.evtatec.atk.styluscore.InkField;

/**
 * Interface of a field listener
 * 
 * <p>This interface defines callback methods notifying field changes.</p>
 * 
 *
 */
public interface FieldListener {

    /**
     * Receive notification that a field has changed.
     * 
     * @param field modified field
     */
    public void onFieldUpdated(InkField field);

    /**
     * Receive notification that field changes are going to appear
     */
    public void onBegin();

    /**
     * Receive notification that field changes are done
     */
    public void onEnd();
}
