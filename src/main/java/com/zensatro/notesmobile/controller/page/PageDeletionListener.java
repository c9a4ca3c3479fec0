/*
 * Callback told whether a page deletion finished (true) or was cancelled (false).
 */
package com.zensatro.notesmobile.controller.page;

public interface PageDeletionListener {
    public void onDeletionDone(boolean success);
}
