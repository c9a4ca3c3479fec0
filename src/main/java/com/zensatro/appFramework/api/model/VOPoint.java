/*
 * Extends PointF with a radius, a time stamp, motion data (distance, unit direction and velocity,
 * all relative to the previous point) and the left and right outline corners. Stroke2 and
 * SmoothStrokeRenderer use these to build stroke outlines.
 */
package com.zensatro.appFramework.api.model;

import android.graphics.PointF;
import android.util.FloatMath;

public class VOPoint extends PointF {

	public float radius;

	public float distance;

	public float directionX;

	public float directionY;

	public float velocity;

	public long time;

	public float leftX;

	public float leftY;

	public float rightX;

	public float rightY;

	public VOPoint(float x, float y, float radius, long time) {
		super(x, y);
		this.radius = radius;
		this.time = time;
	}

	public VOPoint(VOPoint copy) {
		super(copy.x, copy.y);
		this.radius = copy.radius;
		this.distance = copy.distance;
		this.directionX = copy.directionX;
		this.directionY = copy.directionY;
		this.leftX = copy.leftX;
		this.rightX = copy.rightX;
		this.leftY = copy.leftY;
		this.rightY = copy.rightY;
		this.time = copy.time;
	}

	@Override
	public String toString() {
		return " x : " + x + " y: " + y + " p: " + radius + " t: " + time + " v: " + velocity;
	}

	// computes distance, direction and velocity of head relative to tail
	public static final void updateMotion(VOPoint head, VOPoint tail) {
		long dt = (head.time - tail.time);
		float dx = head.x - tail.x;
		float dy = head.y - tail.y;
		float distance2 = dx * dx + dy * dy;
		// When the two points coincide, distance and direction keep their earlier values and no
		// division by zero happens. For example, tail (0,0) at t=0 and head (3,4) at t=10 give
		// distance 5, direction (0.6,0.8) and velocity 0.5.
		if (distance2 != 0) {
			head.distance = FloatMath.sqrt(distance2);
			head.directionX = dx / head.distance;
			head.directionY = dy / head.distance;
		}
		// A zero time difference reuses the tail's velocity instead of dividing by zero.
		if (dt != 0) {
			head.velocity = head.distance / dt;
		} else {
			head.velocity = tail.velocity;
		}
	}

}
