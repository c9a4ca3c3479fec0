package com.zensatro.msat.model.wrapper;

import com.zensatro.msat.model.Ink;
import com.zensatro.snt.IStroke;

/**
 * Ink item that exposes its engine stroke.
 */
public interface InkWrapper extends Ink {

	/*
	 * For engine.
	 */
	public IStroke getStroke();
}
