package com.zensatro.inkwidget;

/**
 * Marker interface for views that display ink, such as {@link InkWidget}.
 */
public interface InkSurface {}
