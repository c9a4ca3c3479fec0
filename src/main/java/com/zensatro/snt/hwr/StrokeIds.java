package com.zensatro.snt.hwr;

import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.zensatro.snt.hwr.field.StrokeFactory;

import java.util.List;

/**
 * A single ID counter shared by all callers; every method is synchronized on the class.
 */
public final class StrokeIds {

	private static int counter;
	private static int current;

	/**
	 * Prepend a flow marker stroke with a new unique ID to the stroke list and
	 * return the modified stroke list.
	 * 
	 * @param strokes
	 *            List with original strokes
	 * @return list with unique ATK flow marker stroke
	 */
	public static synchronized List withNewStrokeId(List strokes) {
		// IDs start at 1 and are never reused. Past Integer.MAX_VALUE the counter wraps to
		// negative values.
		counter++;
		// The marker goes first in the stroke list, whereas withNewItemId appends it last.
		strokes.add(0, StrokeFactory.createFlowMarker(counter));
		return strokes;
	}

	/**
	 * Append a flow marker stroke with a new unique ID to the pending strokes
	 * in the ATK field and return the modified ATK field.
	 * 
	 * @param field
	 *            The ATK field
	 * @return field with unique ATK flow marker stroke
	 */
	public static synchronized InkField withNewItemId(InkField field) {
		counter++;
		InkItem flowMarker = StrokeFactory.createFlowMarker(counter);
		List strokes = field.pendingStrokes();
		strokes.add(flowMarker);
		field.setPendingStrokes(strokes);
		return field;
	}

	/**
	 * Set current recognition id.
	 * 
	 * @param id
	 *            The id
	 */
	public static synchronized void setCurrent(int id) {
		current = id;
	}

	/**
	 * Check whether the current recognition id is the same as the last added
	 * stroke id.
	 * 
	 * @return true if the current recognition id equals the last stroke id,
	 *         false otherwise
	 */
	public static synchronized boolean isCurrent() {
        // Only the most recently issued ID counts; any ID issued later makes this false.
        return current == counter;
	}
}
