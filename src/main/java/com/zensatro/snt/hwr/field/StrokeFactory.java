/*
 * Builds stroke ink items from coordinate arrays and timestamps, and flow markers from a newline
 * count.
 */
package com.zensatro.snt.hwr.field;

import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.Path;
import com.evtatec.atk.styluscore.VoTimeStamp;

public class StrokeFactory {

	public static InkItem fromPoints(final float[] xs, final float[] ys,
			final long startMillis, final long lastMillis) {
		InkItem stroke = null;
		final Path path = new Path();
		// Arrays of unequal length give an empty InkItem rather than a stroke; equal empty arrays
		// give a stroke with an empty path.
		if (xs.length != ys.length) {
			stroke = new InkItem();
		} else {
			for (int i = 0; i < xs.length; i++) {
				// The first point starts the path; each later point adds a straight line.
				if (path.isEmpty()) {
					path.startAt(xs[i], ys[i]);
				} else {
					path.lineTo(xs[i], ys[i]);
				}
			}
			stroke = InkItem.createStroke(path, new VoTimeStamp(startMillis),
					new VoTimeStamp(lastMillis));
		}
		return stroke;
	}

	public static InkItem createFlowMarker(final int newlineCount) {
		return InkItem.createFlowMarker(newlineCount);
	}

}
