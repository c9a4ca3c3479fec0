/*
 * Extends LazyInflatedView with the parent and R.id.title; when onViewInflated runs, the title
 * font is applied to the inflated view's android.R.id.text1 child.
 */
package com.zensatro.notesmobile.manager.view.notebook;

import android.view.View;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.manager.view.page.tutorial.LazyInflatedView;

public class SubtitleViewHolder extends LazyInflatedView {

	public SubtitleViewHolder(View parent) {
		super(parent, R.id.title);
	}

	@Override
	protected void onViewInflated(View v) {
		applyTitleFont((TextView) v.findViewById(android.R.id.text1));
	}

}
