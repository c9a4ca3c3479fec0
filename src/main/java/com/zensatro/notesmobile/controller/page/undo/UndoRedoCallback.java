/*
 * Hooks that each registered callback gets before and after an undo or redo changes the page.
 */
package com.zensatro.notesmobile.controller.page.undo;

public interface UndoRedoCallback
{
   public void beforeUndo();

   public void afterUndo();

   public void beforeRedo();

   public void afterRedo();
}
