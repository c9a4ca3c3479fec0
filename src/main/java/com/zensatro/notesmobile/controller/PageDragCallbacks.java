package com.zensatro.notesmobile.controller;

import android.view.View;

import java.util.List;

/**
 * Interface that defines callbacks for page drag events.
 */
public interface PageDragCallbacks {

    void onDragStarted(View dragView);

    /**
     * hoverView and pageHeaders are both null when the drag ended without a drop; hoverView alone
     * is null for a drop on empty space.
     */
    void onDrop(View dragView, View hoverView, List pageHeaders);

    void onDragEntered(View view);

    void onDragExited(View view);

}
