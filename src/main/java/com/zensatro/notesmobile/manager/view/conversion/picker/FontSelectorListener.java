package com.zensatro.notesmobile.manager.view.conversion.picker;

import android.graphics.Typeface;

/**
 * Callback for changes in the selected text style options.
 */
public interface FontSelectorListener {
	
	/**
	 * fontName is the fontsList entry, not the display name.
	 */
	public void onFontChanged(String fontName, Typeface typeface);
	public void onBoldChanged(boolean checked);
	
}
