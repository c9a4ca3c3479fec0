/*
 * Presents a handwritten stroke as both a word and an ink item. Word and Item calls reach a
 * StrokeUserParams through getWordParams(), and Ink calls such as path, color and thickness go to
 * the same params. Recognition, pending and highlight setters also forward there. The engine word
 * and engine stroke are kept as separate references for engine code.
 */
package com.zensatro.msat.model.wrapper;

import android.graphics.Path;

import com.zensatro.msat.pen.StrokeData;
import com.zensatro.msat.model.Stroke;
import com.zensatro.msat.model.userparams.AbstractWordUserParams;
import com.zensatro.msat.model.userparams.StrokeUserParams;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;

/**
 * Implements a Stroke word on top of STROKE USER PARAMS.
 */
public class StrokeWrapper extends AbstractWordWrapper implements Stroke, InkWrapper {

	/**
	 * User params of stroke.
	 */
	protected final StrokeUserParams params;
	
	/**
	 * Engine stroke reference.
	 */
	protected final IStroke stroke;
	
	/**
	 * The engine word goes to the base class and the stroke is kept here; no check ties the stroke
	 * to that word.
	 */
	public StrokeWrapper(IWord engineWord, IStroke stroke, StrokeUserParams params) {
		super(engineWord);
		this.stroke = stroke;
		this.params = params;
	}
	
	/**
	 * @return Current user params instance.
	 */
	@Override
	protected AbstractWordUserParams getWordParams() {
		// Serves the Word calls of the base class and, through getParams(), every Item call.
		return params;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Stroke#setToBeRecognized(boolean)
	 */
	@Override
	public void setToBeRecognized(boolean recognized) {
		params.setToBeRecognized(recognized);
	}

	@Override
	public boolean isPending() {
		return params.isPending();
	}

	@Override
	public void setPending(boolean pending) {
		params.setPending(pending);
	}

	@Override
	public void setRecognized(boolean recognized) {
		params.setRecognized(recognized);
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		params.setHighlighted(highlighted);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Stroke#getPoints()
	 */
	@Override
	public StrokeData getPoints() {
		return params.getPoints();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Ink#getPath()
	 */
	@Override
	public Path getPath() {
		return params.getPath();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Ink#getColor()
	 */
	@Override
	public int getColor() {
		return params.getColor();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Ink#getThickness()
	 */
	@Override
	public float getThickness() {
		return params.getThickness();
	}

	/*
	 * For view.
	 */
	@Override
	public StrokeWrapper asStrokeWrapper() {
		return this;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.wrapper.InkWrapper#getStroke()
	 */
	@Override
	public IStroke getStroke() {
		return stroke;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.wrapper.AbstractItemWrapper#asInkWrapper()
	 */
	@Override
	public InkWrapper asInkWrapper() {
		// Both view accessors return this, so a stroke answers as a stroke wrapper and as an ink
		// wrapper.
		return this;
	}
}
