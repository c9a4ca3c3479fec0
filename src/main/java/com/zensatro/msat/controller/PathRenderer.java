/*
 * Notified with a finished stroke's Path, its strokes and an offset.
 */
package com.zensatro.msat.controller;

import android.graphics.Path;

import java.util.List;

public interface PathRenderer
{
    public void onStrokeComplete(Path path, List strokes, float offset);
}
