/*
 * Holds one recognized pen gesture as built by GestureBuilder: its type, whether its default
 * engine handling ran, a position, an optional range or line index, and the gesture strokes.
 */
package com.zensatro.snt.hwr;

import com.evtatec.atk.styluscore.InkRange;
import com.zensatro.snt.IPageManager;

import java.util.List;

public class Gesture {

	private final IPageManager.SmartGestureType type;
	private final boolean enabled;
	private final float x;
	private float y;
	private final InkRange range;
	private final int index;
	private final List strokes;

	/**
	 * Only GestureBuilder in this package creates instances; any field left unset there stays 0 or
	 * null.
	 */
	Gesture(GestureBuilder builder) {
		this.type = builder.type;
		this.enabled = builder.enabled;
		this.x = builder.x;
		this.y = builder.y;
		this.range = builder.range;
		this.index = builder.index;
		this.strokes = builder.strokes;
	}

	public IPageManager.SmartGestureType getType() {
		return type;
	}

	public boolean isImmediate() {
		return enabled;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public InkRange getRange() {
		return range;
	}

	public int getWordIndex() {
		return index;
	}

	public List getItems() {
		return strokes;
	}
}
