package com.zensatro.msat.eraser;

import com.zensatro.msat.model.Ink;

/**
 * An Ink sink.
 */
public interface InkSink {

	/**
	 * Puts an Ink instance in a sink.
	 *
	 * @param ink Ink instance to accept
	 */
	public void accept(Ink ink);

}
