package com.zensatro.notesmobile.manager.view.conversion.picker;

/**
 * Callback for changes in the selected conversion color.
 */
public interface ColorSelectionListener {
	
	/**
	 * Called only for swatch clicks that change the colour, never by setSelectedColor.
	 */
	public void onColorSelected(int color);
	
}
