package com.zensatro.notesmobile.widget.page;

/**
 * Told from onLayout only when the changed flag is set, before the children are laid out.
 */
public interface ScreenLayoutListener {

	/**
	    * Called when the screen view has changed its size.
	    * 
	    * @param width the width.
	    * @param height the height.
	    */
	void onSizeChanged(int width, int height);
}
