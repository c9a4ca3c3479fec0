package com.zensatro.notesmobile.controller.layout.builder;

import android.content.Context;
import android.graphics.RectF;
import android.util.SparseArray;

import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.text.PunctuationUtils;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.controller.layout.ParagraphObserver;
import com.zensatro.notesmobile.controller.layout.paragraph.ParagraphBounds;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A utility class to build paragraphs from words. This class is not thread-safe.
 *
 * <p>
 * Each paragraph owns a region made of two rectangles: the first one around the paragraph, the second one below
 * it. A new word goes to the paragraph whose region it hits and which is the nearest; if there is none, a new
 * paragraph is created. Paragraphs whose text then starts a line like a list item are split.
 * </p>
 */
public class ParagraphBuilder {
    /** The result of the last hit test. */
    private int hitMask;

    /** The id of the last touched paragraph */
    private int lastId;

    /** The context used to report statistics */
    private final Context context;

    /** The ParagraphBounds regions, by paragraph id */
    private final SparseArray regions;

    /** The bounds of the paragraphs, by paragraph id */
    private final SparseArray bounds;

    /** The observer providing configuration hooks */
    private final ParagraphObserver observer;

    /** The known metrics for the page model */
    private ViewTransform config;

    /**
     * Build a ParagraphBuilder.
     *
     * @param context the context used to report statistics
     * @param observer an observer to customise building process
     */
    public ParagraphBuilder(final Context context, final ParagraphObserver observer) {
        this.context = context;
        this.regions = new SparseArray();
        this.bounds = new SparseArray();
        this.observer = observer;
    }

    /**
     * Does nothing: regions, bounds and lastId survive. rebuild clears them.
     */
    public void reset() {
    }

    /**
     * Puts every word of the {@code pageModel} that belongs to no paragraph into an existing or a new
     * {@link Paragraph}, then splits the touched paragraphs where a line looks like a list item.
     *
     * @param pageModel the {@link ParagraphPageModel} to work with
     * @return the created paragraphs
     */
    public List buildParagraphs(final ParagraphPageModel pageModel) {
        final List paragraphs = pageModel.getParagraphs();
        final List words = pageModel.getWords();
        final List touched = new ArrayList();
        final List created = new ArrayList();

        // Bounds are registered before regroup because computing a region reads them; without
        // bounds the first rectangle is empty.
        registerParagraphs(paragraphs);
        regroup(paragraphs);
        // Forgets the last touched paragraph when no bounds exist for its id.
        if (bounds.get(lastId) == null) {
            lastId = -1;
        }

        IWord lastWord = null;
        for (final Iterator iter = words.iterator(); iter.hasNext();) {
            final IWord word = (IWord) iter.next();
            // Only words not yet in a paragraph are placed.
            if (pageModel.getParagraph(word) == null) {
                Paragraph paragraph = findParagraphFor(pageModel, word);
                final boolean cjk = PunctuationUtils.isCjk(word.getText());
                final boolean eow = PunctuationUtils.needsSpaceAfter(word.getText());
                // CJK words and words that need no space after always join the found paragraph;
                // only the rest go through tryExtend.
                if (paragraph != null && !cjk && eow) {
                    paragraph = tryExtend(paragraph, word);
                }

                boolean isNewParagraph = false;
                // An empty paragraph found by the hit test is replaced by a new one too.
                if (paragraph == null || paragraph.isEmpty()) {
                    // Create a new paragraph
                    paragraph = pageModel.getParagraphFactory().createParagraph();
                    created.add(paragraph);
                    // Registered before addWordTo, since expandBounds reads this entry.
                    bounds.put(paragraph.getId(), new RectF());
                    isNewParagraph = true;
                }
                if (!touched.contains(paragraph)) {
                    touched.add(paragraph);
                }
                addWordTo(pageModel, word, paragraph);
                if (isNewParagraph) {
                    // Reported after the first word is added, so the new paragraph is not empty.
                    FlurryReporter.reportMultiColumn(context, paragraph, paragraphs);
                }
                lastWord = word;
            }
        }

        // Recompute the bounds of the existing and touched paragraphs
        for (final Iterator iter = paragraphs.iterator(); iter.hasNext();) {
            ((Paragraph) iter.next()).updateBounds();
        }
        for (final Iterator iter = touched.iterator(); iter.hasNext();) {
            ((Paragraph) iter.next()).updateBounds();
        }

        // Only the first touched paragraph is reported, and only when its opening text looks like
        // a list item.
        if (context != null && !touched.isEmpty() && ParagraphUtils.getText((Paragraph)touched.get(0)) != null) {
            FlurryReporter.reportParagraphList(context, (Paragraph)touched.get(0));
        }
        // Reorders touched in place and returns only the paragraphs split off.
        final List splitted = ParagraphUtils.splitParagraphs(pageModel, touched);
        if (!splitted.isEmpty()) {
            for (final Iterator iter = splitted.iterator(); iter.hasNext();) {
                final Paragraph paragraph = (Paragraph) iter.next();
                if (context != null) {
                    FlurryReporter.reportParagraphList(context, paragraph);
                }
                if (!created.contains(paragraph)) {
                    created.add(paragraph);
                }
                // Bounds and region are recomputed from the split paragraph's current words.
                bounds.remove(paragraph.getId());
                bounds.put(paragraph.getId(), initialBounds(paragraph));
                regionFor(paragraph);
            }
            // The touched paragraphs may have lost words, so their bounds and regions are recomputed too.
            for (final Iterator iter = touched.iterator(); iter.hasNext();) {
                final Paragraph paragraph = (Paragraph) iter.next();
                if (!paragraph.isEmpty()) {
                    bounds.put(paragraph.getId(), initialBounds(paragraph));
                    regionFor(paragraph);
                }
            }
        }

        // After a split this can be a new paragraph rather than the one the word was added to.
        if (lastWord != null) {
            lastId = pageModel.getParagraph(lastWord).getId();
        }
        return created;
    }

