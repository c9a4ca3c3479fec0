package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the sticky-list-headers library's row wrapper: the section header (null when the
 * row does not start a section) stacked above the adapter's row view.
 */
public class WrapperView extends LinearLayout {

	public View header;
	public View item;

	public WrapperView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	void update(View header, View item) {
		if (this.header != header || this.item != item) {
			removeAllViews();
			this.header = header;
			this.item = item;
			if (header != null) {
				addView(header);
			}
			addView(item);
		}
	}
}
