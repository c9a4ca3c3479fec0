/*
 * Callback that SelectionDispatcher.notifyDefineItemClicked invokes on every registered listener,
 * with no arguments.
 */
package com.zensatro.notesmobile.controller.selection;

public interface DefineItemListener {

    public void onDefineItemClicked();

}
