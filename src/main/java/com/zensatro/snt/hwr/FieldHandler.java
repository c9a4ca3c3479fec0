/*
 * Callback contract for handling an ink field with a gesture, plus a finish call.
 */
package com.zensatro.snt.hwr;

import com.evtatec.atk.styluscore.InkField;

public interface FieldHandler {

	public void handleField(final boolean autoSend,
			final InkField sourceField, final Gesture gesture);

	public void finish();

}
