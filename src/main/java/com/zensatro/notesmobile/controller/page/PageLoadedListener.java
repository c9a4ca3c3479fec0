/*
 * Callback told, after a load task finishes, which page header was loaded.
 */
package com.zensatro.notesmobile.controller.page;

import com.zensatro.notesmobile.bean.PageHeader;

public interface PageLoadedListener {
    public void onPageLoaded(PageHeader pageLoaded);
}
