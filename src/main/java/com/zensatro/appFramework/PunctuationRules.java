package com.zensatro.appFramework;

/**
 * Punctuation marks that may not begin or end a line.
 */
public class PunctuationRules {

    /**
     * Marks in this list make canBeginLine return false. The apostrophe appears in both lists, so
     * a leading or trailing apostrophe fails both checks.
     */
    public static final String[] CLOSING_MARKS = {",", ";", "!", "?", ":", ".", "-", "_", ")", "]", "}", "%", "\u2026", "'"};
    public static final String[] OPENING_MARKS = {"\u00BF", "\u00A1", "(", "[", "{", "#", "'"};

    /**
     * Returns false if the string starts with a closing mark.
     *
     * @param s The item string
     */
    public static boolean canBeginLine(String s) {
        // An empty string matches no mark, so it may begin a line.
        for (int i = 0; i < CLOSING_MARKS.length; i++) {
            if (s.startsWith(CLOSING_MARKS[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false if the string ends with an opening mark.
     *
     * @param s The item string
     */
    public static boolean canEndLine(String s) {
        // An empty string matches no mark, so it may end a line.
        for (int i = 0; i < OPENING_MARKS.length; i++) {
            if (s.endsWith(OPENING_MARKS[i])) {
                return false;
            }
        }
        return true;
    }

}
