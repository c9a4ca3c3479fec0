package com.zensatro.appFramework;

import java.util.Map;

/**
 * Static registry of named objects that can be shared across the application.
 */
public class SharedRegistry {

    /**
     * The registry of shared elements.
     */
    public static Map store;
}
