package com.zensatro.notesmobile.controller.layout.paragraph;

import android.graphics.RectF;

import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.text.PunctuationUtils;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.controller.layout.LayoutSink;
import com.zensatro.notesmobile.controller.typeset.layout.AbstractParagraphLayout;
import com.zensatro.notesmobile.controller.typeset.layout.LayoutSelector;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages Paragraph layout.
 */
public class ParagraphLayoutManager implements LayoutSink {
    /**
     * Scratch rectangle that computeBounds fills and that applyLayout and commitLayout read right
     * after it, so any computeBounds call in between overwrites the result.
     */
    private final RectF workingBounds;
    private final RectF otherBounds;
    /**
     * Scratch area of the paragraph being placed; computeBounds moves it down each time the
     * paragraph is pushed below another, so later intersection tests use the new position.
     */
    private final RectF anchorBounds;

    private final ViewTransform config;
    private final LayoutSelector wordBuilder;
    /**
     * Paragraphs already laid out or moved in the current pass; layoutParagraph skips them and
     * computeBounds keeps new placements clear of them. Emptied by reset.
     */
    private final List shiftedParagraphs;
    private final List overflowParagraphs;
    /**
     * Keyed by paragraph and filled lazily by infoFor; having a key is what makes a paragraph
     * "recorded", so tryLayout lays it out instead of shifting it.
     */
    private final Map layoutInfos;

    private Paragraph activeParagraph;
    private AbstractParagraphLayout activeBuilder;
    /**
     * When set, tryLayout uses this graph instead of calling layout(); neither reset nor tryLayout
     * clears it, so it is reused until replaced.
     */
    private ParagraphGraph pendingResult;

    public ParagraphLayoutManager(final ViewTransform config) {
        this.shiftedParagraphs = new ArrayList();
        this.workingBounds = new RectF();
        this.layoutInfos = new HashMap();
        this.overflowParagraphs = new ArrayList();

        this.config = config;
        this.wordBuilder = new LayoutSelector(config);

        this.otherBounds = new RectF();
        this.anchorBounds = new RectF();
    }

    @Override
    public void setLeft(final Paragraph paragraph, final float left) {
        // Every setter goes through infoFor, so setting any single value marks the paragraph as
        // recorded.
        infoFor(paragraph).left = Float.valueOf(left);
    }

    @Override
    public void setWidth(final Paragraph paragraph, final float width) {
        infoFor(paragraph).width = Float.valueOf(width);
    }

    @Override
    public void setTop(final Paragraph paragraph, final float above) {
        infoFor(paragraph).top = Float.valueOf(above);
    }

    @Override
    public void setHeight(final Paragraph paragraph, final float height) {
        infoFor(paragraph).height = Float.valueOf(height);
    }

    @Override
    public void setStartWord(final Paragraph paragraph, final IWord startWord) {
        infoFor(paragraph).startWord = startWord;
    }

    @Override
    public void ensureLayout(final Paragraph paragraph) {
        // Registers the paragraph with default info (all bounds null, reduce -1), so it is laid
        // out from its own current geometry.
        infoFor(paragraph);
    }

    @Override
    public void addWord(final Paragraph paragraph, final IWord word) {
        final LayoutInfo info = infoFor(paragraph);
        // Duplicates are ignored; words keep the order of their first addition.
        if (!info.words.contains(word)) {
            info.words.add(word);
        }
    }

    /**
     * Fetch the {@link LayoutInfo} for a {@code paragraph},
     * creating one if necessary.
     *
     * @param paragraph paragraph to fetch the settings from
     * @return layout information
     */
    private LayoutInfo infoFor(final Paragraph paragraph) {
        LayoutInfo info = (LayoutInfo) layoutInfos.get(paragraph);
        if (info == null) {
            info = new LayoutInfo(this);
            layoutInfos.put(paragraph, info);
        }
        return info;
    }

    /**
     * @param paragraph the paragraph to look up
     * @return the recorded width of {@code paragraph}, or {@code null} if none is recorded
     */
    public Float getWidth(final Paragraph paragraph) {
        final LayoutInfo info = (LayoutInfo) layoutInfos.get(paragraph);
        return info == null ? null : info.width;
    }

