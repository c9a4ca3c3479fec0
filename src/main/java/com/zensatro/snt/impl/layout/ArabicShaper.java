/*
 * Converts a string of Arabic-script letters into presentation-form characters. It looks each
 * letter up in a static table holding a joining type and four positional forms, then picks a form
 * from whether the letter joins the one before it and whether any table letter follows. shape
 * scans left to right into an output array of the input's length. Along the way it rewrites
 * earlier slots when a lam-alef pair or a lam-lam-heh run, optionally preceded by alef, merges
 * into one character, and leaves 0 in the merged slots. The helper methods only read the two
 * tables and the input, so shape is the only entry point. The tables are filled once by the
 * private constructor that getInstance runs.
 */
package com.zensatro.snt.impl.layout;

import java.util.HashMap;
import java.util.Set;

/**
 * Arabic shaper
 *
 */
public final class ArabicShaper {

    /**
     * Holds the shaper made by getInstance. The character and ligature tables are static but
     * filled only by the constructor, so they stay empty until getInstance first runs.
     */
    private static ArabicShaper instance2 = null;

    /* Table of all affected characters */
    private static final HashMap instance = new HashMap();

    /* Table of all affected ligatures */
    private static final HashMap ligatureTable = new HashMap();

    /**
     * Each character entry is an Integer[5]: getJoiningType reads element 0 and selectForm reads
     * elements 1 to 4, so every entry must keep five elements. Joining type 2 entries repeat their
     * single and terminal forms in the initial and medial slots, so asking such a letter to join
     * forward still gives a form that does not join forward. Ligature entries hold two elements,
     * read by getLigatureForm.
     */
    private ArabicShaper() {
        // Character substitution table.
        // Array ia : 0 = Joining Type ; 1 = Single form ; 2 = Terminal form ;
        // 3 = Initial form ; 4 = Medial Form

        // hamza
        instance.put(Integer.valueOf(0x0621), new Integer[] {Integer.valueOf(3),
                                                  Integer.valueOf(0xFE80),
                                                  Integer.valueOf(0xFE80),
                                                  Integer.valueOf(0xFE8B),
                                                  Integer.valueOf(0xFE8C)});
        // alef with madda above
        instance.put(Integer.valueOf(0x0622), new Integer[] {Integer.valueOf(2),
                                                  Integer.valueOf(0xFE81),
                                                  Integer.valueOf(0xFE82),
                                                  Integer.valueOf(0xFE81),
                                                  Integer.valueOf(0xFE82)});
        // alef with hamza above
        instance.put(Integer.valueOf(0x0623), new Integer[] {Integer.valueOf(2),
                                                  Integer.valueOf(0xFE83),
                                                  Integer.valueOf(0xFE84),
                                                  Integer.valueOf(0xFE83),
                                                  Integer.valueOf(0xFE84)});
        // waw with hamza above
        instance.put(Integer.valueOf(0x0624), new Integer[] {Integer.valueOf(2),
                                                  Integer.valueOf(0xFE85),
                                                  Integer.valueOf(0xFE86),
                                                  Integer.valueOf(0xFE85),
                                                  Integer.valueOf(0xFE86)});
        // alef with hamza below
        instance.put(Integer.valueOf(0x0625), new Integer[] {Integer.valueOf(2),
                                                  Integer.valueOf(0xFE87),
                                                  Integer.valueOf(0xFE88),
                                                  Integer.valueOf(0xFE87),
                                                  Integer.valueOf(0xFE88)});
        // yeh with hamza above
        instance.put(Integer.valueOf(0x0626), new Integer[] {Integer.valueOf(2),
                                                  Integer.valueOf(0xFE89),
                                                  Integer.valueOf(0xFE8A),
                                                  Integer.valueOf(0xFE89),
                                                  Integer.valueOf(0xFE8A)});
        // alef
        instance.put(Integer.valueOf(0x0627), new Integer[] {Integer.valueOf(2),
                                                  Integer.valueOf(0xFE8D),
                                                  Integer.valueOf(0xFE8E),
                                                  Integer.valueOf(0xFE8D),
                                                  Integer.valueOf(0xFE8E)});
        // beh
        instance.put(Integer.valueOf(0x0628), new Integer[] {Integer.valueOf(4),
                                                  Integer.valueOf(0xFE8F),
                                                  Integer.valueOf(0xFE90),
                                                  Integer.valueOf(0xFE91),
                                                  Integer.valueOf(0xFE92)});
        // teh marbuta
        instance.put(Integer.valueOf(0x0629), new Integer[] {Integer.valueOf(2),
                                                  Integer.valueOf(0xFE93),
                                                  Integer.valueOf(0xFE94),
                                                  Integer.valueOf(0xFE93),
                                                  Integer.valueOf(0xFE94)});
        // teh
        instance.put(Integer.valueOf(0x062A), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFE95),
                                                Integer.valueOf(0xFE96),
                                                Integer.valueOf(0xFE97),
                                                Integer.valueOf(0xFE98)});
        // theh
        instance.put(Integer.valueOf(0x062B), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFE99),
                                                Integer.valueOf(0xFE9A),
                                                Integer.valueOf(0xFE9B),
                                                Integer.valueOf(0xFE9C)});
        // jeem
        instance.put(Integer.valueOf(0x062C), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFE9D),
                                                Integer.valueOf(0xFE9E),
                                                Integer.valueOf(0xFE9F),
                                                Integer.valueOf(0xFEA0)});
        // hah
        instance.put(Integer.valueOf(0x062D), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEA1),
                                                Integer.valueOf(0xFEA2),
                                                Integer.valueOf(0xFEA3),
                                                Integer.valueOf(0xFEA4)});
        // khah
        instance.put(Integer.valueOf(0x062E), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEA5),
                                                Integer.valueOf(0xFEA6),
                                                Integer.valueOf(0xFEA7),
                                                Integer.valueOf(0xFEA8)});
        // dal
        instance.put(Integer.valueOf(0x062F), new Integer[] {Integer.valueOf(2),
                                                Integer.valueOf(0xFEA9),
                                                Integer.valueOf(0xFEAA),
                                                Integer.valueOf(0xFEA9),
                                                Integer.valueOf(0xFEAA)});
        // thal
        instance.put(Integer.valueOf(0x0630), new Integer[] {Integer.valueOf(2),
                                                Integer.valueOf(0xFEAB),
                                                Integer.valueOf(0xFEAC),
                                                Integer.valueOf(0xFEAB),
                                                Integer.valueOf(0xFEAC)});
        // reh
        instance.put(Integer.valueOf(0x0631), new Integer[] {Integer.valueOf(2),
                                                Integer.valueOf(0xFEAD),
                                                Integer.valueOf(0xFEAE),
                                                Integer.valueOf(0xFEAD),
                                                Integer.valueOf(0xFEAE)});
        // zain
        instance.put(Integer.valueOf(0x0632), new Integer[] {Integer.valueOf(2),
                                                Integer.valueOf(0xFEAF),
                                                Integer.valueOf(0xFEB0),
                                                Integer.valueOf(0xFEAF),
                                                Integer.valueOf(0xFEB0)});
        // seen
        instance.put(Integer.valueOf(0x0633), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEB1),
                                                Integer.valueOf(0xFEB2),
                                                Integer.valueOf(0xFEB3),
                                                Integer.valueOf(0xFEB4)});
        // sheen
        instance.put(Integer.valueOf(0x0634), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEB5),
                                                Integer.valueOf(0xFEB6),
                                                Integer.valueOf(0xFEB7),
                                                Integer.valueOf(0xFEB8)});
        // sad
        instance.put(Integer.valueOf(0x0635), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEB9),
                                                Integer.valueOf(0xFEBA),
                                                Integer.valueOf(0xFEBB),
                                                Integer.valueOf(0xFEBC)});
        // dad
        instance.put(Integer.valueOf(0x0636), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEBD),
                                                Integer.valueOf(0xFEBE),
                                                Integer.valueOf(0xFEBF),
                                                Integer.valueOf(0xFEC0)});
        // tah
        instance.put(Integer.valueOf(0x0637), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEC1),
                                                Integer.valueOf(0xFEC2),
                                                Integer.valueOf(0xFEC3),
                                                Integer.valueOf(0xFEC4)});
        // zah
        instance.put(Integer.valueOf(0x0638), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEC5),
                                                Integer.valueOf(0xFEC6),
                                                Integer.valueOf(0xFEC7),
                                                Integer.valueOf(0xFEC8)});
        // ain
        instance.put(Integer.valueOf(0x0639), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEC9),
                                                Integer.valueOf(0xFECA),
                                                Integer.valueOf(0xFECB),
                                                Integer.valueOf(0xFECC)});
        // ghain
        instance.put(Integer.valueOf(0x063A), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFECD),
                                                Integer.valueOf(0xFECE),
                                                Integer.valueOf(0xFECF),
                                                Integer.valueOf(0xFED0)});
        // feh
        instance.put(Integer.valueOf(0x0641), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFED1),
                                                Integer.valueOf(0xFED2),
                                                Integer.valueOf(0xFED3),
                                                Integer.valueOf(0xFED4)});
        // qaf
        instance.put(Integer.valueOf(0x0642), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFED5),
                                                Integer.valueOf(0xFED6),
                                                Integer.valueOf(0xFED7),
                                                Integer.valueOf(0xFED8)});
        // kaf
        instance.put(Integer.valueOf(0x0643), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFED9),
                                                Integer.valueOf(0xFEDA),
                                                Integer.valueOf(0xFEDB),
                                                Integer.valueOf(0xFEDC)});
        // lam
        instance.put(Integer.valueOf(0x0644), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEDD),
                                                Integer.valueOf(0xFEDE),
                                                Integer.valueOf(0xFEDF),
                                                Integer.valueOf(0xFEE0)});
        // meem
        instance.put(Integer.valueOf(0x0645), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEE1),
                                                Integer.valueOf(0xFEE2),
                                                Integer.valueOf(0xFEE3),
                                                Integer.valueOf(0xFEE4)});
        // noon
        instance.put(Integer.valueOf(0x0646), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEE5),
                                                Integer.valueOf(0xFEE6),
                                                Integer.valueOf(0xFEE7),
                                                Integer.valueOf(0xFEE8)});
        // heh
        instance.put(Integer.valueOf(0x0647), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEE9),
                                                Integer.valueOf(0xFEEA),
                                                Integer.valueOf(0xFEEB),
                                                Integer.valueOf(0xFEEC)});
        // waw
        instance.put(Integer.valueOf(0x0648), new Integer[] {Integer.valueOf(2),
                                                Integer.valueOf(0xFEED),
                                                Integer.valueOf(0xFEEE),
                                                Integer.valueOf(0xFEED),
                                                Integer.valueOf(0xFEEE)});
        // alef maksura
        instance.put(Integer.valueOf(0x0649), new Integer[] {Integer.valueOf(2),
                                                Integer.valueOf(0xFEEF),
                                                Integer.valueOf(0xFEF0),
                                                Integer.valueOf(0xFEEF),
                                                Integer.valueOf(0xFEF0)});
        // yeh
        instance.put(Integer.valueOf(0x064A), new Integer[] {Integer.valueOf(4),
                                                Integer.valueOf(0xFEF1),
                                                Integer.valueOf(0xFEF2),
                                                Integer.valueOf(0xFEF3),
                                                Integer.valueOf(0xFEF4)});
        // alef wasla
        instance.put(Integer.valueOf(0x0671), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFB50),
                                                   Integer.valueOf(0xFB51),
                                                   Integer.valueOf(0xFB50),
                                                   Integer.valueOf(0xFB51)});
        // tteh
        instance.put(Integer.valueOf(0x0679), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB66),
                                                   Integer.valueOf(0xFB67),
                                                   Integer.valueOf(0xFB68),
                                                   Integer.valueOf(0xFB69)});
        // tteheh
        instance.put(Integer.valueOf(0x067A), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB5E),
                                                   Integer.valueOf(0xFB5F),
                                                   Integer.valueOf(0xFB60),
                                                   Integer.valueOf(0xFB61)});
        // beeh
        instance.put(Integer.valueOf(0x067B), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB52),
                                                   Integer.valueOf(0xFB53),
                                                   Integer.valueOf(0xFB54),
                                                   Integer.valueOf(0xFB55)});
        // peh
        instance.put(Integer.valueOf(0x067E), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB56),
                                                   Integer.valueOf(0xFB57),
                                                   Integer.valueOf(0xFB58),
                                                   Integer.valueOf(0xFB59)});
        // teheh
        instance.put(Integer.valueOf(0x067F), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB62),
                                                   Integer.valueOf(0xFB63),
                                                   Integer.valueOf(0xFB64),
                                                   Integer.valueOf(0xFB65)});
        // beheh
        instance.put(Integer.valueOf(0x0680), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB5A),
                                                   Integer.valueOf(0xFB5B),
                                                   Integer.valueOf(0xFB5C),
                                                   Integer.valueOf(0xFB5D)});
        // nyeh
        instance.put(Integer.valueOf(0x0683), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB76),
                                                   Integer.valueOf(0xFB77),
                                                   Integer.valueOf(0xFB78),
                                                   Integer.valueOf(0xFB79)});
        // dyeh
        instance.put(Integer.valueOf(0x0684), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB72),
                                                   Integer.valueOf(0xFB73),
                                                   Integer.valueOf(0xFB74),
                                                   Integer.valueOf(0xFB75)});
        // tcheh
        instance.put(Integer.valueOf(0x0686), new Integer[] {Integer.valueOf(4),
                                                  Integer.valueOf(0xFB7A),
                                                  Integer.valueOf(0xFB7B),
                                                  Integer.valueOf(0xFB7C),
                                                  Integer.valueOf(0xFB7D)});
        // tcheheh
        instance.put(Integer.valueOf(0x0687), new Integer[] {Integer.valueOf(4),
                                                  Integer.valueOf(0xFB7E),
                                                  Integer.valueOf(0xFB7F),
                                                  Integer.valueOf(0xFB80),
                                                  Integer.valueOf(0xFB81)});
        // ddal
        instance.put(Integer.valueOf(0x0688), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFB88),
                                                   Integer.valueOf(0xFB89),
                                                   Integer.valueOf(0xFB88),
                                                   Integer.valueOf(0xFB89)});
        // dahal
        instance.put(Integer.valueOf(0x068C), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFB84),
                                                   Integer.valueOf(0xFB85),
                                                   Integer.valueOf(0xFB84),
                                                   Integer.valueOf(0xFB85)});
        // ddahal
        instance.put(Integer.valueOf(0x068D), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFB82),
                                                   Integer.valueOf(0xFB83),
                                                   Integer.valueOf(0xFB82),
                                                   Integer.valueOf(0xFB83)});
        // dul
        instance.put(Integer.valueOf(0x068E), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFB86),
                                                   Integer.valueOf(0xFB87),
                                                   Integer.valueOf(0xFB86),
                                                   Integer.valueOf(0xFB87)});
        // rreh
        instance.put(Integer.valueOf(0x0691), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFB8C),
                                                   Integer.valueOf(0xFB8D),
                                                   Integer.valueOf(0xFB8C),
                                                   Integer.valueOf(0xFB8D)});
        // jeh
        instance.put(Integer.valueOf(0x0698), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFB8A),
                                                   Integer.valueOf(0xFB8B),
                                                   Integer.valueOf(0xFB8A),
                                                   Integer.valueOf(0xFB8B)});
        // veh
        instance.put(Integer.valueOf(0x06A4), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB6A),
                                                   Integer.valueOf(0xFB6B),
                                                   Integer.valueOf(0xFB6C),
                                                   Integer.valueOf(0xFB6D)});
        // peheh
        instance.put(Integer.valueOf(0x06A6), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB6E),
                                                   Integer.valueOf(0xFB6F),
                                                   Integer.valueOf(0xFB70),
                                                   Integer.valueOf(0xFB71)});
        // keheh
        instance.put(Integer.valueOf(0x06A9), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB8E),
                                                   Integer.valueOf(0xFB8F),
                                                   Integer.valueOf(0xFB90),
                                                   Integer.valueOf(0xFB91)});
        // ng
        instance.put(Integer.valueOf(0x06AD), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFBD3),
                                                   Integer.valueOf(0xFBD4),
                                                   Integer.valueOf(0xFBD5),
                                                   Integer.valueOf(0xFBD6)});
        // gaf
        instance.put(Integer.valueOf(0x06AF), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB92),
                                                   Integer.valueOf(0xFB93),
                                                   Integer.valueOf(0xFB94),
                                                   Integer.valueOf(0xFB95)});
        // ngoeh
        instance.put(Integer.valueOf(0x06B1), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB9A),
                                                   Integer.valueOf(0xFB9B),
                                                   Integer.valueOf(0xFB9C),
                                                   Integer.valueOf(0xFB9D)});
        // gueh
        instance.put(Integer.valueOf(0x06B3), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFB96),
                                                   Integer.valueOf(0xFB97),
                                                   Integer.valueOf(0xFB98),
                                                   Integer.valueOf(0xFB99)});
        // noon ghunna
        instance.put(Integer.valueOf(0x06BA), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFB9E),
                                                   Integer.valueOf(0xFB9F),
                                                   Integer.valueOf(0xFB9E),
                                                   Integer.valueOf(0xFB9F)});
        // rnoon
        instance.put(Integer.valueOf(0x06BB), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFBA0),
                                                   Integer.valueOf(0xFBA1),
                                                   Integer.valueOf(0xFBA2),
                                                   Integer.valueOf(0xFBA3)});
        // heh doachashmee
        instance.put(Integer.valueOf(0x06BE), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFBAA),
                                                   Integer.valueOf(0xFBAB),
                                                   Integer.valueOf(0xFBAC),
                                                   Integer.valueOf(0xFBAD)});
        // heh with yeh above
        instance.put(Integer.valueOf(0x06C0), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFBA4),
                                                   Integer.valueOf(0xFBA5),
                                                   Integer.valueOf(0xFBA4),
                                                   Integer.valueOf(0xFBA5)});
        // heh goal
        instance.put(Integer.valueOf(0x06C1), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFBA6),
                                                   Integer.valueOf(0xFBA7),
                                                   Integer.valueOf(0xFBA8),
                                                   Integer.valueOf(0xFBA9)});
        // kirghiz oe
        instance.put(Integer.valueOf(0x06C5), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFBE0),
                                                   Integer.valueOf(0xFBE1),
                                                   Integer.valueOf(0xFBE0),
                                                   Integer.valueOf(0xFBE1)});
        // oe
        instance.put(Integer.valueOf(0x06C6), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFBD9),
                                                   Integer.valueOf(0xFBDA),
                                                   Integer.valueOf(0xFBD9),
                                                   Integer.valueOf(0xFBDA)});
        // u
        instance.put(Integer.valueOf(0x06C7), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFBD7),
                                                   Integer.valueOf(0xFBD8),
                                                   Integer.valueOf(0xFBD7),
                                                   Integer.valueOf(0xFBD8)});
        // yu
        instance.put(Integer.valueOf(0x06C8), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFBDB),
                                                   Integer.valueOf(0xFBDC),
                                                   Integer.valueOf(0xFBDB),
                                                   Integer.valueOf(0xFBDC)});
        // kirghiz yu
        instance.put(Integer.valueOf(0x06C9), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFBE2),
                                                   Integer.valueOf(0xFBE3),
                                                   Integer.valueOf(0xFBE2),
                                                   Integer.valueOf(0xFBE3)});
        // ve
        instance.put(Integer.valueOf(0x06CB), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFBDE),
                                                   Integer.valueOf(0xFBDF),
                                                   Integer.valueOf(0xFBDE),
                                                   Integer.valueOf(0xFBDF)});
        // farsi yeh
        instance.put(Integer.valueOf(0x06CC), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFBFC),
                                                   Integer.valueOf(0xFBFD),
                                                   Integer.valueOf(0xFBFE),
                                                   Integer.valueOf(0xFBFF)});
        // e
        instance.put(Integer.valueOf(0x06D0), new Integer[] {Integer.valueOf(4),
                                                   Integer.valueOf(0xFBE4),
                                                   Integer.valueOf(0xFBE5),
                                                   Integer.valueOf(0xFBE6),
                                                   Integer.valueOf(0xFBE7)});
        // yeh barree
        instance.put(Integer.valueOf(0x06D2), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFBAE),
                                                   Integer.valueOf(0xFBAF),
                                                   Integer.valueOf(0xFBAE),
                                                   Integer.valueOf(0xFBAF)});
        // yeh barree with hamza above
        instance.put(Integer.valueOf(0x06D3), new Integer[] {Integer.valueOf(2),
                                                   Integer.valueOf(0xFBB0),
                                                   Integer.valueOf(0xFBB1),
                                                   Integer.valueOf(0xFBB0),
                                                   Integer.valueOf(0xFBB1)});

        // Lam-alef ligatures, keyed by the alef: 0 = isolated form ; 1 = final form
        // lam with alef with madda above
        ligatureTable.put(Integer.valueOf(0x0622), new Integer[] {
                                                Integer.valueOf(0xFEF5),
                                                Integer.valueOf(0xFEF6)});
        // lam with alef with hamza above
        ligatureTable.put(Integer.valueOf(0x0623), new Integer[] {
                                                Integer.valueOf(0xFEF7),
                                                Integer.valueOf(0xFEF8)});
        // lam with alef with hamza below
        ligatureTable.put(Integer.valueOf(0x0625), new Integer[] {
                                                Integer.valueOf(0xFEF9),
                                                Integer.valueOf(0xFEFA)});
        // lam with alef
        ligatureTable.put(Integer.valueOf(0x0627), new Integer[] {
                                                Integer.valueOf(0xFEFB),
                                                Integer.valueOf(0xFEFC)});
    }

    /**
     * Creates the shaper on the first call and returns that same object on every later call, which
     * also makes the constructor fill the static tables only once.
     */
    public static ArabicShaper getInstance() {
        if (instance2 == null) {
          instance2 = new ArabicShaper();
        }

        return instance2;
    }

    /**
     * Returns one char per input char. Length 0 gives an empty array, and length 1 gives only the
     * single form, or the char unchanged when it has no table entry. For longer strings, the
     * checks at each index look back at earlier input and may overwrite earlier output slots, so a
     * slot can still change until the scan is three characters past it. Slots absorbed into a
     * ligature hold 0.
     */
    public char[] shape(String glyph) {
        int length = glyph.length();
        char[] cMap = new char[length];
        char[] cSShape = new char[length];
        // cMap is the input as chars, and every look-back reads it. The form decisions also read
        // cSShape, whose slots before i are already filled, so they see ligature zeros written on
        // earlier steps.
        glyph.getChars(0, length, cMap, 0);

        if (length == 0) {
            cSShape = new char[0];
        } else if (length == 1) {
            // A lone letter always takes form 1: a single beh (0x0628) gives 0xFE8F, and a single
            // lam (0x0644) gives 0xFEDD.
            cSShape = new char[] {selectForm(cMap[0], 1)};
        } else {
            for (int i = 0; i < length; i++) {
                // The first character of a longer string asks for the initial form, since nothing
                // before it can join, or the single form when no later table letter follows. For
                // joining type 2 letters this is the same as the single form, so alef beh gives
                // {0xFE8D, 0xFE8F}.
                if (i == 0) {
                    cSShape[0] = selectForm(cMap[0], isTerminal(0, glyph) ? 1 : 3);
                } else {
                    // Look-back characters before the string start default to 0, which matches
                    // none of the tested code points. So the four-letter check fails for i below
                    // 3, and the three-letter check fails for i below 2.
                    char preChar3 = (i >= 3 ? cMap[i - 3] : 0);
                    char preChar2 = (i >= 2 ? cMap[i - 2] : 0);
                    char preChar = cMap[i - 1];
                    char curChar = cMap[i];

                    // The four-letter test comes first because any alef lam lam heh run also
                    // passes the three-letter test; with the order reversed the alef slot would
                    // never be absorbed. Traced, alef lam lam heh first writes {0xFE8D, 0xFEDF,
                    // 0xFEE0} and then, at heh, turns into {0xFDF2, 0, 0, 0}.
                    if (isAlefLamLamHeh(preChar3, preChar2, preChar, curChar)) {
                        // The run's first slot gets 0xFDF2 and the other three get 0, discarding
                        // the alef's and lams' forms chosen on earlier steps.
                        cSShape[i - 3] = 0xFDF2;
                        cSShape[i - 2] = 0;
                        cSShape[i - 1] = 0;
                        cSShape[i] = 0;
                    } else if (isLamLamHeh(preChar2, preChar, curChar)) {
                        cSShape[i - 2] = 0xFDF2;
                        cSShape[i - 1] = 0;
                        cSShape[i] = 0;
                    } else if (isLamAlefStart(preChar, curChar)) {
                        // Whether the lam itself joined backward decides the ligature form.
                        // preJoin2 is tested first, and getJoiningType returns 2 for index -1, so
                        // at i = 1 the read of cSShape[i - 2] is never reached.
                        int preJoin2 = getJoiningType(glyph, i - 2);
                        boolean isAlone;
                        // The lam stands alone when the nearest earlier table letter has joining
                        // type 2, or when the slot before the lam was absorbed into an earlier
                        // ligature. Joining types 3 and 4 both let it join.
                        if ((preJoin2 == 2) || (cSShape[i - 2] == 0)) {
                            isAlone = true;
                        } else {
                            isAlone = false;
                        }

                        // The isolated form is used when the lam stands alone and the final form
                        // when it joins: lam alef gives {0xFEFB, 0}, and beh lam alef gives
                        // {0xFE91, 0xFEFC, 0}. The lam's form written on the previous step is
                        // overwritten here.
                        cSShape[i - 1] = getLigatureForm(preChar, curChar, !isAlone);
                        cSShape[i] = 0;
                    } else {
                        int form;

                        // General case: the letter starts a run when the nearest earlier table
                        // letter, skipping chars with no entry, has joining type 2, or when the
                        // slot before it holds 0 from a ligature.
                        int preJoin = getJoiningType(glyph, i - 1);
                        boolean isStart;

                        // After an alef (type 2) a beh starts anew, so alef beh beh gives {0xFE8D,
                        // 0xFE91, 0xFE90}. After lam alef the zeroed slot does the same, so lam
                        // alef beh gives {0xFEFB, 0, 0xFE8F}.
                        if ((preJoin == 2) || (cSShape[i - 1] == 0)) {
                            isStart = true;
                        } else {
                            isStart = false;
                        }

                        // isTerminal looks only forward, so the end flag is true for the last char
                        // and for any char followed only by chars with no table entry.
                        boolean isEnd = isTerminal(i, glyph);

                        // Start and end pick the form: start only gives initial (3), neither gives
                        // medial (4), both give single (1), and end only gives terminal (2). Beh
                        // beh gives {0xFE91, 0xFE90}, and beh beh beh gives {0xFE91, 0xFE92,
                        // 0xFE90}.
                        if (isStart && !isEnd) {
                            form = 3;
                        } else if (!isStart && !isEnd) {
                            form = 4;
                        } else if (isStart && isEnd) {
                            form = 1;
                        } else if (!isStart && isEnd) {
                            form = 2;
                        } else {
                            form = 1;
                        }

                        // selectForm returns chars with no table entry unchanged, so spaces and
                        // other such chars pass through whatever form was chosen.
                        cSShape[i] = selectForm(cMap[i], form);
                    }
                }
            }
        }

        // cSShape keeps the input length, with zeros marking absorbed slots. Those zeros are left
        // in the array for the caller to handle.
        return cSShape;
    }

    /**
     * Looks up the five-element entry and returns its element at the form index, or the char
     * itself when the table has no entry. Callers pass forms 1 to 4 only, so element 0, the
     * joining type, is never returned as a char.
     */
    private char selectForm(char unicode, int form) {
        char r = unicode;
        Integer[] sub = (Integer[])instance.get(
                Integer.valueOf(unicode));

        if (sub != null) {
          r = (char)sub[form].intValue();
        }

        return r;
    }

    /**
     * Returns element 0 of the nearest table entry at or before index, stepping one char left for
     * each char with no entry. Reaching index -1 returns 2, so the string start acts like a letter
     * that does not join forward. For beh then a space, the space's index yields beh's type 4. The
     * recursion goes at most index + 1 levels deep.
     */
    private int getJoiningType(String input, int index) {
        int jType;

        if (index < 0) {
            jType = 2;
        } else {
            char c = input.charAt(index);
            Integer[] sub = (Integer[])instance.get(Integer.valueOf(c));

            if (sub == null) {
                jType = getJoiningType(input, index - 1);
            } else {
                jType = sub[0].intValue();
            }
        }

        return jType;
    }

    /**
     * Picks element 1, the final form, when the lam joins backward, and element 0, the isolated
     * form, otherwise. The entry is found by the alef alone. Callers reach this only after
     * isLamAlefStart has confirmed the alef has an entry, so the lookup never returns null here.
     */
    private char getLigatureForm(char lam, char alef, boolean joined) {
        Integer[] index = (Integer[])ligatureTable
            .get(Integer.valueOf(alef));

        int form;

        if (joined) {
            form = 1;
        } else {
            form = 0;
        }

        return (char)index[form].intValue();
    }

    /**
     * True only for lam (0x0644) directly followed by a char keyed in ligatureTable, that is, one
     * of the four alefs listed there.
     */
    private boolean isLamAlefStart(char preChar, char curChar) {
        if (preChar == 0x0644) {
            if (ligatureTable.get(Integer.valueOf(curChar)) != null) {
              return true;
            }
        }

        return false;
    }

    /**
     * Requires plain alef (0x0627) directly before a lam lam heh run; alef with hamza or madda
     * does not qualify.
     */
    private boolean isAlefLamLamHeh(char preChar3, char preChar2, char preChar, char curChar) {
        if (preChar3 == 0x0627) {
            if (isLamLamHeh(preChar2, preChar, curChar)) {
              return true;
            }
        }

        return false;
    }

    /**
     * Exact match of lam, lam, heh (0x0644, 0x0644, 0x0647) in consecutive input positions, with
     * nothing allowed between them.
     */
    private boolean isLamLamHeh(char preChar2, char preChar, char curChar) {
        if ((preChar2 == 0x0644) && (preChar == 0x0644) && (curChar == 0x0647)) {
          return true;
        } else {
          return false;
        }
    }

    /**
     * A char ends a run when it is the last one or when no later char has a table entry, so
     * trailing spaces or punctuation still allow a terminal or single form. Any later char with a
     * table entry makes the result false, whatever lies between.
     */
    private boolean isTerminal(int index, String glyph) {
        if (index == (glyph.length() - 1)) {
          return true;
        }

        // numerals is the character table's key set, so membership tests whether a char has a
        // table entry.
        Set numerals = instance.keySet();
        boolean isEnd = true;

        // The loop checks every later char without stopping early. isEnd stays true only if none
        // of them is a key, so beh followed by a space is terminal, while beh, space, beh is not.
        for (int curChar = index + 1; curChar < glyph.length(); curChar++) {
            isEnd &= !(numerals.contains(Integer.valueOf(glyph.charAt(curChar))));
        }

        return isEnd;
    }
}
