/*
 * Receives the path, point list and scale that ListenerHub relays from onStroke.
 */
package com.zensatro.notesmobile.listeners;

import android.graphics.Path;

import java.util.List;

public interface StrokeListener {
    void onStroke(Path path, List list, float f);
}
