package com.zensatro.msat.controller;

import android.graphics.Path;
import android.graphics.RectF;

import com.zensatro.msat.model.Ink;

/**
 * Holds an ink as a path; computeBounds writes the bounds of a path into the given rect.
 */
public interface InkPainter
{
    public Path getPath();
    public void computeBounds(Path path, RectF rect);
    public void setInk(Ink ink);
    public void setSelectionListener(SelectionListener selectionListener);
    public void setMode(int mode);
    public boolean isEnabledFor(int mode);
}