    /**
     * @return the paragraphs that have recorded layout information
     */
    public Set getParagraphs() {
        // Live key view of the map, emptied by reset, which every non-empty tryLayout calls; copy
        // it first if it is needed afterwards.
        return layoutInfos.keySet();
    }

    /**
     * @return the paragraphs moved by the last call to {@link #tryLayout(ParagraphPageModel)}
     */
    public List getOverflowParagraphs() {
        // The same list instance is returned every time; tryLayout clears it at start and again on
        // failure.
        return overflowParagraphs;
    }

    /**
     * Create a graph of the paragraphs of a given {@link ParagraphPageModel} and record the predecessors of the
     * head of the recorded paragraphs as shifted.
     *
     * @param pageInfo the PageInfo to work with
     * @return the {@link ParagraphGraph} of the page's paragraphs
     */
    public ParagraphGraph layout(final ParagraphPageModel pageInfo) {
        // The builder gets a copy rather than the live key view; this graph serves only to find
        // the head of the recorded paragraphs.
        final List toLayout = new ArrayList(layoutInfos.keySet());
        final ParagraphGraphBuilder builder = new ParagraphGraphBuilder();
        final ParagraphGraph result = builder.buildGraph(toLayout);
        toLayout.clear();

        final Paragraph head = result.getHead();
        // The returned graph covers every page paragraph; the recorded head's predecessors in it
        // are marked shifted so layoutParagraph leaves them where they are.
        final ParagraphGraph other = builder.buildGraph(pageInfo.getParagraphs());
        final List predecessors = other.getPredecessors(head);
        // Null when the head has no predecessors.
        if (predecessors != null) {
            shiftedParagraphs.addAll(predecessors);
        }
        return other;
    }

    /**
     * Clears the shifted paragraphs and the recorded layout information.
     */
    public void reset() {
        shiftedParagraphs.clear();
        layoutInfos.clear();
    }

    /**
     * Try to apply the layout for the paragraphs of the {@link ParagraphPageModel}
     * <p>
     * Paragraphs without recorded layout information that are in the way are shifted.
     * </p>
     *
     * @param pageInfo the PageInfo to work with
     * @return {@code true} if no conflict are encountered, {@code false} otherwise
     */
    public boolean tryLayout(final ParagraphPageModel pageInfo) {
        // Cleared first so that even the early return with no recorded info leaves the list empty.
        overflowParagraphs.clear();
        boolean ok = true;
        // With nothing recorded, nothing is laid out, true is returned and reset is not called.
        if (!layoutInfos.isEmpty()) {
            // Layout first paragraph graph
            final List available = pageInfo.getParagraphs();
            // Page order, stopping at the first failure. Passing null as the other paragraphs
            // means no collision shrinking and nothing is added to shiftedParagraphs here.
            for (final Iterator iter = available.iterator(); iter.hasNext() && ok; ) {
                final Paragraph paragraph = (Paragraph) iter.next();
                if (layoutInfos.containsKey(paragraph)) {
                    // Recorded paragraph, disambiguate it
                    ok = layoutParagraph(pageInfo, activeBuilder, paragraph, null);
                }
            }

            if (ok) {
                // Create the graph for the nearest paragraphs
                final ParagraphGraph graph = pendingResult != null ? pendingResult : layout(pageInfo);

                // Layout the nearest paragraphs graph
                Paragraph paragraph = graph.getHead();
                // The head can be laid out a second time here, now kept clear of
                // shiftedParagraphs, and on success it is appended to them.
                if (layoutInfos.containsKey(paragraph)) {
                    // Recorded paragraph, disambiguate it
                    ok = layoutParagraph(pageInfo, activeBuilder, paragraph, shiftedParagraphs);
                }

                if (ok) {
                    // Remove already laid out paragraphs and shift the predecessors
                    graph.removeAndPromote(shiftedParagraphs);
                    Paragraph nearest = graph.getHead();
                    // If removing the shifted paragraphs leaves the head unchanged, no other
                    // paragraph is visited. Otherwise each visited paragraph is removed and
                    // removeParagraph yields the next one, null ending the walk.
                    if (paragraph != nearest) {
                        while (ok && nearest != null) {
                            paragraph = nearest;
                            if (layoutInfos.containsKey(paragraph)) {
                                // Recorded paragraph, disambiguate it
                                ok = layoutParagraph(pageInfo, activeBuilder, paragraph, shiftedParagraphs);
                            } else {
                                // Unrecorded paragraphs are moved below the ones already placed;
                                // only those actually moved are reported as overflow.
                                if (shiftParagraph(pageInfo, paragraph)) {
                                    overflowParagraphs.add(paragraph);
                                }
                            }
                            nearest = graph.removeParagraph(paragraph);
                        }
                    }
                }
            }
            // Runs on success and failure alike, so recorded info and the shifted set are lost
            // after every attempt and must be recorded again before retrying.
            reset();
            if (!ok) {
                // On failure nothing is reported, even though earlier shifts in this pass have
                // already replaced words on the page.
                overflowParagraphs.clear();
            }
        }
        return ok;
    }

