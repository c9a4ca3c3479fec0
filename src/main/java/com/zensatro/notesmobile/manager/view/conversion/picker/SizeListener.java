package com.zensatro.notesmobile.manager.view.conversion.picker;

/**
 * Callback for changes in the selected conversion size.
 */
public interface SizeListener {
	
	/**
	 * Called only when a different size item is clicked, never by setSizeValue.
	 */
	public void onSizeChanged(float scale);
	
}
