package com.zensatro.resourcemanager.ui.adapter;

/**
 * Listen to any item removal
 */
public interface RemoveListener {

    /**
     * Callback provided to listen to any item removal
     */
    public void onItemRemoved();
}
