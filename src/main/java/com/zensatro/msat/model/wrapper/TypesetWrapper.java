package com.zensatro.msat.model.wrapper;

import android.graphics.Typeface;

import com.zensatro.msat.model.Typeset;
import com.zensatro.msat.model.userparams.AbstractWordUserParams;
import com.zensatro.msat.model.userparams.TypesetUserParams;
import com.zensatro.snt.IWord;

/**
 * Implements a Typeset word on top of a TYPESET USER PARAMS.
 */
public class TypesetWrapper extends AbstractWordWrapper implements Typeset {

	/**
	 * User params of typeset word.
	 */
	protected final TypesetUserParams params;
	
	/**
	 * The engine word can be replaced through setWord, but params stays fixed, so its glyph paths
	 * are not rebuilt by that.
	 */
	public TypesetWrapper(IWord engineWord, TypesetUserParams params) {
		super(engineWord);
		this.params = params;
	}
	
	/**
	 * @return Current user params instance.
	 */
	@Override
	protected AbstractWordUserParams getWordParams() {
		return params;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Typeset#getFontName()
	 */
	@Override
	public String getFontName() {
		return params.getFontName();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Typeset#getTypeface()
	 */
	@Override
	public Typeface getTypeface() {
		return params.getTypeface();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Typeset#getColor()
	 */
	@Override
	public int getColor() {
		return params.getColor();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Typeset#getFontSize()
	 */
	@Override
	public float getFontSize() {
		return params.getFontSize();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Typeset#getSize()
	 */
	@Override
	public float getSize() {
		// The params return their space width here, not the font height.
		return params.getSize();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Typeset#canRender(java.lang.String, float)
	 */
	@Override
	public boolean canRender(String fontName, float fontHeight) {
		// True when the name or the height differs from the params' values.
		return params.canRender(fontName, fontHeight);
	}

	/*
	 * For view.
	 */
	@Override
	public TypesetWrapper asTypesetWrapper() {
		return this;
	}
}
