/*
 * Callback that receives the new grid transform each time the page grid is rebuilt.
 */
package com.zensatro.notesmobile.manager.view.page;

import com.zensatro.msat.transform.ViewTransform;

public interface GridParamListener
{
	void onGridParamChanged(ViewTransform gridParams);
}
