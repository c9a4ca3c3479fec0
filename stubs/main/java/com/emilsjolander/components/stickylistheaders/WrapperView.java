package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Stand-in for the sticky-list-headers library's row wrapper: the section header (null when the
 * row does not start a section) stacked above the adapter's row view. The list's checked state
 * reaches a Checkable row view; other rows show it as activated, as the list shows it.
 */
public class WrapperView extends LinearLayout implements Checkable {

	public View header;
	public View item;

	public WrapperView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	@Override
	public void setChecked(boolean checked) {
		if (item instanceof Checkable) {
			((Checkable) item).setChecked(checked);
		} else {
			setActivated(checked);
		}
	}

	@Override
	public boolean isChecked() {
		return item instanceof Checkable ? ((Checkable) item).isChecked() : isActivated();
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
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
