package com.zensatro.notesmobile.conversion;

import com.zensatro.notesmobile.controller.ConversionController.TypeConversion;

/**
 * Asked to convert the selection to the given text kind (handwriting, font, mixed) in a language.
 */
public interface TextConversionListener {
    void onConversionRequested(String language, TypeConversion typeConversion);
}
