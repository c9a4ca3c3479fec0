/*
 * Receives a drawn Path together with its strokes and an offset.
 */
package com.zensatro.msat.controller;

import android.graphics.Path;

import java.util.List;

public interface PathDrawer
{
    public void onStroke(Path path, List strokes, float offset);
}
