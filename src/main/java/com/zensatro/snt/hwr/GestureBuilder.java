/*
 * Collects the values for a Gesture: type, flag, x and strokes are required up front, while y,
 * range and index are optional chained setters called before build.
 */
package com.zensatro.snt.hwr;

import com.evtatec.atk.styluscore.InkRange;
import com.zensatro.snt.IPageManager;

import java.util.List;

public class GestureBuilder {

	final IPageManager.SmartGestureType type;
	final boolean enabled;
	final float x;
	/**
	 * Left unset, y and index stay 0 and range stays null in the built Gesture.
	 */
	float y;
	InkRange range;
	int index;
	final List strokes;

	public GestureBuilder(IPageManager.SmartGestureType type, boolean enabled, float x, List strokes) {
		this.type = type;
		this.enabled = enabled;
		this.x = x;
		this.strokes = strokes;
	}

	public GestureBuilder setY(float y) {
		this.y = y;
		return this;
	}

	public GestureBuilder setRange(InkRange range) {
		this.range = range;
		return this;
	}

	public GestureBuilder setIndex(int index) {
		this.index = index;
		return this;
	}

	public Gesture build() {
		return new Gesture(this);
	}
}
