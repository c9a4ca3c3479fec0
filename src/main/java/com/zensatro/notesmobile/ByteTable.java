package com.zensatro.notesmobile;

/**
 * Holds one shared array; final fixes the reference, not its bytes.
 */
public class ByteTable {
    // Activation key bytes for the recognition engine; supply the real key here.
    public static final byte[] table = {};
}
