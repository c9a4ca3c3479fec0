/*
 * Names five raw-resource identifiers, 2131099648 to 2131099652 (0x7F060000 to 0x7F060004), rising
 * by one in listed order.
 */
package com.zensatro.notesmobile;

public final class R$raw {
    public static final int credits = 2131099648;
    public static final int favicon = 2131099649;
    public static final int license = 2131099650;
    public static final int user_guide = 2131099651;
    public static final int whats_new = 2131099652;
}
