/*
 * Callback interface that is told after the eraser's clear action has wiped the ink.
 */
package com.zensatro.notesmobile.manager.view.pentool;

public interface ClearListener
{
   public void onClear();
}
