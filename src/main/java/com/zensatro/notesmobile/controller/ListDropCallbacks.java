/*
 * Row hooks for drag enter, exit, and one-second hover expiry.
 */
package com.zensatro.notesmobile.controller;

import android.view.View;

public interface ListDropCallbacks {

    void onDragEntered(View view);

    void onDragExited(View view);

    void onHoverExpired(View view);

}
