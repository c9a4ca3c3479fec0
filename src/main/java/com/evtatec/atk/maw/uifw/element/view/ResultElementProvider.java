/*
 * Factory that returns a new ResultElement built with the Context given at construction on each
 * createElement call.
 */
package com.evtatec.atk.maw.uifw.element.view;

import android.content.Context;

import com.evtatec.atk.maw.uifw.model.Element;
import com.evtatec.atk.maw.uifw.model.ElementProvider;

public class ResultElementProvider implements ElementProvider {
	Context context;
	public ResultElementProvider(Context context) {
		this.context = context;
	}

	@Override
	public final Element createElement() {
		return new ResultElement(context);
	}

}
