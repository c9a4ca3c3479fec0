/*
 * Declares the editing operations a model factory offers beyond paragraph creation: setting the
 * default font and language, applying a matrix to an item wrapper, and deriving restyled, scaled,
 * recognized, word-level, typeset or duplicated strokes and words from existing ones. ItemFactory
 * implements it.
 */
package com.zensatro.msat.factory;

import android.graphics.Matrix;
import android.graphics.Typeface;

import com.zensatro.msat.model.userparams.AbstractWordUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;

public interface ModelFactory extends ParagraphFactory
{
	void setLanguage(final String language);

	void setFont(final String fontFamily, final Typeface typeface, final float fontSize);

	AbstractItemWrapper transformWrapper(final AbstractItemWrapper original, final Matrix matrix);

	IStroke restyleStroke(final IStroke original, final int style);

	IStroke scaleStroke(final IStroke original, final float scale);

	IStroke createRecognizedStroke(final IStroke recognizedStroke, final String matchedText);

	IStroke createWordStroke(final IStroke completableStroke, final String word, final AbstractWordUserParams params);

	IWord createTypesetWord(final IWord word, final int paragraphId, final String language, final String fontFamily, final Typeface typeface, final float lineFontSize, final boolean typesetItalic);

	IStroke duplicateStroke(final IStroke original);
}
