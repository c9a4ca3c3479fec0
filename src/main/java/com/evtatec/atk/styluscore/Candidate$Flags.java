/*
 * Candidate flag values; Candidate.toString adds an asterisk for any value other than NoFlag.
 */
package com.evtatec.atk.styluscore;

// Candidate flags.
public final class Candidate$Flags {
    public final static int NoFlag = 0;
    public final static int MinimumGrafting = 1;
    public final static int TestFlag = 128;
}
