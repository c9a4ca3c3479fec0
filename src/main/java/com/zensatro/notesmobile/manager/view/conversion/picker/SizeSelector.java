/*
 * Lets the user pick a conversion size from a row of buttons, each tagged with the Float at its
 * index of the fontSizes array. Selection is shown through the activated state, and the selected
 * button is tracked in selectedView. setSizeValue matches a value against every tag and does not
 * notify. A click swaps the activated button, stores its tag and notifies the SizeListener.
 */
package com.zensatro.notesmobile.manager.view.conversion.picker;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Selector for conversion font size.
 * 
 */
public class SizeSelector extends PenModeItem
{
	/**
	 * Buttons in child order, so they line up with fontSizes.
	 */
	private final List<View> items = new ArrayList<View>();

	/**
	 * Null until a size is set or clicked.
	 */
	Float sizeValue;
	/**
	 * Null when no button matches sizeValue.
	 */
	View selectedView;
	SizeListener listener;

	public SizeSelector(View itemView)
	{
		super(itemView);
		bindSizes(getContext(), (ViewGroup) itemView);
	}

	public void setSizeValue(Float sizeValue)
	{
		// A null size leaves the current selection as it is.
		if (sizeValue == null)
			return;

		// Re-apply size to the target item
		if (this.sizeValue == null || !this.sizeValue.equals(sizeValue))
		{
			this.sizeValue = sizeValue;
			// Cleared first, so a value matching no tag leaves every button deactivated and
			// selectedView null.
			selectedView = null;

			for (View view : this.items)
			{
				// Float.equals against the tag needs an exact match, so 1.5f matches a 1.5f tag
				// but not 1.50001f.
				boolean selected = sizeValue.equals(view.getTag());

				view.setActivated(selected);
				if (selected)
				{
					selectedView = view;
				}
			}
		}
	}

	public Float getSizeValue()
	{
		return sizeValue;
	}

	@Override
	protected int getItemCount()
	{
		// Bit mask used when no pen mode is set: 5 covers bits 1 and 4, so style flags 4 show it
		// and flags 2 hide it.
		return 5;
	}

	@Override
	protected boolean supportsPenMode(PenMode penMode)
	{
		// Shown for every non-null pen mode.
		return penMode != null;
	}

	/**
	 * Binds the scale values of each item, and attaches a click listener.
	 */
	private void bindSizes(Context ctx, ViewGroup selector)
	{
		// The array must have at least as many entries as the group has children.
		Float[] fontSizes = ResourceUtils.getFloatArray(ctx, R.array.fontSizes);
		int childCount = selector.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			ImageButton sizeSwatch = (ImageButton) selector.getChildAt(i);
			sizeSwatch.setTag(fontSizes[i]);
			sizeSwatch.setOnClickListener(clickListener);

			items.add(sizeSwatch);
		}
	}

	/**
	 * Click action for size items. Changes the selected conversion size.
	 */
	private final OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Clicking the button already selected is ignored.
			if (selectedView == null || !selectedView.equals(v))
			{
				float size = (Float) v.getTag();
				// Stored before the listener runs, so getSizeValue already returns the new size.
				sizeValue = size;
				v.setActivated(true);
				if (selectedView != null)
				{
					selectedView.setActivated(false);
				}
				selectedView = v;
				if (listener != null)
				{
					listener.onSizeChanged(size);
				}
			}
		}
	};

	public void setListener(SizeListener listener)
	{
		this.listener = listener;
	}
}
