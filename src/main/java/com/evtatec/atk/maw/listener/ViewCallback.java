package com.evtatec.atk.maw.listener;

/**
 * Told by the controller whether the last solved expression used a trigonometric function.
 */
public interface ViewCallback {

    /**
     * @param used true if the solver used a trigonometric function
     */
    void onTrigonometricFunctionUsed(boolean used);
}
