package com.zensatro.msat.controller;

import android.graphics.Path;
import android.graphics.RectF;

import com.zensatro.msat.model.Ink;

/**
 * Erases along an ink: setErasePath follows the pen, addInk commits the erase for the item kinds
 * whose flags are set.
 */
public interface InkPainter
{
    public Path getPath();
    public void addInk(Ink ink);
    public void setErasePath(Path path, RectF bounds);
    public void setListener(SelectionListener selectionListener);
    public void setFlags(int flags);
    public boolean hasFlag(int flag);
}
