package com.zensatro.notesmobile.controller.selection;

import com.zensatro.notesmobile.widget.page.selection.SelectionHandler;

/**
 * Called by the protected SelectionDispatcher.notifySelectionChanged with the current handler.
 */
public interface SelectionListener {

    public void onSelectionChanged(final SelectionHandler selectionHandler);

}
