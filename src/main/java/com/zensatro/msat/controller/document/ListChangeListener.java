/*
 * Receives the removed and added lists from onStrokeListsChanged, in that order.
 */
package com.zensatro.msat.controller.document;

import java.util.List;

public abstract interface ListChangeListener {
   public abstract void onListChanged(List strokeList1, List strokeList2);
}