    /**
     * Layout a paragraph.
     *
     * @param pageInfo the PageInfo to work with
     * @param layout the layout to use, or {@code null} to select one for <code>paragraph</code>
     * @param paragraph the paragraph to layout
     * @param otherParagraphs nearest paragraphs to consider
     * @return {@code false} if some inconsistencies were found
     */
    private boolean layoutParagraph(final ParagraphPageModel pageInfo,
            final AbstractParagraphLayout layout, final Paragraph paragraph, final List otherParagraphs) {
        boolean ok = true;
        // A paragraph already placed in this pass is skipped and counts as success.
        if (!shiftedParagraphs.contains(paragraph)) {
            // If not a shifted paragraph
            LayoutInfo info = (LayoutInfo) layoutInfos.get(paragraph);
            if (info == null) {
                info = infoFor(paragraph);
            }
            // Must run first: it fills workingBounds, which both layout paths read.
            computeBounds(false, paragraph, otherParagraphs, info);
            // Without an active builder each paragraph gets its own selected layout and is written
            // to the page at once; with one, offsets only accumulate in that builder until
            // finishActive commits them.
            ok = layout == null ? commitLayout(pageInfo, wordBuilder.selectLayout(paragraph), paragraph, info, otherParagraphs) : applyLayout(pageInfo, layout, paragraph, info, otherParagraphs);
        }
        return ok;
    }

    /**
     * Layout paragraph and update layout state. If <code>otherParagraphs</code> is non-null, fills in
     * <code>otherParagraphs</code> with paragraphs that were actually laid out.
     *
     * @param pageInfo the page information to work with
     * @param layout the layout state
     * @param paragraph the <code>Paragraph</code> to layout
     * @param info the LayoutInfo to use
     * @param otherParagraphs storage for other paragraphs to include in the transaction
     * @return {@code false} if some inconsistencies were found
     */
    private boolean applyLayout(final ParagraphPageModel pageInfo, final AbstractParagraphLayout layout,
            final Paragraph paragraph, final LayoutInfo info, final List otherParagraphs) {
        // The recorded start word is resolved against the page before layout; startWord stays null
        // unless setStartWord was called.
        final IWord start = pageInfo.getReplacement(info.startWord);
        final boolean ok = layout.layoutParagraph(paragraph, info.reduce, workingBounds, workingBounds.top, start, info.words);
        if (ok) {
            // Offsets stay pending in the builder; on failure its state is cleared so nothing is
            // left pending for this paragraph.
            layout.applyOffsets();
            if (otherParagraphs != null) {
                otherParagraphs.add(paragraph);
            }
        } else {
            layout.clearState();
        }
        return ok;
    }

    /**
     * Layout paragraph and commit it to the page. If <code>otherParagraphs</code> is non-null, fills in
     * <code>otherParagraphs</code> with paragraphs that were actually laid out.
     *
     * @param pageInfo the page information to work with
     * @param layout the layout to modify
     * @param paragraph the <code>Paragraph</code> to layout
     * @param info the LayoutInfo to use
     * @param otherParagraphs storage for other paragraphs to include in the transaction
     * @return {@code false} if some inconsistencies were found
     */
    private boolean commitLayout(final ParagraphPageModel pageInfo, final AbstractParagraphLayout layout,
            final Paragraph paragraph, final LayoutInfo info, final List otherParagraphs) {
        if (paragraph == null) {
            throw new IllegalArgumentException("Paragraph can't be null.");
        }
        if (info == null) {
            throw new IllegalArgumentException("LayoutInfo can't be null.");
        }

        final IWord start = pageInfo.getReplacement(info.startWord);
        final boolean ok = layout.layoutParagraph(paragraph, info.reduce, workingBounds, workingBounds.top, start, info.words);
        if (ok) {
            // Unlike applyLayout, offsets are written to the page immediately.
            layout.commitOffsets(pageInfo, paragraph);
            if (otherParagraphs != null) {
                otherParagraphs.add(paragraph);
            }
        } else {
            layout.clearState();
        }
        return ok;
    }

