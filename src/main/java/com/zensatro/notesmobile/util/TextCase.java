/*
 * Title-cases text word by word. capitalizeWords turns the first character of each word to title
 * case and leaves the rest alone, while normalizeTitleCase lowercases everything first so the rest
 * of each word ends up lower case. Words are split on the given separator characters, or on
 * whitespace when the separator array is null.
 */
package com.zensatro.notesmobile.util;

import android.text.TextUtils;

public abstract class TextCase {

    // ========================================================
    // Public methods
    // ========================================================

    public static String capitalizeWords(final String string, final char... separators) {
        int separatorCount = (separators == null) ? -1 : separators.length;
        // An empty separator array, which is what a call with no separators passes, returns the
        // text unchanged; only an explicit null array selects whitespace.
        if (TextUtils.isEmpty(string) || separatorCount == 0) return string; // Special cases

        char[] chars = string.toCharArray();
        boolean isWordStart = true;
        for (int i = 0; i < chars.length; i++) {
            final char c = chars[i];
            // Example: "hello  big-world" with whitespace gives "Hello  Big-world"; with '-' as
            // the only separator it gives "Hello  big-World".
            if (isDelimiter(c, separators)) {
                isWordStart = true;
            } else if (isWordStart) {
                chars[i] = Character.toTitleCase(c);
                isWordStart = false;
            }
        }
        return new String(chars);
    }

    public static String normalizeTitleCase(final String string, final char... separators) {
        int separatorCount = (separators == null) ? -1 : separators.length;
        if (TextUtils.isEmpty(string) || separatorCount == 0) return string; // Special cases

        String stringLowerCase = string.toLowerCase();
        return capitalizeWords(stringLowerCase, separators);
    }

    // ========================================================
    // Private methods
    // ========================================================

    private static boolean isDelimiter(final char character, final char[] separators) {
        if (separators != null) {
            for (char separator : separators) {
                if (character == separator) {
                    return true;
                }
            }
        } else {
            return Character.isWhitespace(character);
        }
        return false;
    }

}
