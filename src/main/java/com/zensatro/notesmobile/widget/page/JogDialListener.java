package com.zensatro.notesmobile.widget.page;

/**
 * Told on each finger release on the jog dial, after its moves have been applied.
 */
public interface JogDialListener {

	/**
	 * Called when the user releases the jog dial.
	 */
	void onRelease();
}
