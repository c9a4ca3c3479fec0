package com.zensatro.msat.transform;

import android.graphics.Matrix;

import com.zensatro.snt.IWord;

/**
 * A page's size and ruling: major lines (the text lines) and minor lines, the grid that x and y
 * snap to, and the matrix that aligns a word to it.
 */
public interface ViewTransform
{
    public float getWidth();

    public float getHeight();

    public float getMajorOffset();

    public float getMajorStep();

    public float getMinorStep();

    public float getMinorOffset();

    public float getSmallTextSize();

    public float getLargeTextSize();

    public float snapUpToMajor(float y);

    public float snapX(float x);

    public float snapY(float y);

    public float getVerticalStart();

    public float getHorizontalStart();

    public float getBorderStep();

    public float getBorderOffset();

    public int getLineCount();

    public int getCurrentPageIndex();

    public float getScale();

    public float getOffsetX();

    public float getOffsetY();

    public void alignToWord(Matrix matrix, IWord word, boolean snapY, boolean snapX);
}
