/*
 * Contract for a drawer that takes touch points, a reference position and stroke paths, then
 * paints its pending work on a Canvas through a Renderer.
 */
package com.zensatro.msat.controller;

import android.graphics.Canvas;
import android.graphics.Path;

import com.zensatro.inkwidget.render.Renderer;

import java.util.List;

public interface CanvasDrawer
{
    public void reset();
    public boolean onTouch(boolean down, float x,float y);
    public void setReferenceY(float x, float y);
    public void addStroke(Path path, List strokes, float offset);
    public void drawQueued(Canvas canvas, Renderer renderer);
}
