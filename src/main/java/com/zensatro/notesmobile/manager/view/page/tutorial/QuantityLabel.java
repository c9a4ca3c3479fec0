/*
 * Lazily inflated label that shows a pluralized count with an icon above the text.
 */
package com.zensatro.notesmobile.manager.view.page.tutorial;

import android.view.View;
import android.widget.TextView;

import com.zensatro.notesmobile.R;

public class QuantityLabel extends LazyInflatedView {

	private final int quantityResId;
	private final int drawableResId;
	private TextView label;

	public QuantityLabel(View anchor, int quantityResId, int drawableResId) {
		super(anchor, R.id.stub_quantity_label);
		this.quantityResId = quantityResId;
		this.drawableResId = drawableResId;
	}

	@Override
	protected void onViewInflated(View inflated) {
		label = (TextView) inflated.findViewById(android.R.id.text1);
		// The drawable goes in the top slot, above the text.
		label.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
	}

	public void setCount(int count) {
		// Ignored before inflation and for counts of 1 or less. For example, a count of 3 picks
		// the plural form for 3 and formats it with 3.
		if (label != null && count > 1) {
			label.setText(label.getContext().getResources().getQuantityString(quantityResId, count, count));
		}
	}
}