    /**
     * Decide whether the word may extend the nearest paragraph.
     *
     * @return {@code null} if the word should start a new paragraph, the nearest paragraph otherwise
     */
    private Paragraph tryExtend(final Paragraph nearestParagraph, final IWord current) {
        // Does the paragraph's last word sit on another line than its first word?
        final boolean isFirstOnLine = nearestParagraph.getLastWord().getBaseline() != nearestParagraph.getFirstWord().getBaseline();
        // Is the word on the line below the paragraph's last word?
        final boolean underMorseSymbol = nearestParagraph.getLastWord().getBaseline() + config.getMajorStep() == current.getBaseline();

        final float rightEdge = nearestParagraph.getBounds().right;
        final float currentWidth = current.getBounds().width();

        // Is there room left on the last line for the word?
        final float paragraphEnd = rightEdge - nearestParagraph.getLastWord().getRight();
        // Needed room is 1.8 times the word width; e.g. a 50-wide word needs 90.
        final float predictedEnd = 0.8f * currentWidth + currentWidth;
        final boolean enough = (paragraphEnd >= predictedEnd);

        // Exact float equality: with last top 200 and line height 40, only top 240 counts as the
        // line below.
        if (PunctuationUtils.isMorseSymbol(nearestParagraph.getLastWord().getText()) && underMorseSymbol) {
            return null;
        } else if (isFirstOnLine && underMorseSymbol && enough) {
            // A multi-line paragraph with room left on its last line does not take a word from the
            // line below.
            return null;
        } else {
            return nearestParagraph;
        }
    }

    /**
     * @return the paragraph regions, by paragraph id.
     */
    public SparseArray getRegions() {
        return regions;
    }

    /**
     * Forget all regions and bounds and compute them again for the given paragraphs.
     *
     * @param paragraphs the paragraphs to register
     */
    public void rebuild(final List paragraphs) {
        // -1 means no last touched paragraph.
        lastId = -1;
        regions.clear();
        bounds.clear();
        registerParagraphs(paragraphs);
        regroup(paragraphs);
    }

