/*
 * Receives the current stroke path each time ListenerHub gets a stroke point.
 */
package com.zensatro.notesmobile.listeners;

import android.graphics.Path;

public interface PathListener {
    void onPath(Path path);
}
