package com.zensatro.test;

import java.util.Map;

/**
 * Interface for test activity providers.
 */
public interface TestHost
{
	/**
	 * TestActivity calls these only after checking that a host is set.
	 */
	boolean isInteractionLocked();
	void clearUndoHistory();
	void onLanguageSet(String lang, String mode);
	Map getDocumentText();
}
