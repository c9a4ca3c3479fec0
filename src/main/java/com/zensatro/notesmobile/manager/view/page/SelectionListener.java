package com.zensatro.notesmobile.manager.view.page;

/**
 * Receives a chosen grid position and the state of the apply-to-all box.
 */
public interface SelectionListener {

    public void onStyleChanged(int index, boolean toAll);

}
