/*
 * Receives page width and height; ControllerEvents calls it on registration and on size changes.
 */
package com.zensatro.msat.controller;

public interface PointListener
{
    public void onPageSizeChanged(float width, float height);
}
