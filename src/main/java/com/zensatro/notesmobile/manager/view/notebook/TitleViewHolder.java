/*
 * Extends LazyInflatedView with the parent and R.id.title, and applies the body font to the
 * inflated view itself, cast to a TextView.
 */
package com.zensatro.notesmobile.manager.view.notebook;

import android.view.View;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.manager.view.page.tutorial.LazyInflatedView;

public class TitleViewHolder extends LazyInflatedView {

	public TitleViewHolder(View parent) {
		super(parent, R.id.title);
	}

	@Override
	protected void onViewInflated(View v) {
		applyBodyFont((TextView) v);
	}

}
