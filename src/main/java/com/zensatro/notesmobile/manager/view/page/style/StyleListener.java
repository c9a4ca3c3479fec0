/*
 * Receives every style change from TextStylePanel: color, bold, font, language, conversion type
 * with its language, size as a scale, and a clear when the language dialog is dismissed.
 */
package com.zensatro.notesmobile.manager.view.page.style;

import android.graphics.Typeface;

import com.zensatro.notesmobile.controller.ConversionController.TypeConversion;

public interface StyleListener
{
	void onColorSelected(int color);

	void onBoldChanged(boolean checked);

	void onFontChanged(String name, Typeface typeface);

	void onLanguageChanged(String language);

	void onConversionChanged(TypeConversion conversion, String language);

	void onStyleCleared();
	
	void notifyScale(float scale);
}
