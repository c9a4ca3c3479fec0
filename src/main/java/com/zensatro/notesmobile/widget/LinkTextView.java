/*
 * Text view that opens its tag as a URI in a viewing activity when clicked, then forwards the
 * click to any listener set from outside. The constructors register the view as its own platform
 * click listener. setOnClickListener is overridden to only store the outside listener, so the link
 * handling is never replaced.
 */
package com.zensatro.notesmobile.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView using links
 */
public class LinkTextView extends TextView implements View.OnClickListener {

	private View.OnClickListener clickListener;

	public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnClickListener(this);
	}

	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(this);
	}

	public LinkTextView(Context context) {
		super(context);
		super.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (getTag() != null) {
			// The tag must be a String holding a URI; any other type fails the cast with
			// ClassCastException.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) getTag()));
			getContext().startActivity(browserIntent);
		}
		if (clickListener != null)
			clickListener.onClick(v);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

}
