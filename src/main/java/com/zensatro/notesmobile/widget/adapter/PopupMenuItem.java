package com.zensatro.notesmobile.widget.adapter;

/**
 * A row of a popup menu: an id reported on click, a title and an icon (resource ids, 0 for no
 * icon), and whether the row is enabled.
 */
public class PopupMenuItem extends IconTextItem {

    private boolean enabled = true;

    public PopupMenuItem(int id, int titleRes, int iconRes) {
        super(id, titleRes, iconRes);
    }

    public int getId() {
        return value;
    }

    public int getTitle() {
        return label;
    }

    public int getIcon() {
        return iconRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
