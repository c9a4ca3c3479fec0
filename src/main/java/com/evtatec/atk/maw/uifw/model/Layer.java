/*
 * A Node subtype that declares no methods beyond those of Node.
 */
package com.evtatec.atk.maw.uifw.model;

public abstract interface Layer
  extends Node
{
}
