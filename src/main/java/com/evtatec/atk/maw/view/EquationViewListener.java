/*
 * Empty interface with no methods, used as the listener type in EquationView.
 */
package com.evtatec.atk.maw.view;

public interface EquationViewListener
{
}
