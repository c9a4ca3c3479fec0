/*
 * Holds two RectF objects, created empty once and returned by reference, so callers fill them in
 * place.
 */
package com.zensatro.notesmobile.controller.layout.paragraph;

import android.graphics.RectF;

public class ParagraphBounds {

	private final RectF first;
	private final RectF second;

	public ParagraphBounds() {
		this.first = new RectF();
		this.second = new RectF();
	}

	public RectF getFirst(){
		return first;
	}
	
	public RectF getSecond(){
		return second;
	}
}
