package com.zensatro.msat.controller;

import android.graphics.Canvas;
import android.graphics.Path;

import com.zensatro.inkwidget.render.Renderer;

import java.util.List;

/**
 * Takes touch and move input and draws paths and strokes onto a canvas through a renderer.
 */
public interface CanvasDrawer
{
    public void clear();
    public boolean onTouch(boolean down, float x,float y);
    public void moveTo(float x, float y);
    public void drawPath(Path path, List strokes, float offset);
    public void draw(Canvas canvas, Renderer renderer);
}
