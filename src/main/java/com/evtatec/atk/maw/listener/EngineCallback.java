package com.evtatec.atk.maw.listener;

/**
 * Engine callback handed to the controller by setOtherListener; it declares no call of its own.
 */
public interface EngineCallback {
}
