/*
 * Contract mapping an ink field to another for a language, with enable and reset controls.
 */
package com.zensatro.snt.hwr;

import com.evtatec.atk.styluscore.InkField;

public interface FieldResolver {

	public InkField resolve(final String language, final InkField field);

	public void setEnabled(final boolean enabled);

	public void reset();

}
