package com.zensatro.notesmobile.controller.page.undo;

/**
 * Receives both flags after each history change, only while the manager is enabled.
 */
public interface UndoRedoStateListener
{
   /**
    * Specify whether the undo action is enabled.
    * 
    * @param canUndo
    */
   void setCanUndo(boolean canUndo);

   /**
    * Specify whether the redo action is enabled.
    * 
    * @param canRedo
    */
   void setCanRedo(boolean canRedo);
}
