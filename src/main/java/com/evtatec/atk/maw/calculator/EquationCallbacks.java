/*
 * Declares two parameterless callbacks, one for showing and one for hiding.
 */
package com.evtatec.atk.maw.calculator;

public interface EquationCallbacks
{
	void onShow();
    void onHide();
}
