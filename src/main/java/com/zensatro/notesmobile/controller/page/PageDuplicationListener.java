/*
 * Callback that receives the outcome of a page duplication and the headers of the copies made.
 */
package com.zensatro.notesmobile.controller.page;

import java.util.List;

public interface PageDuplicationListener {
    public void onDuplicationDone(boolean success, List pages);
}
