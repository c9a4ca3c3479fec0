/*
 * Receives the target notebook and dragged page headers of an accepted drop.
 */
package com.zensatro.notesmobile.controller;

import com.zensatro.notesmobile.bean.NotebookHeader;

import java.util.List;

public interface NotebookDropListener {

    void onPagesDropped(NotebookHeader notebook, List pages);

}