    /**
     * Find the paragraph for the current word. First looks at the region of the last touched
     * paragraph. If the word hits it, returns that. If not, looks for the nearest hit region.
     */
    private Paragraph findParagraphFor(final ParagraphPageModel pageModel, final IWord word) {
        Paragraph paragraph = null;

        // Staying in the last touched region wins even if another region is nearer.
        if (lastId != -1 && hitTest(word, (ParagraphBounds) regions.get(lastId)) > 0) {
            // Did we stay in the last one?
            paragraph = findById(pageModel, lastId);
        } else {
            // Look for the best target
            float distance = Float.MAX_VALUE;
            int hitMask = Integer.MAX_VALUE;
            for (int i = 0, n = regions.size(); i < n; i++) {
                final int id = regions.keyAt(i);
                // Ids at or below the observer's minimum are never candidates.
                if (id > observer.getMinimumId()) {
                    final ParagraphBounds bounds = (ParagraphBounds) regions.valueAt(i);
                    final int hitMask_ = hitTest(word, bounds);
                    if (hitMask_ > 0) {
                        // Squared distance to the nearer rectangle; the second counts only when
                        // non-empty.
                        float d = distanceTo(word, bounds.getFirst());
                        if (!bounds.getSecond().isEmpty()) {
                            final float d2 = distanceTo(word, bounds.getSecond());
                            if (d2 < d) {
                                d = d2;
                            }
                        }

                        // A later candidate wins when nearer or when its mask is lower; equal on
                        // both keeps the earlier one.
                        if (d < distance || hitMask_ < hitMask) {
                            paragraph = findById(pageModel, id);
                            distance = d;
                            hitMask = hitMask_;
                        }
                    }
                }
            }
        }
        return paragraph;
    }

    /**
     * Find a paragraph given its id.
     *
     * @param pageModel the page model to look into
     * @param id the paragraph id to find
     * @return the first paragraph found, null if there isn't any
     */
    private Paragraph findById(final ParagraphPageModel pageModel, final int id) {
        // Linear scan; the first paragraph with the id is returned.
        for (final Iterator iter = pageModel.getParagraphs().iterator(); iter.hasNext();) {
            final Paragraph paragraph = (Paragraph) iter.next();
            if (paragraph.getId() == id) {
                return paragraph;
            }
        }
        return null;
    }

    /**
     * Add the word to the given paragraph, updating the paragraph's bounding boxes and the linked pageInfo.
     *
     * @param pageModel the {@link ParagraphPageModel} to link the word and paragraph to
     * @param word the {@link IWord} to add to the paragraph
     * @param paragraph the {@link Paragraph} to add the word into
     */
    private void addWordTo(final ParagraphPageModel pageModel, final IWord word, final Paragraph paragraph) {
        // The alinea is found and the bounds are grown before addWord, because expandBounds resets
        // on an empty paragraph; the region is recomputed after, so it includes the word.
        final Alinea alinea = findAlinea(word, paragraph);
        expandBounds(paragraph, word);
        pageModel.addWordToAlinea(word, paragraph, alinea);
        regionFor(paragraph);
        lastId = paragraph.getId();
    }

    /**
     * Find the alinea that includes the word.
     *
     * @param current The word to locate among paragraph alineas.
     * @return the located Alinea container of current otherwise the Paragraph last Alinea
     */
    private Alinea findAlinea(final IWord current, final Paragraph paragraph) {
        // Requires at least one alinea; an empty list throws IndexOutOfBoundsException.
        final Alinea last = (Alinea) paragraph.getAlineas().get(paragraph.getAlineas().size() - 1);
        Alinea range = last;
        for (Iterator iter = paragraph.getAlineas().iterator(); iter.hasNext();) {
            range = (Alinea) iter.next();
            // The last alinea is never matched; it is the fallback when no other covers the word's
            // top, limits inclusive.
            if (range != last && current.getBaseline() >= range.getStartX() && current.getBaseline() <= range.getEndX()) {
                break;
            }
        }
        return range;
    }

