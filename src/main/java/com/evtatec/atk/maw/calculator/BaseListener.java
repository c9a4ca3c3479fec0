/*
 * Empty interface with no methods, used as the type of the listener field in EquationViewBase.
 */
package com.evtatec.atk.maw.calculator;

public interface BaseListener
{

}
