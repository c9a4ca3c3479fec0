package com.zensatro.msat.controller;

/**
 * Marks a listener registered for the pen tools.
 */
public interface PenToolListener
{
}
