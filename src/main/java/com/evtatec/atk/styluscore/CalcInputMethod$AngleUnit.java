/*
 * Angle unit codes passed as an int to CalcInputMethod.solve.
 */
package com.evtatec.atk.styluscore;

public final class CalcInputMethod$AngleUnit {
    public final static int AngleDegree = 0;
    public final static int AngleRadian = 1;
}
