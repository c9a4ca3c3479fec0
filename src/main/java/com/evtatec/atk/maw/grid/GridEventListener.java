package com.evtatec.atk.maw.grid;

/**
 * Marker interface with no methods; GridView2 only holds one.
 */
public interface GridEventListener {
}
