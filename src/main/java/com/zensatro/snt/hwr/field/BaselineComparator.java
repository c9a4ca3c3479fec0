/*
 * Orders ink fields by the baseline of their top-level segment, ascending, using Float.compare so
 * every float value, NaN included, gets a consistent order.
 */
package com.zensatro.snt.hwr.field;

import com.evtatec.atk.styluscore.InkField;

import java.util.Comparator;

final class BaselineComparator implements Comparator {

	public int compare(final Object fieldObject1, final Object fieldObject2) {
		// The casts throw ClassCastException if the compared collection holds anything other than
		// InkField.
		final InkField field1 = (InkField) fieldObject1;
		final InkField field2 = (InkField) fieldObject2;
		return compareBaseline(field1, field2);
	}

	public int compareBaseline(final InkField field1, final InkField field2) {
		return Float.compare(field1.topLevelSegment().baseline(), field2
				.topLevelSegment().baseline());
	}

}