    /**
     * Move a paragraph out of the way of the shifted paragraphs, preserving its layout.
     *
     * @param pageInfo the page information to work with
     * @param paragraph the <code>Paragraph</code> to move
     * @return {@code true} if the paragraph was moved
     */
    private boolean shiftParagraph(final ParagraphPageModel pageInfo, final Paragraph paragraph) {
        boolean overflow = false;
        // Empty paragraphs are never moved or reported.
        if (!paragraph.isEmpty()) {
            // Info is null, so recorded left, top and width are ignored; shifting=true forces the
            // paragraph below every intersecting shifted paragraph.
            computeBounds(true, paragraph, shiftedParagraphs, null);
            // Open bottom, so contains() only checks left, top and right; e.g. target top 100 and
            // paragraph top 80 gives dy = 20, a move down by 20.
            workingBounds.bottom = Float.MAX_VALUE;

            final RectF bounds = paragraph.getBounds();
            // A paragraph already inside its target area stays put.
            if (!workingBounds.contains(bounds)) {
                final WordFactory factory = pageInfo.getWordFactory();
                final float dx = workingBounds.left - bounds.left;
                final float dy = workingBounds.top - paragraph.getStartValue();

                // Exactly zero on both axes means words are left as they are and the paragraph is
                // not reported.
                if (Float.compare(dx, 0) != 0 || Float.compare(dy, 0) != 0) {
                    // Iterates over a copy so replacing words on the page cannot disturb the loop.
                    final List words = new ArrayList(paragraph.getWords());
                    for (final IWord word : (List<IWord>) words) {
                        pageInfo.replaceWord(word, factory.translateWord(word, dx, dy), paragraph);
                    }
                    paragraph.updateBounds();
                    // Added so later paragraphs in the walk are kept clear of it and
                    // layoutParagraph skips it.
                    shiftedParagraphs.add(paragraph);
                    overflow = true;
                }
            }
        }
        return overflow;
    }

    /**
     * Compute layout. The result is stored in <code>workingBounds</code>. If <code>shifting</code>
     * is <code>true</code>, the paragraph is always moved below the intersecting paragraphs.
     *
     * @param shifting whether <code>paragraph</code> is only being shifted
     * @param paragraph the <code>Paragraph</code> to examine
     * @param otherParagraphs all the other paragraphs
     * @param info the info to use
     */
    private void computeBounds(final boolean shifting, final Paragraph paragraph,
            final List otherParagraphs, final LayoutInfo info) {
        // Setup initial bounds
        final RectF bounds = paragraph.getBounds();
        // Starts from the paragraph's own bounds; recorded left and top override them.
        workingBounds.set(bounds);
        workingBounds.left = info != null && info.left != null ? info.left.floatValue() : bounds.left;
        // Bottom is left open while computing; only a recorded height closes it.
        workingBounds.bottom = Float.MAX_VALUE;
        workingBounds.top = info != null && info.top != null ? info.top.floatValue() : paragraph.getStartValue();

        // Snapping applies to a recorded left as well.
        if (paragraph.snapsLeft()) {
            clampLeft();
        }

        if (info != null && info.width != null) {
            workingBounds.right = workingBounds.left + info.width.floatValue();
        } else {
            // Full-width means left plus the right limit, cut back to the limit at the end; e.g.
            // left 40, limit 700 gives 740, then 700.
            workingBounds.right = workingBounds.left + (paragraph.isFullWidth() ? config.getWidth() : paragraph.getWidth());
        }

        // Measure text width
        final float paragraphWidth = ParagraphUtils.measureWidth(paragraph);
        // Never narrower than the measured text; e.g. left 40, width 100, text 150 gives right
        // 190.
        workingBounds.right = Math.max(workingBounds.right, workingBounds.left + paragraphWidth);

        // Shrink bounds taking other paragraphs into account
        if (otherParagraphs != null && !otherParagraphs.isEmpty()) {
            // Collisions are tested on the geometry area, not on workingBounds.
            ParagraphUtils.computeBounds(paragraph, anchorBounds, config);
            // Restored when the paragraph moves below another, since it no longer sits beside it.
            final float initialRight = workingBounds.right;
            for (final Iterator iter = otherParagraphs.iterator(); iter.hasNext();) {
                final Paragraph other = (Paragraph) iter.next();
                ParagraphUtils.computeBounds(other, otherBounds, config);
                if (RectF.intersects(otherBounds, anchorBounds)) {
                    float wordsOffset = 0;
                    // When not shifting, the right edge is pulled in to the other paragraph's left
                    // less its first word's left.
                    if (!shifting) {
                        final IWord firstWord = other.getFirstWord();
                        if (firstWord != null) {
                            wordsOffset = firstWord.getMidlineShift();
                        }

                        // Only update the horizontal position
                        workingBounds.right = Math.min(workingBounds.right, otherBounds.left - wordsOffset);
                    }

                    // Moves below when shifting, or when the narrowed width can no longer hold the
                    // text; e.g. 80 left for text 150.
                    if (shifting || workingBounds.width() < paragraphWidth) {
                        // Move below the other paragraph
                        final float lines = ParagraphUtils.countLines(config, other);
                        // E.g. 3 lines at height 40 give 120, so top becomes at least other bottom
                        // + 120; max never moves it up.
                        final float yOffset = lines * config.getMajorStep();
                        workingBounds.top = Math.max(workingBounds.top, other.getEndValue() + yOffset);
                        workingBounds.right = initialRight;
                        anchorBounds.offset(0, yOffset);
                    }
                }
            }
        }

        // Without a recorded height the bottom stays at Float.MAX_VALUE. The page right limit
        // applied after this overrides any width raised to fit the text.
        if (info != null && info.height != null) {
            workingBounds.bottom = workingBounds.top + info.height.floatValue();
        }

        // Page limit
        workingBounds.right = Math.min(workingBounds.right, config.getWidth());
    }

