/*
 * Defines locales for the "mul" and "lib" codes and tests whether a code is one of three special
 * ones.
 */
package com.zensatro.resourcemanager.ui.util;

import java.util.Locale;

/**
 * Special language codes and their locales.
 */
public class SpecialLanguages {

    public static final Locale mulLocale = new Locale("mul");
    public static final Locale libLocale = new Locale("lib");

    public static boolean isSpecialCode(String code) {
        // Matching is exact and case-sensitive, so "MUL" is not special.
        return code.equals("mul") || code.equals("lib") || code.equals("equation");
    }

}
