package com.zensatro.notesmobile.controller.layout;

import android.content.Context;
import android.content.res.Resources;

import com.zensatro.notesmobile.R;

/**
 * Configures how ParagraphBuilder attaches words to paragraphs: how far left and right of a
 * paragraph (in character widths) a word still joins it, and which paragraphs may take words.
 */
public class ParagraphObserver {
    private final float leftFactor;
    private final float rightFactor;
    /** Paragraphs with an id at or below it take no words; -1 when no minimum was given. */
    private final int minimumId;

    private ParagraphObserver(final Context context, final int minimumId) {
        final Resources resources = context.getResources();
        this.leftFactor = resources.getInteger(R.integer.detectionLeftFactor);
        this.rightFactor = resources.getInteger(R.integer.detectionRightFactor);
        this.minimumId = minimumId;
    }

    public static ParagraphObserver create(final Context context) {
        return new ParagraphObserver(context, -1);
    }

    /**
     * Only paragraphs created after the item {@code maxItemValue} (the highest id on the page
     * before a conversion) take words, and they take any word.
     */
    public static ParagraphObserver create(final Context context, final int maxItemValue) {
        return new ParagraphObserver(context, maxItemValue);
    }

    public static ParagraphObserver createObserver(final Context context) {
        return create(context);
    }

    public boolean acceptsAll() {
        return minimumId >= 0;
    }

    public float getLeftFactor() {
        return leftFactor;
    }

    public float getRightFactor() {
        return rightFactor;
    }

    public int getMinimumId() {
        return minimumId;
    }
}
