/*
 * Holds one process-wide boolean in a static field that starts false; every caller reads and
 * writes the same value through the two accessors, with no synchronization.
 */
package com.zensatro.notesmobile.util;

/**
 * Stores a boolean in an application-wide way.
 */
public abstract class GlobalFlag {
    
    // ========================================================
    // Public methods
    // ========================================================

    public static boolean isEnabled() {
        return enabled;
    }
    
    public static void setEnabled(boolean enabled) {
        GlobalFlag.enabled = enabled;
    }
    
    // ========================================================
    // Private fields
    // ========================================================
    
    private static boolean enabled = false;
}
