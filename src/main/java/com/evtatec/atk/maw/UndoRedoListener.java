/*
 * Single-method callback signalling that the undo or redo state changed.
 */
package com.evtatec.atk.maw;

public abstract interface UndoRedoListener
{
  public abstract void onUndoRedoChanged();
}
