/*
 * Callback that receives the header of a page whose loading is about to start.
 */
package com.zensatro.notesmobile.controller.page;

import com.zensatro.notesmobile.bean.PageHeader;

public interface PageLoadStartListener {
    public void onPageLoading(PageHeader loadingPage);
}
