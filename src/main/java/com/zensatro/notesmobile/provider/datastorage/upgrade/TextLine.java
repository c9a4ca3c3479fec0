package com.zensatro.notesmobile.provider.datastorage.upgrade;

import android.graphics.RectF;

/**
 * Holds one item's stored fields. Only newParagraph can change after construction; page is the
 * DataBaseUpgraderV2toV3 the item came from.
 */
class TextLine {
    final DataBaseUpgraderV2toV3 page;
    final RectF bounds;
    final String text;
    final String font;
    final long timestamp;
    final int color;
    final int lang;
    boolean newParagraph;

    TextLine(final DataBaseUpgraderV2toV3 page, final RectF bounds, final String text, final boolean newParagraph,
            final int color, final int lang, final String font, final long timestamp) {
        this.page = page;
        this.bounds = bounds;
        this.text = text;
        this.newParagraph = newParagraph;
        this.color = color;
        this.lang = lang;
        this.font = font;
        this.timestamp = timestamp;
    }
}
