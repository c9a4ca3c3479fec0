/*
 * Receives the removed and added lists from onStrokesChanged, in that order.
 */
package com.zensatro.msat.controller.document;

import java.util.List;

public abstract interface ListPairListener {
  public abstract void onListPairChanged(List pointIndexList1, List pointIndexList2);
}
