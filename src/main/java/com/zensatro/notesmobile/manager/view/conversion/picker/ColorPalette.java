/*
 * Lets the user pick one color from a row of swatch buttons, and lets code set that color
 * directly. Each child of the palette group is tagged with the color at the same index of the
 * colorChoice array and indexed by that color in a sparse array. Both setSelectedColor and a click
 * share selectedColor: each clears the check image on the old swatch and sets it on the new one.
 * Only a click notifies the listener.
 */
package com.zensatro.notesmobile.manager.view.conversion.picker;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.util.ResourceUtils;

/**
 * Color picker selector.
 */
public class ColorPalette extends PenModeItem {

	/**
	 * Keyed by color value so a color can be turned back into its swatch; if the color array
	 * repeats a value, only the last swatch with that color is kept here.
	 */
	final SparseArray<View> swatches = new SparseArray<View>();

	/**
	 * Null until a color is set or clicked; a non-null color that matches no swatch is kept, but
	 * no swatch shows the check.
	 */
	Integer selectedColor;
	ColorSelectionListener listener;

	public ColorPalette(View itemView) {
		super(itemView);
		bindSwatches(getContext(), (ViewGroup) itemView);
	}

	public void setSelectedColor(Integer selectedColor) {
		// A null color leaves the current selection as it is, and the listener is not called on
		// this path.
		if (selectedColor == null)
			return;
		if (this.selectedColor == null || !this.selectedColor.equals(selectedColor)) {
			// Clear previous color selection
			if (this.selectedColor != null) {
				// The old color may have no swatch, for instance one set from outside the palette;
				// then there is nothing to clear.
				if (swatches.indexOfKey(this.selectedColor) > -1) {
					((ImageView) swatches.get(this.selectedColor)).setImageResource(0);
				}
			}

			this.selectedColor = selectedColor;

			// Apply selection to target color
			if (swatches.indexOfKey(this.selectedColor) > -1) {
				((ImageView) swatches.get(this.selectedColor)).setImageResource(R.drawable.color_checked);
			}
		}
	}

	public Integer getSelectedColor() {
		return selectedColor;
	}

	@Override
	protected int getItemCount() {
		// PenModeItem uses this as a bit mask when no pen mode is set: 7 covers bits 1, 2 and 4,
		// so style flags 5 show the palette while flags 8 hide it.
		return 7;
	}

	@Override
	protected boolean supportsPenMode(PenMode penMode) {
		// Shown for every non-null pen mode.
		return penMode != null;
	}
	
	/**
	 * Maps the colour swatch views to their color values, and bind click listeners on them.
	 */
	private void bindSwatches(Context ctx, ViewGroup colorPalette) {
		// The array must have at least as many entries as the group has children, or indexing by
		// child position fails.
		int[] colors = ResourceUtils.getColorArray(ctx, R.array.colorChoice);
		int childCount = colorPalette.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageButton colorSwatch = (ImageButton) colorPalette.getChildAt(i);
			// The boxed color in the tag is how the click listener learns which color a swatch
			// stands for.
			colorSwatch.setTag(colors[i]);
			colorSwatch.setOnClickListener(clickListener);
			
			swatches.put(colors[i], colorSwatch);
		}
	}
	
	/**
	 * Click action for swatches. Changes the selected color, and notifies listeners of the
	 * new color selection.
	 */
	private final OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int color = (Integer) v.getTag();
			// Clicking the swatch that is already selected does nothing and sends no notification.
			if (selectedColor == null || !selectedColor.equals(color)) {
				((ImageView) v).setImageResource(R.drawable.color_checked);

				// Clear previous color selection
				if (selectedColor != null) {
					if (swatches.indexOfKey(selectedColor) > -1) {
						((ImageView) swatches.get(selectedColor)).setImageResource(0);
					}
				}

				// Updated before the listener runs, so a listener that calls getSelectedColor sees
				// the new color.
				selectedColor = color;
				if (listener != null) {
					listener.onColorSelected(color);
				}
			}
		}
	};
	
	public void setListener(ColorSelectionListener listener) {
		this.listener = listener;
	}
}
