package com.evtatec.atk.maw.events;

/**
 * Declares a single method, so it can be supplied as a lambda.
 */
public interface FinishListener {
    /**
     * Receive notification that the work has finished.
     */
    public void onFinished();
}
