package com.evtatec.atk.maw.grid;

/**
 * Marker interface with no methods; BaselineGridView only holds one.
 */
public interface GridEventListener {
}
