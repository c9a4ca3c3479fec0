/*
 * Turns lasso strokes and tap gestures on an ink page into selections and passes the results to a
 * SelectionController. A finished lasso Ink arrives through accept, which tests page items against
 * the lasso polygon. Items are tested either with nine probe points taken from their bounds or
 * with their own stroke points, and if none match it falls back to words with one stroke fully
 * covered. Single, double and long taps find the nearest filtered item under the point through
 * wrapperAt, then act according to the pen mode last given to onPenModeChanged. A shared PenStyle
 * filter limits which item kinds take part, and the flag callbacks pause lasso and most tap
 * handling between a change and its commit.
 */
package com.zensatro.notesmobile.controller.selection;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.IPenController;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.msat.eraser.InkSink;
import com.zensatro.msat.model.Ink;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.userparams.MediaUserParams.MediaType;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.AbstractWordWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.pen.StrokeData;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.PenStyle;
import com.zensatro.notesmobile.controller.PenFlagListener;
import com.zensatro.notesmobile.listener.FilterListener;
import com.zensatro.notesmobile.manager.WordActions;
import com.zensatro.notesmobile.manager.view.page.InsertMediaManager;
import com.zensatro.notesmobile.popup.ItemSelectionListener;
import com.zensatro.notesmobile.util.ItemFilters;
import com.zensatro.notesmobile.widget.page.gesture.DoubleTapListener;
import com.zensatro.notesmobile.widget.page.gesture.LongPressListener;
import com.zensatro.notesmobile.widget.page.gesture.SingleTapListener;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectorController implements PenModeListener, InkSink, PenFlagListener, ItemSelectionListener, DoubleTapListener, LongPressListener, SingleTapListener
{

    /**
     * Used only to report selection, candidate and equation events through FlurryReporter.
     */
    private final Context context;
    /**
     * Receives every selection, clear and equation-edit request this controller produces.
     */
    private final SelectionController actions;
    /**
     * Source of the page's items, paragraphs and words searched by the lasso and tap code.
     */
    private final InkController page;
    /**
     * Passed through to actions.editEquation when an equation is double-tapped.
     */
    private InsertMediaManager mediaView;
    /**
     * Reused rectangle for probe bounds; fillProbePoints insets it in place, so word and stroke
     * bounds are copied into it rather than passed directly.
     */
    private final RectF scratchRect;
    /**
     * Set by onFlagChanged and cleared by onFlagCommitted; while set, lasso ink and most gestures
     * are ignored.
     */
    private boolean paused;
    /**
     * Item-kind filter read through hasFlag and ItemFilters.matchesItem; setPenStyle and
     * onPenModeChanged mutate it in place rather than replacing it.
     */
    private final PenStyle penFilter;
    /**
     * Nine-point buffer refilled by fillProbePoints for each bounds-based containment test.
     */
    private final StrokeData probe;
    /**
     * Raw list filled only by addListener, so setPenStyle casts each entry to FilterListener.
     */
    private final List listeners;
    /**
     * Null until the first onPenModeChanged call; the tap handlers compare it against the pen
     * modes they serve.
     */
    private IPenController.PenMode penMode;
    /**
     * Null until setRecognizer runs; without it, recognition-pen taps on typeset words show no
     * candidates.
     */
    private WordActions recognizer;



    /**
     * The filter starts from PenMode.NONE, while penMode and recognizer stay null until
     * onPenModeChanged and setRecognizer run.
     */
    public SelectorController(Context context, InkController page,
            SelectionController selectionController, InsertMediaManager mediaView) {
        super();

        this.context = context;
        this.page = page;
        actions = selectionController;

        scratchRect = new RectF();
        penFilter = new PenStyle(IPenController.PenMode.NONE);
        probe = new StrokeData(9);
        listeners = new ArrayList();

        this.mediaView = mediaView;
    }


    /**
     * Lasso entry point. The first pass keeps items the ink encircles. Only if none qualify does a
     * second pass look for words with one stroke fully inside the ink. The OR of the chosen kinds
     * picks the route: with any bit other than 0x04 and no 0x40, words are lifted to their
     * paragraphs by selectItems; otherwise the wrappers go to actions unchanged. For example,
     * types 0x05 goes through selectItems, while 0x04 or 0x41 does not.
     */
    @Override
    public void accept(Ink ink)
    {
        if (paused) {
            return;
        }
        FlurryReporter.reportSelectionTrigger(context, "Encircle items");

        List wrappers = new ArrayList();

        int types = 0;
        for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>) page.getItems()) {
            if (wrapper.isParagraph() || !penFilter.hasFlag(wrapper.getKind()))
                continue;

            types |= collectEncircled(wrapper, ink, wrappers);
        }

        if (wrappers.isEmpty()) {
            for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>) page.getItems()) {
                if (wrapper.isParagraph() || !penFilter.hasFlag(wrapper.getKind()))
                    continue;

                // 0xfb masks out only bit 0x04, so a kind of exactly 0x04 (or 0) is never tested
                // as a word in this pass.
                if ((wrapper.getKind() & 0xfb) == 0)
                    continue;

                types |= collectInkedWord(wrapper, ink, wrappers);
            }
        }

        // When neither pass matched, the method returns without touching the current selection.
        if (wrappers.isEmpty())
            return;

        if ((types & 0xfb) != 0
                && (types & 0x40) == 0)
        {
            selectItems(wrappers);
        }
        else {
            actions.selectItems(wrappers);
        }
    }
    /**
     * Works only in selection or recognition pen mode. When a selection exists and is transformed
     * or contains the press, it returns false so the existing selection keeps the gesture.
     * Otherwise the nearest filtered item goes to handleWrapperTap, and pressing an empty spot
     * clears the selection.
     */
    @Override
    public boolean onLongPress(float x, float y) {
        if (paused
                || (penMode != IPenController.PenMode.SELECTIONPEN && penMode != IPenController.PenMode.RECOPEN))
            return false;

        if (actions.hasStrategy()
                && (actions.isTransformed() || actions.containsPoint(x, y)))
            return false;
        FlurryReporter.reportSelectionTrigger(context, "Long pressed");
        return handleWrapperTap(wrapperAt(x, y));
    }



    /**
     * A tap outside an existing selection clears it before the paused check, so this works even
     * while paused. In selection pen mode, drawings, media and recognition strokes go through
     * handleWrapperTap, and other items select the paragraph of their word. An empty spot selects
     * the paragraph under the point. The recognition and draw pens consume taps on equation media
     * without acting on them.
     */
    @Override
    public boolean onSingleTap(float x, float y) {
        if (actions.hasStrategy() && !actions.containsPoint(x, y))
            return actions.clearSelection();
        if (paused)
            return false;
        if (penMode == IPenController.PenMode.SELECTIONPEN) {
            FlurryReporter.reportSelectionTrigger(context, "Single tap");
            AbstractItemWrapper wrapper = wrapperAt(x, y);
            if (wrapper != null) {
                if (wrapper.isDrawing() || wrapper.isMedia()
                        || wrapper.isRecognitionStroke()) {
                    // When handleWrapperTap returns false, control falls through to the final
                    // return false.
                    if (handleWrapperTap(wrapper))
                        return true;
                } else {
                    IWord word = null;
                    if (wrapper.isDrawingStroke()) {
                        word = wrapper.asStrokeWrapper().getWord();
                    } else if (wrapper.asWordWrapper() != null) {
                        word = wrapper.asWordWrapper().getWord();
                    }
                    // The tap is not reported as handled, even when a paragraph gets selected
                    if (word != null)
                        selectWordParagraph(word);
                }
            } else {
                // paragraphAt yields null unless the filter has flag 32.
                Paragraph paragraph = paragraphAt(x, y);
                if (paragraph != null) {
                    actions.selectWrapper(new ParagraphWrapper(
                            new ParagraphUserParams(paragraph)));
                    return true;
                }
            }
        }

        else if (penMode == IPenController.PenMode.RECOPEN) {
            AbstractItemWrapper wrapper = wrapperAt(x, y);
            // The recognizer is checked first; a typeset tap with no recognizer falls through to
            // the equation check below.
            if (recognizer != null) {
                if ((wrapper) != null && wrapper.isTypeset()) {
                    FlurryReporter.reportTextCandidates(context);
                    recognizer.showWord(wrapper.asWordWrapper().getWord());
                    return true;
                }
            }
            if (wrapper != null && wrapper.isMedia()) {
                Media media = wrapper.asMedia();
                // Returning true reports the tap as handled; equations are edited only on double
                // tap, see onDoubleTap.
                if (media.getMediaType() == MediaType.EQUATION)
                    return true;
            }
        }

        else if (penMode == IPenController.PenMode.DRAWPEN) {
            AbstractItemWrapper wrapper = wrapperAt(x, y);
            if (wrapper != null && wrapper.isMedia()) {
                Media media = wrapper.asMedia();
                if (media.getMediaType() == MediaType.EQUATION)
                    return true;
            }
        }



        return false;
    }

    /**
     * Opens equation editing for a double-tapped equation in any pen mode but the selection pen.
     * Every other target, and any tap while paused, returns false.
     */
    @Override
    public boolean onDoubleTap(float x, float y) {
        if (paused)
            return false;
        if (penMode == IPenController.PenMode.SELECTIONPEN) {
            return false;
        }

        AbstractItemWrapper wrapper = wrapperAt(x, y);
        if (wrapper != null) {
            if (wrapper.isMedia()) {
                    Media media = wrapper.asMedia();
                    if (media.getMediaType() == MediaType.EQUATION) {
                        FlurryReporter.reportEquationEdit(context);
                        actions.editEquation(mediaView, media);
                        return true;
                    }
            }

        }
        return false;
    }

    /**
     * Stores the mode for the gesture handlers and loads the filter value from font.getSize();
     * unlike setPenStyle, FilterListeners are not notified of this change.
     */
    @Override
    public void onPenModeChanged(IPenController.PenMode mode, FontInfo font) {
        this.penMode = mode;
        penFilter.setValue(font.getSize());
    }

    @Override
    public void onTextItemSelected(String text, int category) {

    }

    @Override
    public void onIconItemSelected(int category) {

    }

    /**
     * The isSelecting argument is ignored: any flag change pauses handling until onFlagCommitted
     * runs.
     */
    @Override
    public void onFlagChanged(boolean isSelecting) {
        paused = true;
    }

    @Override
    public void onFlagCommitted(boolean isSelecting) {
        paused = false;
    }

    public void addListener(FilterListener listener) {
        listeners.add(listener);
    }

    /**
     * Stores the filter value under the key "SelectorController:penFilter", built from the simple
     * class name; restoreState reads the same key.
     */
    public void saveState(Bundle bundle) {
        if (penFilter != null) {
            bundle.putInt(SelectorController.class.getSimpleName()
                    + ":penFilter", penFilter.getValue());
        }
    }

    /**
     * A null bundle or a missing key leaves the filter unchanged; otherwise the value goes through
     * setPenStyle, so listeners learn of the restored style.
     */
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(SelectorController.class.getSimpleName()
                    + ":penFilter")) {
                this.setPenStyle(new PenStyle(
                        bundle.getInt(SelectorController.class.getSimpleName()
                                + ":penFilter")));
            }
        }
    }

    /**
     * Copies into the existing penFilter rather than replacing it, then passes the given style,
     * not penFilter, to each listener in insertion order.
     */
    public void setPenStyle(PenStyle style) {
        penFilter.copyFrom(style);
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            FilterListener listener = (FilterListener) iterator.next();
            listener.onFilter(style);
        }
    }

    /**
     * Adds the wrapper to list when isEncircled accepts it and returns its kind bits, or 0
     * otherwise, so accept can OR the results together.
     */
    private int collectEncircled(AbstractItemWrapper wrapper, Ink ink,
            List list) {
        int type = 0;

        if (isEncircled(wrapper, ink)) {
            type |= wrapper.getKind();
            list.add(wrapper);
        }

        return type;
    }

    /**
     * Second-pass test: a word counts when all nine probe points of at least one of its stroke
     * bounds lie inside the ink. The loop stops at the first such stroke. A wrapper without a
     * word, or a word with no strokes, returns 0 and is not added.
     */
    private int collectInkedWord(AbstractItemWrapper wrapper, Ink ink,
            List list) {
        int type = 0;

        boolean selected = false;
        StrokeData strokeData = ink.getPoints();
        if (wrapper.asWordWrapper() != null) {
            IWord word = wrapper.asWordWrapper().getWord();
            if (word != null) {
                for (Iterator iter = word.getStrokes().iterator(); iter
                        .hasNext() && !selected;) {
                    // Each element of getStrokes is treated as a bounds rectangle and copied into
                    // scratchRect, because fillProbePoints shrinks its argument.
                    RectF strokeBounds = (RectF) iter.next();
                    RectF selectionBounds = scratchRect;
                    selectionBounds.set(strokeBounds);
                    StrokeData probe = this.probe;
                    fillProbePoints(probe, selectionBounds);
                    // Passing probe.size() as min requires every probe point to be inside.
                    selected = allPointsCovered(strokeData, probe, 1, probe.size());
                }
            }
        }

        if (selected) {
            type |= wrapper.getKind();
            list.add(wrapper);
        }

        return type;
    }

    /**
     * Three cases. Drawings and recognition strokes are sampled by their own points: 40 points
     * give step 1 and a minimum of 28 inside, while 150 points give step 2, 75 samples and a
     * minimum of (int)(150 * 0.7 / 2) = 52. Words need all nine probe points of their bounds
     * inside. Anything else uses its absolute bounds and needs (int)(9 * 0.7) = 6 of the nine
     * probe points.
     */
    private boolean isEncircled(AbstractItemWrapper wrapper, Ink ink) {
        boolean selected = false;
        StrokeData strokeData = ink.getPoints();
        StrokeData probe;
        if (wrapper.isDrawing() || wrapper.isRecognitionStroke()){
            if (wrapper.isRecognitionStroke()) {
                probe = wrapper.asStroke().getPoints();
            }
            else {
                probe = wrapper.asDrawing().getPoints();
            }

            int count = probe.size();
            // Large strokes are sampled on every second point
            int step = (count >= 100) ? 2 : 1;

            selected = allPointsCovered(strokeData, probe, step,
                    (int) (count * 0.7F / step));
        } else if (wrapper.asWordWrapper() != null) {
            IWord word = wrapper.asWordWrapper().getWord();
            if (word != null) {
                RectF bounds = scratchRect;
                bounds.set(word.getBounds());

                probe = this.probe;
                fillProbePoints(probe, bounds);

                selected = allPointsCovered(strokeData, probe, 1, probe.size());
            }
        } else {
            probe = this.probe;
            fillProbe(probe, wrapper);

            selected = allPointsCovered(strokeData, probe, 1,
                    (int) (probe.size() * 0.7F));
        }

        return selected;
    }

    /**
     * Null or erase-pen taps clear the selection and return that result, and items failing the
     * filter return false. Word-like items select their word as a text range: plain drawing
     * strokes, typeset items, and recognition strokes that carry a word. A word-like item without
     * a word is reported as handled without selecting anything, and any other item is selected as
     * a wrapper.
     */
    private boolean handleWrapperTap(AbstractItemWrapper wrapper) {
        if (wrapper == null || penMode == IPenController.PenMode.ERASEPEN)
            return actions.clearSelection();

        if (ItemFilters.matchesItem(wrapper, penFilter)) {
            // A stroke of a written word selects that word.
            if ((wrapper.isDrawingStroke() && !wrapper.isRecognitionStroke())
                    || wrapper.isTypeset() || (wrapper.isRecognitionStroke() && wrapper.asWordWrapper().getWord() != null)) {
                if (wrapper.asWordWrapper().getWord() != null)
                    return actions.selectText(new WordRange(
                            wrapper.asWordWrapper().getWord()));
                return true;
            } else
                return actions.selectWrapper(wrapper);
        }
        return false;

    }

    /**
     * Replaces each word wrapper with a wrapper for the paragraph holding its word, sorting that
     * paragraph's alineas first. Words with no paragraph are dropped, and non-word items pass
     * through unchanged in list order. The result goes to actions in a single selectItems call.
     */
    private void selectItems(List list) {
        List selection = new ArrayList();

        int size = list.size();
        for (int i = 0; i < size; ++i) {
            AbstractItemWrapper wrapper = (AbstractItemWrapper) list.get(i);

            if (wrapper.asWordWrapper() != null) {
                IWord word = wrapper.asWordWrapper().getWord();
                Paragraph paragraph = ParagraphUtils.findByWord(
                        page.getParagraphs(), word);
                if (paragraph == null)
                    continue;
                paragraph.sortAlineas();

                if (selection.contains(paragraph))
                    continue;

                selection.add(new ParagraphWrapper(new ParagraphUserParams(
                        paragraph)));
            } else {
                selection.add(wrapper);
            }
        }

        actions.selectItems(selection);
    }

    /**
     * Paragraphs are refreshed before the lookup so the search sees current contents. The id
     * searched for is the value InkWords.getWordFlags returns for the word. Returns false when no
     * paragraph matches, though onSingleTap ignores the result.
     */
    private boolean selectWordParagraph(IWord word) {
        ParagraphUtils.refreshAll(page.getParagraphs());

        int flags = InkWords.getWordFlags(word);
        Paragraph paragraph = ParagraphUtils.findById(page.getParagraphs(),
                flags);
        if (paragraph != null) {
            return actions.selectWrapper(new ParagraphWrapper(
                    new ParagraphUserParams(paragraph)));
        }

        return false;
    }

    /**
     * Returns the first paragraph, in page order, whose bounds contain the point. With filter flag
     * 32 unset, the check never passes and null is returned.
     */
    private Paragraph paragraphAt(float x, float y) {
        for (Iterator iter = page.getParagraphs().iterator(); iter.hasNext();) {
            Paragraph paragraph = (Paragraph) iter.next();
            if (penFilter.hasFlag(32)) {
                if (paragraph.getBounds().contains(x, y))
                    return paragraph;
            }
        }
        return null;
    }

    /**
     * Picks the closest candidate under the point. Non-paragraph items that pass the filter and
     * contain the point compete by distanceTo. Then, unless an exact hit was already found, and
     * only when the filter has flag 251, page words whose bounds contain the point compete by
     * squared distance to their bounds center. Ties keep the earlier candidate, because only a
     * strictly smaller distance wins, and a distance of 0 stops both loops.
     */
    private AbstractItemWrapper wrapperAt(float x, float y) {

        AbstractItemWrapper best = null;
        float distance = Float.MAX_VALUE;
        boolean zero = false;

        for (Iterator iter = page.getItems().iterator(); !zero
                && iter.hasNext();) {
            AbstractItemWrapper wrapper = (AbstractItemWrapper) iter.next();
            if (wrapper.isParagraph()
                    || !penFilter.hasFlag(wrapper.getKind())
                    || !wrapper.containsPoint(x, y))
                continue;

            float d = distanceTo(wrapper, x, y);
            // Negative distances are skipped. Because distance starts at Float.MAX_VALUE, an item
            // with no points, whose nearestPointDistance is MAX_VALUE, can never win.
            if (d < 0.f || d >= distance)
                continue;

            best = wrapper;
            distance = d;
            zero = (distance == 0.f);
        }

        if (!zero
                && penFilter.hasFlag(251)) {
            for (Iterator it = page.getWords().iterator(); !zero && it.hasNext();) {
                IWord word = (IWord) it.next();

                RectF bounds = word.getBounds();
                if (!bounds.contains(x, y))
                    continue;

                float d = squaredDistance(bounds, x, y);
                if (d < 0.f || d >= distance)
                    continue;

                // The word is returned through its wrapper, so callers get the same type as from
                // the item pass.
                AbstractWordWrapper wrapper = InkWords.getWordWrapper(word);

                best = wrapper;
                distance = d;
                zero = (distance == 0.f);
            }
        }
        return best;
    }

    /**
     * A drawing uses the squared distance to its nearest point when the filter is inactive or has
     * flag 4, and a drawing stroke does so when the filter is inactive or has flag 1. Everything
     * else, and those two when their flag is off, uses the squared distance to the bounds center.
     */
    private float distanceTo(AbstractItemWrapper wrapper, float x, float y) {
        if (wrapper.isDrawing() && (!penFilter.isActive()|| penFilter.hasFlag(4))){
            return nearestPointDistance(wrapper.asDrawing(), x, y);
        }
        if (wrapper.isDrawingStroke() && (!penFilter.isActive() || penFilter.hasFlag(1))){
            return nearestPointDistance(wrapper.asStroke(), x, y);
        }

        return squaredDistance(wrapper.getBounds(), x, y);
    }

    /**
     * The distance is squared, so no root is taken: a center at (13, 14) and a point at (10, 10)
     * give 9 + 16 = 25. It is 0 only at the exact center, not anywhere on the edge.
     */
    private static float squaredDistance(RectF rectangle, float x, float y) {
        float dx = rectangle.centerX() - x;
        float dy = rectangle.centerY() - y;
        return dx * dx + dy * dy;
    }

    /**
     * Squared distance to the closest recorded point, stopping early at an exact hit; an ink with
     * no points returns Float.MAX_VALUE.
     */
    private static float nearestPointDistance(Ink ink, float x, float y) {
        float min = Float.MAX_VALUE;
        boolean zero = false;

        final StrokeData inkData = ink.getPoints();
        for (int i = 0, size = inkData.size(); !zero && i < size; ++i) {
            float dx = inkData.xs[i] - x;
            float dy = inkData.ys[i] - y;
            min = Math.min(min, dx * dx + dy * dy);
            zero = (min == 0.f);
        }

        return min;
    }

    // True when at least min of the sampled points (every step-th one) lie inside the polygon
    private boolean allPointsCovered(StrokeData probe,
            StrokeData inkData, int step, int min) {
        // Callers pass the lasso as the first argument, which serves as the polygon, and the
        // points to test as the second. min is raised to 1, so an empty sample set returns false,
        // and the loop stops as soon as enough points are found.
        int count = Math.max(min, 1);

        for (int i = 0, size = inkData.size(); i < size && count > 0; i += step) {
            if (isPointInside(probe, inkData.xs[i], inkData.ys[i]))
                --count;
        }

        return (count <= 0);
    }

    /**
     * The absolute bounds are written into scratchRect, which fillProbePoints then insets.
     */
    private void fillProbe(StrokeData probe, AbstractItemWrapper wrapper) {
        RectF bounds = scratchRect;
        wrapper.getAbsoluteBounds(bounds);

        fillProbePoints(probe, bounds);
    }

    // Nine sample points: corners, edge midpoints and center of the inset bounds
    private void fillProbePoints(StrokeData probe, RectF bounds) {
        // Each side moves in by 15 percent of the width or height, so a 100 by 40 rect at the
        // origin becomes (15, 6)-(85, 34) with center (50, 20). This keeps the probe points inside
        // the item rather than on its edge, and changes bounds in place.
        float insetRatio = 0.15f;
        bounds.inset(insetRatio * bounds.width(), insetRatio * bounds.height());

        float cx = bounds.centerX();
        float cy = bounds.centerY();

        probe.setPoint(0, bounds.left, bounds.top, 0, 0);
        probe.setPoint(1, bounds.right, bounds.top, 0, 0);
        probe.setPoint(2, bounds.left, bounds.bottom, 0, 0);
        probe.setPoint(3, bounds.right, bounds.bottom, 0, 0);

        probe.setPoint(4, bounds.left, cy, 0, 0);
        probe.setPoint(5, bounds.right, cy, 0, 0);

        probe.setPoint(6, cx, bounds.bottom, 0, 0);
        probe.setPoint(7, cx, bounds.top, 0, 0);

        probe.setPoint(8, cx, cy, 0, 0);
    }

    // Edge-crossing test for the edge (x0, y0)-(x1, y1) against the point (px, py), used by isPointInside
    private static boolean segmentsCross(float x0, float y0, float x1,
            float y1, float px, float py) {
        // y5 has a larger y than the point and both edge ends, so the edge is tested against the
        // vertical segment from (px, py) to (px, y5).
        float y5 = 1 + Math.max(py, Math.max(y0, y1));
        float l05 = (x0 - x1) * (y5 - py);
        // l05 is zero when the edge is vertical (x0 == x1), and that case is reported as no
        // crossing.
        if (l05 == 0.) {
            return false;
        }

        // An edge starting on the segment itself, at x0 == px with a larger y than the point,
        // counts as a crossing.
        if (x0 == px && y0 > py) {
            return true;
        }

        float l4 = (x0 - x1) * (y0 - py) - (x0 - px) * (y0 - y1);
        float l5 = (y5 - py) * (x0 - px) - (px - px) * (y0 - py);

        // The sign of l05 follows the edge's x direction; a crossing needs both l4 and l5 strictly
        // between 0 and l05.
        if (l05 < 0.)
            return l4 < 0. && l4 > l05 && l5 < 0. && l5 > l05;
        else
            return l4 > 0. && l4 < l05 && l5 > 0. && l5 < l05;
    }

    // Point-in-polygon test by counting signed edge crossings
    private static boolean isPointInside(StrokeData polygon, float px, float py) {
        // The walk starts from the closing edge, last point to first, so the polygon is treated as
        // closed and must hold at least one point.
        int inside = 0;
        int p0 = polygon.size() - 1;
        float x0 = polygon.xs[p0];
        float y0 = polygon.ys[p0];

        for (int i = 0, size = polygon.size(); i < size; ++i) {
            float x1 = polygon.xs[i];
            float y1 = polygon.ys[i];

            // below is 2 when the point has a larger y than both ends. Such an edge lies wholly on
            // the smaller-y side and cannot meet the segment toward larger y, so it is skipped.
            int below = (py > y1 ? 1 : 0) + (py > y0 ? 1 : 0);
            if (below != 2 && segmentsCross(x0, y0, x1, y1, px, py)) {
                // The count moves by the edge's x direction, giving a winding number: a nonzero
                // count means inside, whichever way the lasso was drawn.
                if (x0 > x1)
                    ++inside;
                else if (x0 < x1)
                    --inside;
            }

            x0 = x1;
            y0 = y1;
        }

        return inside != 0;
    }

    /**
     * Enables candidate display for typeset words under the recognition pen; passing null turns it
     * off again.
     */
    public void setRecognizer(WordActions recognizer) {
        this.recognizer = recognizer;
    }

}
