/*
 * Callback that receives the new word index when it changes.
 */
package com.zensatro.snt.hwr;

public interface IndexListener {

	public void onIndexChanged(final int wordIndex);

}
