package com.evtatec.atk.maw.events;

/**
 * Interface of a status listener
 * 
 * <p>This interface defines callback methods notifying user state.</p>
 *
 */
public interface StatusListener {

    /**
     * Engine message notification
     * 
     * @param message notification message
     */
    void onMessage(String message);

    /**
     * Engine reset notification
     */
    void onReset();

    /**
     * Engine state notification
     * 
     * @param ready engine readiness
     */
    void onStateChanged(boolean ready);

}
