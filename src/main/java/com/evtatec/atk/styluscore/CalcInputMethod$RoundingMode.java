/*
 * Rounding mode codes passed as an int to CalcInputMethod.solve.
 */
package com.evtatec.atk.styluscore;

public final class CalcInputMethod$RoundingMode {
    public final static int Truncation = 0;
    public final static int Rounding = 1;
}
