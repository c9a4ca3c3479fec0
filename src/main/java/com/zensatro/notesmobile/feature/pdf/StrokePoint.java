package com.zensatro.notesmobile.feature.pdf;

/**
 * A point of a stroke drawn by StrokeRenderer: its position, its width (the pen pressure), the
 * unit direction from the point before it and the left and right edges computed from those.
 */
class StrokePoint {
	float x, y;
	float width;
	long timestamp;
	float dirX, dirY;
	float leftX, leftY;
	float rightX, rightY;

	StrokePoint(float x, float y, float pressure, long timestamp) {
		this.x = x;
		this.y = y;
		this.width = pressure;
		this.timestamp = timestamp;
	}

	/**
	 * A point on the previous one keeps its direction (zero when new), so there is no division by
	 * zero.
	 */
	void computeDirection(StrokePoint previous) {
		float dx = x - previous.x;
		float dy = y - previous.y;
		float length2 = dx * dx + dy * dy;
		if (length2 != 0) {
			float length = (float) Math.sqrt(length2);
			dirX = dx / length;
			dirY = dy / length;
		}
	}
}
