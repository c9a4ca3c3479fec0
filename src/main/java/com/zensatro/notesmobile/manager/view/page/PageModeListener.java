/*
 * Callback for read-only state and for pen-only and palm-rejection input modes.
 */
package com.zensatro.notesmobile.manager.view.page;

public interface PageModeListener
{
	void setReadOnly(boolean value);
	
	void setPenModes(boolean penOnly, boolean palmRejection, boolean palmRejectionAlt);
}
