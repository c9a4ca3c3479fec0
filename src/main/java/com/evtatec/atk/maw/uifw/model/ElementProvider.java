/*
 * A factory contract with one method that supplies an Element.
 */
package com.evtatec.atk.maw.uifw.model;

public abstract interface ElementProvider
{
  public abstract Element createElement();
}
