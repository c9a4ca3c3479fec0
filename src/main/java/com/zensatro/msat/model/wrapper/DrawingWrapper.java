package com.zensatro.msat.model.wrapper;

import android.graphics.Path;

import com.zensatro.msat.pen.StrokeData;
import com.zensatro.msat.model.Drawing;
import com.zensatro.msat.model.userparams.AbstractUserParams;
import com.zensatro.msat.model.userparams.DrawingUserParams;
import com.zensatro.snt.IStroke;

/**
 * Implements a Drawing on top of a Drawing USER PARAMS.
 */
public class DrawingWrapper extends AbstractItemWrapper implements Drawing, InkWrapper {

	/**
	 * Both fields are final, so a wrapper stays bound to one stroke and one params object for its
	 * whole life.
	 */
	protected final DrawingUserParams params;
	
	/** Engine stroke reference. */
	protected final IStroke stroke;
	
	/**
	 * @param stroke Stroke reference.
	 * @param params User params object of drawing.
	 */
	public DrawingWrapper(IStroke stroke, DrawingUserParams params) {
		// Nothing is checked here. A null params makes every delegated call throw
		// NullPointerException.
		this.stroke = stroke;
		this.params = params;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.wrapper.AbstractItemWrapper#getParams()
	 */
	@Override
	protected AbstractUserParams getParams() {
		return params;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Drawing#getPoints()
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
	public DrawingWrapper asDrawingWrapper() {
		return this;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.wrapper.AbstractItemWrapper#asInkWrapper()
	 */
	@Override
	public InkWrapper asInkWrapper() {
		// It implements InkWrapper, so it returns itself where the base returns null.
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
}
