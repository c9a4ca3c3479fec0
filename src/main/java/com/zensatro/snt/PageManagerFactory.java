/*
 * Creates page managers, always as a SmartPageManager with the given interactive flag.
 */
package com.zensatro.snt;

import com.zensatro.snt.impl.SmartPageManager;

public final class PageManagerFactory {
	
	public static IPageManager createPageManager (boolean interactive) {
		return new SmartPageManager(interactive);
	}

}
