package com.zensatro.msat.text;

import com.zensatro.snt.IWord;

import java.util.List;

/**
 * Punctuation related utility methods.
 */
public final class PunctuationUtils {
    // A single space
    public static final Object SPACE = " ";

    // Marks that take no space before (closing) or after (opening) them
    public static final String[] CLOSING_MARKS = { ",", ";", "!", "?", ":", ".", "-", "_", ")", "]", "}", "%", "\u2026", "'" };
    /**
     * "'" is in both lists. A word starting with it needs no space before, and a word ending with
     * it needs no space after.
     */
    public static final String[] OPENING_MARKS = { "\u00BF", "\u00A1", "(", "[", "{", "#", "'" };

    public static final String[] MORSE_SYMBOLS = { ".", "!", "?", ":", "...", "..-", ".--", "---", ".-.", "-.-", "-..", "--." };

    // Check if it starts with a closing mark character
    public static boolean needsSpaceBefore(final String word) {
        // An empty word matches no mark, so it needs a space on both sides.
        for (int i = 0; i < CLOSING_MARKS.length; i ++) {
            if (word.startsWith(CLOSING_MARKS[i])) {
                return false;
            }
        }
        return true;
    }

    // Check if it ends with an opening mark character
    public static boolean needsSpaceAfter(final String word) {
        for (int i = 0; i < OPENING_MARKS.length; i ++) {
            if (word.endsWith(OPENING_MARKS[i])) {
                return false;
            }
        }
        return true;
    }

    // Index in the range where a word break may happen: before a change of word category,
    // or at a word that allows spaces on both sides of it; the last index otherwise
    public static int findWordBreak(final List<IWord> words, final int from, final int to) {
        // Scanning stops at the first break found. A category change at j breaks at j - 1. A
        // category of -1 is never recorded as a change, so uncategorised words never break the
        // run. If from >= to, the result is to - 1.
        int index = -1;
        int type = -1;
        for (int j = from; j < to && index == -1; j ++) {
            final IWord word = words.get(j);
            final int wordType = InkWords.getWordCategory(word);
            final String text = word.getText();

            if (type != -1 && wordType != type) {
                index = j - 1;
            } else {
                if (j == to - 1) {
                    index = j;
                } else if (needsSpaceAfter(text) && needsSpaceBefore(words.get(j + 1).getText())) {
                    index = j;
                }
                type = wordType;
            }
        }

        return index == -1 ? to - 1 : index;
    }

    // Checks whether the first code point is in a CJK, Hangul, fullwidth or high surrogate block
    public static boolean isCjk(final String word){
        // Throws on an empty string. A valid surrogate pair yields one supplementary code point,
        // so the last range only matches an unpaired high surrogate.
        final int c = word.codePointAt(0);
        return c >= 0xFF00 && c <= 0xFF60
                || c >= 0x4E00 && c <= 0x9FFF
                || c >= 0x3000 && c <= 0x303F
                || c >= 0x3400 && c <= 0x4DBF
                || c >= 0x3100 && c <= 0x312F
                || c >= 0x31A0 && c <= 0x31BF
                || c >= 0x1100 && c <= 0x11FF
                || c >= 0x3130 && c <= 0x318F
                || c >= 0xAC00 && c <= 0xD7AF
                || c >= 0x3040 && c <= 0x30FF
                || c >= 0x31F0 && c <= 0x31FF
                || c >= 0xD800 && c <= 0xDBFF;
    }

    /**
     * A one-character string must equal an entry. A longer one only has to end with any entry, so
     * "ab." and "x..-" both match. The empty string is always false.
     */
    public static boolean isMorseSymbol(final String data) {
        if (data.length() == 1) {
            for (int i = 0; i < MORSE_SYMBOLS.length; i++) {
                if (data.equals(MORSE_SYMBOLS[i])) {
                    return true;
                }
            }
        }

        if (data.length() > 1) {
            for (int i = 0; i < MORSE_SYMBOLS.length; i++) {
                if (data.endsWith(MORSE_SYMBOLS[i])) {
                    return true;
                }
            }
        }

        return false;
    }
}
