package com.zensatro.snt.hwr.field;

import android.graphics.RectF;

import com.evtatec.atk.styluscore.Rect;

/**
 * Converts an Android RectF to the ink library's Rect as left, top, width, height.
 */
public class RectConverter {

	public static Rect toRect(final RectF rect) {
		return new Rect(rect.left, rect.top, rect.width(), rect.height());
	}

}
