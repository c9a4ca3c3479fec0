package com.zensatro.notesmobile.widget.adapter;

/**
 * An item with a text and associated icon (drawable).
 */
public class IconTextItem {

    /** Icon drawable id. */
    public int iconRes;

    /** Spinner choice value (machine). */
    public int value;

    /** Spinner label (human). */
    public int label;


    /**
     * label and iconRes are resource ids, passed to setText and
     * setCompoundDrawablesWithIntrinsicBounds.
     */
    public IconTextItem(int value, int label, int iconRes) {
        this.value = value;
        this.label = label;
        this.iconRes = iconRes;
    }
}
