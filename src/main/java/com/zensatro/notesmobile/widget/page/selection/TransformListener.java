package com.zensatro.notesmobile.widget.page.selection;

import android.graphics.Matrix;

/**
 * Interface to get notified when having or clearing the transform.
 * 
 */
public interface TransformListener {
	/**
	 * Receives the current transform; onCleared follows when no transform is held any more.
	 */
	void onTransform(Matrix transform);

	void onCleared();
}
