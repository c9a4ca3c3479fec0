/*
 * A Node subtype with no methods of its own; Node.getContainer returns this type.
 */
package com.evtatec.atk.maw.uifw.model;

public abstract interface Leaf
  extends Node
{

}
