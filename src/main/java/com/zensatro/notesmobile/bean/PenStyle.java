/*
 * Wraps one int pen value that maps to and from the controller's pen modes, and offers static
 * bit-flag tests over lists of items. The default value is 255, which getMode reports as NONE, as
 * it does for every value other than 12 and 251.
 */
package com.zensatro.notesmobile.bean;

import com.zensatro.msat.controller.IPenController;
import com.zensatro.msat.model.ItemKinds;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;

import java.util.Iterator;
import java.util.List;

public class PenStyle {
	
	private int value;

	public PenStyle() {
		this(255);
	}

	public PenStyle(int v) {
		value = v;
	}

	public PenStyle(IPenController.PenMode mode) {
		this(modeToValue(mode));
	}

	public int getValue() {
		return value;
	}

	public boolean isActive() {
		return value > 0;
	}

	public boolean hasFlag(int flag) {
		return containsFlags(value, flag);
	}

	/**
	 * Returns true if the given flag is set in the set.
	 * 
	 * @param flags
	 *            The flag set integer.
	 * @param flag
	 *            flag to search for.
	 * @return True if found, false otherwise.
	 */
	public static boolean containsFlags(int flags, int flag) {
		// True only when every bit of flag is set in flags: flags 12 with flag 4 gives true, with
		// flag 3 gives false, and a flag of 0 always gives true.
		return (flags & flag) == flag;
	}
	
	public static boolean anyItemHasFlag(List items, int flag){
		boolean found = false;
		for(Iterator iterator = items.iterator(); !found && iterator.hasNext();){
			// The item's kind is passed as the flag argument, so this checks that all kind bits
			// lie inside flag. It stops at the first match and returns false for an empty list.
			found = containsFlags(flag, ((ItemKinds)iterator.next()).getKind());
		}
		return found;
	}

	public static boolean allItemsHaveFlag(List items, int flag) {
		boolean all = true;
		for (Iterator iterator = items.iterator(); all && iterator.hasNext();) {
			// Uses the same argument order as anyItemHasFlag, stops at the first miss and returns
			// true for an empty list.
			all = containsFlags(flag, ((AbstractItemWrapper) iterator.next()).getKind());
		}
		return all;
	}

	public void copyFrom(PenStyle other) {
		value = other.value;
	}

	public void setValue(int newValue) {
		value = newValue;
	}

	public void setMode(IPenController.PenMode mode) {
		value = modeToValue(mode);
	}

	/**
	 * getMode inverts this mapping for 12 and 251 only, so 255 maps back to NONE.
	 */
	public static int modeToValue(IPenController.PenMode mode) {
		if (mode == IPenController.PenMode.DRAWPEN) {
			return 12; 
		}
		if (mode == IPenController.PenMode.RECOPEN) {
			return 251;
		}
		return 255;
	}

	public IPenController.PenMode getMode() {
		if (value == 12) { 
			return IPenController.PenMode.DRAWPEN;
		}
		if (value == 251) {
			return IPenController.PenMode.RECOPEN;
		}
		return IPenController.PenMode.NONE;
	}
}
