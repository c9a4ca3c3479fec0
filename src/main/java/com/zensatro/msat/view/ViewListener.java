/*
 * Callbacks RecoView relays to its listeners around ink input and results.
 */
package com.zensatro.msat.view;

import com.zensatro.snt.WordRange;

public interface ViewListener {
	void onInkStart();

	void onInkResult(WordRange result);

	void onInkEnd();
}
