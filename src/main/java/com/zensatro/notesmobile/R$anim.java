/*
 * Holds the integer IDs of the app's animation resources in Android's 0xPPTTEEEE layout: package
 * byte 0x7f, type byte 0x04 on every field, and a 16-bit entry index, listed in entry order from
 * 0x0000 to 0x0011.
 */
package com.zensatro.notesmobile;

/**
 * Each field is a compile-time constant, so Java copies its value into every class that reads it,
 * and only classes recompiled after a renumbering see the new IDs.
 */
public final class R$anim {
    public static final int grow_fade_in_center = 0x7f040000;
    public static final int grow_fade_out_center = 0x7f040001;
    public static final int half_fade_in = 0x7f040002;
    public static final int half_fade_out = 0x7f040003;
    public static final int quick_fade_in = 0x7f040004;
    public static final int quick_fade_out = 0x7f040005;
    public static final int shrink_fade_in_center = 0x7f040006;
    public static final int shrink_fade_out_center = 0x7f040007;
    public static final int slide_in_bottom = 0x7f040008;
    public static final int slide_in_left = 0x7f040009;
    public static final int slide_in_right = 0x7f04000a;
    public static final int slide_out_left = 0x7f04000b;
    public static final int slide_out_right = 0x7f04000c;
    public static final int slide_out_top = 0x7f04000d;
    public static final int tool_bar_grow = 0x7f04000e;
    public static final int tool_bar_shrink = 0x7f04000f;
    public static final int very_quick_fade_in = 0x7f040010;
    /**
     * Entry 0x0011 is the 18th and last, so the 18 fields fill indexes 0 through 17 without a gap.
     */
    public static final int zoom_thumbnail_fade_out = 0x7f040011;
}
