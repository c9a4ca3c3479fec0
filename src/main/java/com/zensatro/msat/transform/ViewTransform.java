package com.zensatro.msat.transform;

import android.graphics.Matrix;

import com.zensatro.snt.IWord;

/**
 * View offset, size, scale and rotation, with the scale bounded by getMinScale and getMaxScale.
 */
public interface ViewTransform
{
    public float getMinScale();

    public float getMaxScale();

    public float shiftX(float delta);

    public float shiftY(float delta);

    public float zoomBy(float factor);

    public float getScale();

    public void applyToMatrix(Matrix matrix, IWord word, boolean inverted, boolean recycled);

    public float getWidth();

    public float getHeight();

    public float getOffsetX();

    public float getOffsetY();

    public float getRotation();

    public int getOrientation();

    public float getLeft();

    public float getTop();

    public float getRight();

    public float getBottom();
}