    // Returns a mask: 1 if the word hits the first rectangle of the region,
    // plus 2 if it hits the second one.
    private int hitTest(final IWord word, final ParagraphBounds bounds) {
        // Also stored in the field; findParagraphFor's local of the same name is separate.
        hitMask = 0;
        if (bounds != null) {
            final float right = word.getLeft();
            final float top = word.getBaseline();
            // The test point is the word's right and top.
            if (bounds.getFirst().contains(right, top)) {
                hitMask += 1;
            }
            if (bounds.getSecond().contains(right, top)) {
                hitMask += 2;
            }
        }
        return hitMask;
    }

    /**
     * Squared distance from the word to the nearer of the two top corners of <code>rect</code>.
     */
    private float distanceTo(final IWord word, final RectF rect) {
        final float right = word.getLeft();
        final float top = word.getBaseline();
        // Squared, only compared; e.g. point (110, 50), rect left 100, top 40, right 300: 200
        // against 36200, so 200.
        float distance1 = (right - rect.left) * (right - rect.left)
            + (top - rect.top) * (top - rect.top);
        final float distance2 = (rect.right - right) * (rect.right - right)
            + (top - rect.top) * (top - rect.top);
        final float distance = Math.min(distance1, distance2);
        return distance;
    }

    //
    // Build the paragraph bounds for a list of paragraphs
    //
    public void registerParagraphs(final List paragraphs) {
        for (final Iterator iter = paragraphs.iterator(); iter.hasNext();) {
            final Paragraph paragraph = (Paragraph) iter.next();
            // Replaces any previous entry; empty paragraphs get an empty rectangle.
            bounds.put(paragraph.getId(), initialBounds(paragraph));
        }
    }

    /**
     * Expand a paragraph bounds.
     *
     * @param paragraph The paragraph to expand.
     */
    private void expandBounds(final Paragraph paragraph, final IWord word) {
        final RectF paragraphRect = (RectF) bounds.get(paragraph.getId());
        final float baseline = word.getBaseline();
        // The first word resets the rectangle; later words only grow it.
        if (paragraph.isEmpty()) {
            paragraphRect.left = word.getLeft();
            paragraphRect.right = word.getRight();
            paragraphRect.top = baseline;
            paragraphRect.bottom = baseline;
        } else {
            paragraphRect.left = Math.min(paragraphRect.left, word.getLeft());
            paragraphRect.right = Math.max(paragraphRect.right, word.getRight());
            paragraphRect.top = Math.min(paragraphRect.top, baseline);
            paragraphRect.bottom = Math.max(paragraphRect.bottom, baseline);
        }
    }

    /**
     * Initialize paragraph bounds.
     *
     * @param paragraph the {@link Paragraph} to inspect
     * @return the paragraph bounds
     */
    private RectF initialBounds(final Paragraph paragraph) {
        final RectF bounds = new RectF();
        if (!paragraph.isEmpty()) {
            bounds.set(paragraph.getBounds());
            // Top and bottom come from getTop and getBottom, not from the bounds.
            bounds.top = paragraph.getStartValue();
            bounds.bottom = paragraph.getEndValue();
        }
        return bounds;
    }

    /**
     * Rebuild the paragraph regions, keeping the known ones.
     *
     * @param paragraphs the {@link Paragraph} to recompute the regions for
     */
    public void regroup(final List paragraphs) {
        // Copied because regions is cleared next; known regions are reused without recomputing,
        // and empty or unlisted paragraphs lose theirs.
        final SparseArray copy = new SparseArray();
        for (int i = 0, count = regions.size(); i < count; ++i) {
            copy.put(regions.keyAt(i), regions.valueAt(i));
        }

        regions.clear();
        for (final Iterator iter = paragraphs.iterator(); iter.hasNext();) {
            final Paragraph paragraph = (Paragraph) iter.next();
            if (!paragraph.isEmpty()) {
                ParagraphBounds region = (ParagraphBounds) copy.get(paragraph.getId());
                if (region == null) {
                    // regionFor already stores it; the put below writes the same object again.
                    region = regionFor(paragraph);
                }
                regions.put(paragraph.getId(), region);
            }
        }
    }

