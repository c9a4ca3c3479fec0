/*
 * Adds bounds, an extent and a Matrix transform to an item type, with calls to transform, apply or
 * normalize that transform.
 */
package com.zensatro.appFramework.api.model.item;

import android.graphics.Matrix;
import android.graphics.RectF;

public interface ItemLocation extends ItemType {

	RectF getBounds();

	RectF getExtent();

	Matrix getTransform();

	void transform(Matrix transform);

	void applyTransform(Matrix transform);
	
	void normalize();

}
