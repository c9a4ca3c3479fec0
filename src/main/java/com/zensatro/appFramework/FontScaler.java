package com.zensatro.appFramework;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Works out a font size from how tall the system font draws probe glyphs compared with a bundled
 * font. Ratios are cached per font path, in separate maps for Latin and wide text.
 */
public class FontScaler {

    private final Context context;
    private final HashMap latinRatios;
    private final HashMap wideRatios;

    private static final String[] LATIN_PROBES = new String[]{"a", "e", "i", "o", "u", "n", "c"};
    /**
     * Probes for the wide path, measured like LATIN_PROBES. Some entries are repeated, so they
     * count more than once in the average.
     */
    private static final String[] WIDE_PROBES = new String[]{"\u00e6\u0152\u00aa", "\u00e5\u00a8\ufffd", "\u00e8\u00af\u00ad",
            "\u00e6\u0152\u00aa", "\u00e5\u00a8\ufffd", "\u00e6\u2013\u2021", "\u00eb\u2026\u00b8",
            "\u00eb\u00a5\u00b4", "\u00ec\u203a\u00a8", "\u00ec\ufffd\u00b4", "\u00ec\u2013\u00b4",
            "\u00e3\u0192\u017d", "\u00e3\u0192\u00ab", "\u00e3\u201a\u00a6", "\u00e3\u201a\u00a7",
            "\u00e3\u0192\u00bc", "\u00e8\u00aa\u017e"};

    public FontScaler(Context context) {
        this.context = context;
        this.latinRatios = new HashMap();
        this.wideRatios = new HashMap();
    }

    public float computeFontScale(boolean wide,
                                  String referenceFontPath,
                                  float referenceAscentLatin,
                                  float referenceAscentWide) {
        HashMap ratioMap = wide ? this.wideRatios : this.latinRatios;
        float ratio;

        // A null or non-.ttf path is also cached, under its own key, with ratio 1.
        if (ratioMap.containsKey(referenceFontPath)) {
            // The font has already been measured
            ratio = (Float) (ratioMap.get(referenceFontPath));
        } else {
            // Compute and store the ratio
            String[] probes = wide ? WIDE_PROBES : LATIN_PROBES;
            Typeface referenceTypeface;
            // Only paths ending in ".ttf" are loaded from assets. Any other path skips
            // measurement.
            if (referenceFontPath != null && referenceFontPath.endsWith(".ttf")) {
                referenceTypeface = Typeface.createFromAsset(this.context.getAssets(), referenceFontPath);
            } else {
                referenceTypeface = null;
            }

            if (referenceTypeface != null) {
                float total = 0;
                Paint paint = new Paint();
                Rect bounds = new Rect();
                for (int i = 0; i < probes.length; i++) {
                    total += this.measureGlyphRatio(paint, bounds, referenceTypeface, probes[i]);
                }
                // This is the mean of system height over label height. For example, probes drawn
                // 10 px tall by the system font and 8 px by the label font give 1.25.
                ratio = total / ((float) probes.length);
            } else {
                ratio = 1;
            }
            // The uncapped ratio is stored, so the cap below is applied again on every call.
            ratioMap.put(referenceFontPath, ratio);
        }

        // The applied ratio is capped at 1.2
        if (ratio > 1.2f) {
            ratio = 1.2f;
        }

        // With ratio 1.25 capped to 1.2 and an ascent of 20, the result is 24.
        return ratio * (wide ? referenceAscentWide : referenceAscentLatin);
    }

    /**
     * Computes the font scale for the given text, choosing the wide size when the
     * text starts with a CJK character.
     *
     * @param text Text
     * @param referenceFontAsset Name of the font asset file
     */
    public float computeTextScale(String text, String referenceFontAsset, float referenceAscentLatin, float referenceAscentWide) {
        // codePointAt(0) throws on an empty string, so text must have at least one character.
        return this.computeFontScale(isCjkCharacter(text), referenceFontAsset, referenceAscentLatin, referenceAscentWide);
    }

    /**
     * Measure the ratio of the label font to produce the requested string.
     * <p/>
     * We are comparing the observed glyph height produced by the loaded font to the
     * glyph height produced by the system font.
     *
     * @param paint Paint instance
     * @param bounds Bounds rectangle
     * @param referenceTypeface Label font
     * @param probeString String to measure
     * @return Ratio
     */
    private float measureGlyphRatio(Paint paint, Rect bounds, Typeface referenceTypeface, String probeString) {
        // A null typeface measures with the default font. The same Paint and Rect are reused for
        // both measurements, so the system height is read before the typeface changes.
        paint.setTypeface((Typeface) null);
        paint.getTextBounds(probeString, 0, probeString.length(), bounds);
        float systemHeight = bounds.height();

        paint.setTypeface(referenceTypeface);
        paint.getTextBounds(probeString, 0, probeString.length(), bounds);
        // A zero label height makes the division below give Infinity, which computeFontScale caps
        // at 1.2.
        float labelHeight = bounds.height();

        // Compensate the difference label-system
        return systemHeight / labelHeight;
    }

    public static boolean isCjkCharacter(String text)
    {
        // Only the first code point decides, so mixed text is classed by its first character
        // alone.
        int cp = text.codePointAt(0);
        return (cp >= 0xff00 && cp <= 0xff60) // Fullwidth forms
                || (cp >= 0x4e00 && cp <= 0x9fff) // CJK unified ideographs
                || (cp >= 0x3000 && cp <= 0x303f) // CJK symbols and punctuation
                || (cp >= 0x3400 && cp <= 0x4dbf) // CJK unified ideographs extension A
                || (cp >= 0x3100 && cp <= 0x312f) // Bopomofo
                || (cp >= 0x31a0 && cp <= 0x31bf) // Bopomofo extended
                || (cp >= 0x1100 && cp <= 0x11ff) // Hangul Jamo
                || (cp >= 0x3130 && cp <= 0x318f) // Hangul compatibility Jamo
                || (cp >= 0xac00 && cp <= 0xd7af) // Hangul syllables
                || (cp >= 0x3040 && cp <= 0x30ff) // Hiragana and Katakana
                || (cp >= 0x31f0 && cp <= 0x31ff) // Katakana phonetic extensions
                || (cp >= 0xD800 && cp <= 0xDBFF) // high surrogates
                || (cp >= 0x20000 && cp <= 0x3ffff) // Supplementary and tertiary ideographic planes
                ;
    }

}
