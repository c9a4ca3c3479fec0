/*
 * Callbacks that InkCanvasView relays to its registered listeners while ink strokes are drawn.
 */
package com.zensatro.msat.view.ink;

import android.graphics.Path;
import android.graphics.RectF;

public interface StrokeListener {

	void onStrokeBegin();

	void onStrokePoint(float x, float y, Path path, RectF rectF);

	void onStrokeCommit();

	void onStrokeEnd();
}
