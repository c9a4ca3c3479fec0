/*
 * Holds four raw lists for a drawing session, each created empty. clearAll empties them in place,
 * and only the selection and undo lists can be reassigned.
 */
package com.zensatro.notesmobile.widget.page.state;

import java.util.ArrayList;
import java.util.List;

public class SessionData
{
  public final List layers;
  public final List pendingStrokes;
  public List selections;
  public List undoItems;
  
  public SessionData()
  {
    layers = new ArrayList();
    pendingStrokes = new ArrayList();
    selections = new ArrayList();
    undoItems = new ArrayList();
  }
  
  public void clearAll()
  {
    layers.clear();
    pendingStrokes.clear();
    selections.clear();
    undoItems.clear();
  }
}
