/*
 * Candidate type codes stored as plain ints, read with Candidate.type and set with setType. The
 * codes run from 0 to 21 without gaps.
 */
package com.evtatec.atk.styluscore;

// Candidate types.
public final class Candidate$Type {
    public final static int Sentence = 0;
    public final static int Word = 1;
    public final static int Character = 2;
    public final static int TextMaxDepth = 3;
    public final static int Group = 4;
    public final static int Symbol = 5;
    public final static int Number = 6;
    public final static int Fence = 7;
    public final static int Fraction = 8;
    public final static int FractionWithoutNumerator = 9;
    public final static int FractionWithoutDenominator = 10;
    public final static int SquareRoot = 11;
    public final static int Superscript = 12;
    public final static int Subscript = 13;
    public final static int SubSuperscript = 14;
    public final static int Underscript = 15;
    public final static int Overscript = 16;
    public final static int UnderOverscript = 17;
    public final static int PreSuperscript = 18;
    public final static int PreSubscript = 19;
    public final static int PreSubSuperscript = 20;
    /**
     * This is the highest code, but Java does not check the range, so setType passes any int to
     * native code unchanged.
     */
    public final static int NoType = 21;
}
