/*
 * Integer resource IDs whose names match the hand, angle unit and beautification choices that
 * MathWidgetStyleable reads.
 */
package com.evtatec.atk.maw.styleable;

public final class R$id {
    public static final int degree = 2131165186;
    public static final int disabled = 2131165188;
    public static final int fontify = 2131165189;
    public static final int fontifyAndSolve = 2131165190;
    public static final int left = 2131165184;
    public static final int radian = 2131165187;
    public static final int right = 2131165185;
}
