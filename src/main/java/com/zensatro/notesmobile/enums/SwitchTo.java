package com.zensatro.notesmobile.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the selection modes and the tool ids each of them allows.
 */
public enum SwitchTo {
	WORD_SELECTION(32),
	/**
	 * Tool 1 is allowed here and in PARAGRAPH_SELECTION.
	 */
	RESIZE_SELECTION(1, 64),
	PARAGRAPH_SELECTION(1, 2, 3);

	/**
	 * Tool ids are boxed to Integer, so contains() compares by value.
	 */
	private final List mPermissions = new ArrayList();

	private SwitchTo(int... permissions) {
		for (int p : permissions) {
			mPermissions.add(p);
		}
	}

	/**
	 * Checking permission by identifying the provided tool is enable for use
	 * with this {@link SwitchTo} or not.
	 * 
	 * @param tool
	 *            A tool to check whether it is enable for use with this
	 *            {@link SwitchTo} or not.
	 * @return Return true if enable, otherwise false.
	 */
	public boolean hasPermission(int tool) {
		return mPermissions.contains(tool);
	}
}
