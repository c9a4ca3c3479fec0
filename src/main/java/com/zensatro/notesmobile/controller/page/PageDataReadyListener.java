/*
 * Callback that receives a page header with its saved bytes, once they are ready.
 */
package com.zensatro.notesmobile.controller.page;

import com.zensatro.notesmobile.bean.PageHeader;

public interface PageDataReadyListener {
	public void onPageDataReady(PageHeader page, byte[] data);
}
