/*
 * Callback that receives the header of a page a load task has just inserted.
 */
package com.zensatro.notesmobile.controller.page;

import com.zensatro.notesmobile.bean.PageHeader;

public interface PageAddedListener {
    public void onPageAdded(PageHeader pageAdded);
}