    /**
     * Get the layout region for a paragraph.
     *
     * @param paragraph The paragraph to get the declared layout area for.
     * @return a new or updated layout area
     */
    public ParagraphBounds regionFor(final Paragraph paragraph) {
        // The existing object is reused, so holders of it see the update.
        ParagraphBounds region = (ParagraphBounds) regions.get(paragraph.getId());
        if (region == null) {
            region = new ParagraphBounds();
            regions.put(paragraph.getId(), region);
        }
        updateRegion(region, paragraph);
        return region;
    }

    /**
     * Update the layout region for a paragraph.
     *
     * @param region the layout area to update
     * @param paragraph The paragraph to get the declared layout area for.
     */
    public void updateRegion(final ParagraphBounds region, final Paragraph paragraph) {
        computeRegion(region, paragraph);
    }

    private void computeRegion(final ParagraphBounds region, final Paragraph current) {
        // Bounds are refreshed first so getBottom and getLastWord reflect the current words.
        current.updateBounds();
        final RectF bounds_ = (RectF) bounds.get(current.getId());
        final RectF fullRect = region.getFirst();
        final RectF overlapRect = region.getSecond();

        // No registered bounds: first rectangle empty, second left as it was.
        if (bounds_ == null) {
            fullRect.setEmpty();
        } else if (observer.acceptsAll()) {
            // Accept any word
            fullRect.set(-Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        } else {
            final List selection = current.getWords();
            float averageWidth = 0;
            for (final Iterator iter = selection.iterator(); iter.hasNext();) {
                final IWord word = (IWord) iter.next();
                // Averages a per-stroke extent over the words; the division below needs a
                // non-empty paragraph.
                averageWidth += (word.getRight() - word.getLeft()) / word.getStrokeCount();
            }
            averageWidth /= selection.size();

            // The fullRect is the nominal region around the paragraph, with a bit of margin above
            // and a more on the left and right.
            fullRect.set(bounds_);
            // One unit of margin above and below the paragraph.
            fullRect.top -= 1;
            fullRect.bottom = current.getEndValue() + 1;

            final IWord lastWord = current.getLastWord();
            final boolean isCjk = PunctuationUtils.isCjk(lastWord.getText());
            // CJK divides both factors by 2; e.g. factor 4, average 10 gives 40, or 20 for CJK.
            final int divider = isCjk ? 2 : 1;
            final int divider2 = isCjk ? 2 : 1;
            final float left_ = observer.getLeftFactor() / divider * averageWidth;
            final float right_ = observer.getRightFactor() / divider2 * averageWidth;
            fullRect.left -= left_;
            fullRect.right += right_;

            // We should get one character in.
            fullRect.right = Math.max(fullRect.right, fullRect.left + config.getMinorStep());
            // At least one character wide; with under two characters of margin past the text, both
            // sides grow by charWidth times their factor.
            if (fullRect.right - bounds_.right < config.getMinorStep() * 2) {
                fullRect.right += config.getMinorStep() * observer.getRightFactor();
                fullRect.left -= config.getMinorStep() * observer.getLeftFactor();
            }

            // The overlap rect covers the area right below the paragraph
            final float lastRight = lastWord.getRight();
            // Second rectangle starts one unit below the first, spans getParagraphSpan, and
            // reaches at least the first one's center.
            overlapRect.top = fullRect.bottom + 1;
            overlapRect.bottom = fullRect.bottom + com.zensatro.msat.model.ParagraphUtils.getParagraphSpan(config, current) + 1;
            overlapRect.left = fullRect.left;
            overlapRect.right = Math.max(lastRight + right_, fullRect.centerX());
        }
    }

    /**
     * Sets the {@link ViewTransform} used for this {@link ParagraphBuilder}
     *
     * @param config The {@link ViewTransform} to set on this instance.
     *
     */
    public void setConfig(final ViewTransform config) {
        this.config = config;
    }
}
