package com.zensatro.notesmobile.manager.view.conversion.picker;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.zensatro.msat.controller.IPenController.PenMode;

/**
 * Abstract class for items displayed in a text style panel for a given pen mode.<br>
 * One can insert an item in the text style panel only if it replies for one or more modes.
 */
public abstract class PenModeItem
{
	// the view that shall displayed in the different pen modes.
	private final Context context;
	private final View itemView;

	// pen mode
	private PenMode penMode;

	// styles
	private int flags;

	public PenModeItem(View itemView)
	{
		super();
		this.itemView = itemView;
		this.context = itemView.getContext();
	}

	protected Context getContext()
	{
		return context;
	}

	protected Resources getResources()
	{
		return context.getResources();
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	/**
	 * Implemented by items to change their visibility based on the target pen mode.
	 * 
	 * @param mode
	 *            The UI item will be made visible if it is activated for this pen mode. In pretap
	 *            mode, call this method with a <code>null</code> mode.
	 */
	public void applyPenMode(PenMode mode)
	{
		// Visibility is set only here, so later flag changes take effect at the next call.
		this.penMode = mode;
		itemView.setVisibility(isVisibleForMode() ? View.VISIBLE : View.GONE);
	}

	/**
	 * With no pen mode, the style flags decide, through the mask from getItemCount. Otherwise
	 * supportsPenMode decides.
	 */
	public boolean isVisibleForMode()
	{
		return isPenModeNull() ? hasFlags(getItemCount()) : supportsPenMode(penMode);
	}


	/**
	 * Indicates whether no pen mode is set, as in pretap mode.
	 * 
	 * @return {@code true} if the pen mode is <code>null</code>, {@code false} otherwise.
	 */
	protected boolean isPenModeNull()
	{
		return penMode == null;
	}

	/**
	 * Checks whether the current style flags are all part of the given mask.
	 * 
	 * @param mask
	 *            The bit mask that will be checked.
	 * @return <code>true</code> if all the bits of the current style flags are in the given mask,
	 *         <code>false</code> otherwise.
	 */
	protected boolean hasFlags(int mask)
	{
		// True when the flags have no bit outside the mask. With mask 7, flags 3 give true and
		// flags 9 give false; flags 0 always pass.
		return (flags & mask) == flags;
	}

	/**
	 * Indicates whether the UI item is available for the given pen mode.
	 * 
	 * @param mode
	 *            A non-null pen mode.
	 * @return {@code true} if the item is displayed in this mode, {@code false} if it is hidden.
	 */
	protected abstract boolean supportsPenMode(PenMode mode);
	
	/**
	 * @return the style flags this control can be shown for when no pen mode is set.
	 */
	protected abstract int getItemCount();
}
