/*
 * Abstract base holding a single protected BaseListener that subclasses can read and assign.
 */
package com.evtatec.atk.maw.calculator;

public abstract class EquationViewBase
{
	protected BaseListener listener;
}
