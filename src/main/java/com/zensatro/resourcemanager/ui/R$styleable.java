/*
 * A one-entry array holding R$attr.arrowDrawable's value, plus that entry's index, 0.
 */
package com.zensatro.resourcemanager.ui;

public final class R$styleable {
    public static final int ArrowStickyListHeadersListView_arrowDrawable = 0;
    public static final int[] ArrowStickyListHeadersListView = {2130771988};
}
