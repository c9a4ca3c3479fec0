/*
 * Receives the boolean that onPageChanged gets, passed through unchanged.
 */
package com.zensatro.msat.controller.document;

public abstract interface VisibilityListener {
	  public abstract void onVisibilityChanged(boolean isVisible);
}
