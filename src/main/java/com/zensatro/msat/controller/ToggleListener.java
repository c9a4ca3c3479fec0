package com.zensatro.msat.controller;

/**
 * Notified when visibility or the enabled state is toggled.
 */
public interface ToggleListener
{
    void onVisibilityToggled(boolean visible);
    void onEnabledToggled(boolean enabled);
}
