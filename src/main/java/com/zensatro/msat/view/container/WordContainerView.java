/*
 * Item layer for type code 2, which the base class passes to the erase controller's hasFlag to
 * decide whether erasing clips it.
 */
package com.zensatro.msat.view.container;

import android.content.Context;
import android.util.AttributeSet;

public class WordContainerView extends AbstractItemContainerView {
	public WordContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WordContainerView(Context context) {
		super(context);
	}

	@Override
	public int getItemType() {
		return 2;
	}
}
