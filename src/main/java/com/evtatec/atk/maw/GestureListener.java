/*
 * Callback interface with one method that receives whether a trigonometric function is used.
 */
package com.evtatec.atk.maw;

public abstract interface GestureListener
{
  public abstract void onTrigonometricFunctionUsed(boolean used);
}
