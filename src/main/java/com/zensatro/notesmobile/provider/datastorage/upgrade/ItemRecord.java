package com.zensatro.notesmobile.provider.datastorage.upgrade;

import android.graphics.RectF;

/**
 * Holds one item's stored fields. Only modified can change after construction; page is the
 * DataBaseUpgraderV2toV3 the item came from.
 */
class ItemRecord {
    final DataBaseUpgraderV2toV3 page;
    final RectF bounds;
    final String text;
    final String uuid;
    final long timestamp;
    final int type;
    final int order;
    boolean modified;

    ItemRecord(final DataBaseUpgraderV2toV3 page, final RectF bounds, final String text, final boolean modified,
            final int type, final int order, final String uuid, final long timestamp) {
        this.page = page;
        this.bounds = bounds;
        this.text = text;
        this.modified = modified;
        this.type = type;
        this.order = order;
        this.uuid = uuid;
        this.timestamp = timestamp;
    }
}
