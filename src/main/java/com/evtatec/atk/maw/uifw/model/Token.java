/*
 * An empty interface that declares no methods and extends nothing.
 */
package com.evtatec.atk.maw.uifw.model;

public abstract interface Token
{

}
