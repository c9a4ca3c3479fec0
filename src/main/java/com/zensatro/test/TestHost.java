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
	boolean isReady();
	void reset();
	void setLanguageMode(String lang, String mode);
	Map<String,String> getResults();
}