    /**
     * Clamp the left edge of {@link #workingBounds} between the page limits, then snap it.
     */
    private void clampLeft() {
        // Max first, then min: if the limits cross, minLeft wins. Snapping comes after clamping.
        workingBounds.left = Math.min(workingBounds.left, config.getWidth());
        workingBounds.left = Math.max(workingBounds.left, config.getMinorOffset());
        workingBounds.left = config.snapX(workingBounds.left);
    }

    /**
     * Clear the state of the active paragraph.
     */
    public void clearActive() {
        activeParagraph = null;
        activeBuilder = null;
    }

    /**
     * Activate layout for a given {@link Paragraph} and adds its line starting words to
     * the current layout.
     *
     * @param paragraph the {@code Paragraph} to associate with the current layout
     */
    public void activate(final Paragraph paragraph) {
        // Records as candidate line starts the words whose top differs from the previous word's,
        // skipping those PunctuationUtils.needsSpaceBefore reports for.
        float lastTop = -1;
        for (final Iterator iter = paragraph.getWords().iterator(); iter.hasNext();) {
            final IWord word = (IWord) iter.next();
            final float top = word.getBaseline();
            if (lastTop != top && lastTop != -1 && !PunctuationUtils.needsSpaceBefore(word.getText())) {
                addWord(paragraph, word);
            }
            lastTop = top;
        }

        activeParagraph = paragraph;
        // Selected once here; tryLayout uses this builder until finishActive or clearActive.
        activeBuilder = wordBuilder.selectLayout(paragraph);
    }

    /**
     * Test whether a paragraph is active.
     *
     * @return {@code true} if there is an active layout, {@code false} otherwise
     */
    public boolean hasActive() {
        return activeBuilder != null;
    }

    /**
     * Apply the current layout to the given {@link ParagraphPageModel}.
     *
     * @param pageInfo the page information to inspect
     */
    public void finishActive(final ParagraphPageModel pageInfo) {
        // Both fields are cleared whether or not a builder existed.
        if (activeBuilder != null) {
            activeBuilder.commitOffsets(pageInfo, activeParagraph);
        }
        activeParagraph = null;
        activeBuilder = null;
    }

    /**
     * Pass null to return to building the graph with layout().
     */
    public void setPendingResult(final ParagraphGraph graph) {
        pendingResult = graph;
    }
}
