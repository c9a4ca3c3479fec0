/*
 * An empty type that Element.setMarker accepts; it declares no methods.
 */
package com.evtatec.atk.maw.uifw.model;

public abstract interface Marker
{

}
