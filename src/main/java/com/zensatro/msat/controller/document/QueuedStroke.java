/*
 * Holds one finished stroke while it waits in StrokeDelayQueue. Its bounds are computed once at
 * construction for the distance test. getTimestamp reads the first point, so the point list must
 * not be empty.
 */
package com.zensatro.msat.controller.document;

import android.graphics.Path;
import android.graphics.RectF;

import com.zensatro.inkwidget.InkPoint;

import java.util.List;

final class QueuedStroke {
	public Path path;
	public List points;
	public float scale;
	public RectF bounds;
	final StrokeDelayQueue owner;

	QueuedStroke(StrokeDelayQueue owner, Path path, List points,
			float scale) {
		super();
		this.owner = owner;
		this.path = path;
		this.points = points;
		this.scale = scale;
		bounds = new RectF();
		path.computeBounds(bounds, false);
	}

	public long getTimestamp() {
		return ((InkPoint) points.get(0)).timestamp;
	}
}
