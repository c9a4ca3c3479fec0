/*
 * Orders int[] ranges by their first element only, so ranges that start at the same place compare
 * as 0 whatever their ends; getInstance() returns one shared comparator.
 */
package com.zensatro.msat.text;

import java.util.Comparator;

public class RangeComparator implements Comparator {

	private static RangeComparator INSTANCE = new RangeComparator();

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareRanges((int[])lhs, (int[])rhs);
	}

	public static final RangeComparator getInstance() {
		return INSTANCE;
	}

	public int compareRanges(int[] lhs, int[] rhs) {
		int result = 0;

		int startLhs = lhs[0];
		int startRhs = rhs[0];
		if (startLhs < startRhs) {
			result = -1;
		} else if (startLhs != startRhs) {
			result = 1;
		}

		return result;
	}
}
