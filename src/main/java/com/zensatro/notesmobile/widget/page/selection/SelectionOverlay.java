/*
 * Draws and edits a text selection over a page of ink words. It builds per-line highlight rects
 * for the current word range, places start and end handle drawables at the range's ends, and lets
 * handle drags grow or shrink the range. While a pan is previewed, it draws the selected strokes
 * moving and may show a caret where they would land. Touches arrive through onTouchInside and
 * onTouchContinue, and page moves through transformPreview and then transformCommit. Selection
 * changes end in refreshSelection, which rebuilds selectionRects, notifies the highlighter and the
 * strategy, repositions the handles and recomputes dirtyRect. The WordRange is shared with the
 * TextSelectionStrategy, changes are reported through the SelectionDispatcher, and computeBounds
 * returns the screen area changed by the last refresh or transform call.
 */
package com.zensatro.notesmobile.widget.page.selection;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.model.Item;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.RectUtils;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.selection.SelectionDispatcher;
import com.zensatro.notesmobile.controller.selection.WordRangeChangedListener;
import com.zensatro.notesmobile.controller.selection2.TextSelectionStrategy;
import com.zensatro.notesmobile.util.GeometryUtils;
import com.zensatro.notesmobile.util.TextSelection;
import com.zensatro.notesmobile.widget.DebugView;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Page transformation listener drawing a text selection.
 */
public class SelectionOverlay implements WordRangeChangedListener, SelectionHandler {

    /**
     * Start handle, end handle and caret (frameDrawable) drawables. Their bounds are set here in
     * screen coordinates and also serve as the hit areas for handle drags.
     */
    protected final SelectionDrawables        handles;

    /**
     * Receives the selection line rects and a highlight color each time refreshSelection rebuilds
     * them.
     */
    protected final HighlightListener         highlighter;

    /**
     * Line rects of the current selection in page coordinates, as SelectionRectBuilder fills them.
     * LinkedHashMap keeps insertion order, so the first value is the rect whose bottom sets the
     * start handle's y.
     */
    protected final Map                       selectionRects;

    /**
     * Debug flags that decide whether draw() outlines the highlight rect and the caret search
     * rects.
     */
    private final SparseBooleanArray          displayRules         = DebugView
                                                                           .getDisplayingRules();

    /**
     * Screen-space area changed since the previous updateDirtyRect, returned by computeBounds.
     */
    protected final RectF                     dirtyRect;
    /**
     * Rects from the previous updateDirtyRect, keyed like selectionRects. Comparing them with the
     * new rects dirties only changed lines and lines that were removed.
     */
    protected final Map                       previousRects;

    /**
     * Handle anchor points, filled in page coordinates by updateHandlePositions and then
     * overwritten with screen coordinates by placeHandles.
     */
    protected final PointF                    startPoint;
    protected final PointF                    endPoint;

    /**
     * Screen bounds of the handles and the caret at the previous dirty computation. An empty rect
     * means there is nothing left to erase.
     */
    protected final RectF                     lastStartBounds;
    protected final RectF                     lastEndBounds;
    protected final RectF                     lastCaretBounds;
    /**
     * lastTransform is the matrix the moved strokes were last dirtied with; transform is the
     * current page-to-screen matrix, including any pan preview, and drawItems draws with it.
     */
    protected final Matrix                    lastTransform;
    protected final Matrix                    transform;

    /**
     * Rect built by the last handle drag, in page coordinates; draw() only outlines it as a debug
     * aid.
     */
    private RectF                             highlightRect;

    /**
     * Page-coordinate search areas around the last caret touch: a 500 by 750 box, and a 3000 by
     * 500 band used when the box hits nothing.
     */
    private RectF                             startTouchRect;
    private RectF                             wideTouchRect;

    /**
     * Whether the strategy found the last touch inside the selection. When true, a pan keeps
     * drawing the handles and the commit moves nothing.
     */
    private boolean                           insideSelection;

    /**
     * Set on ACTION_DOWN when the touch lands on a handle, and cleared on ACTION_UP.
     */
    protected boolean                         draggingStart;
    protected boolean                         draggingEnd;
    /**
     * Set on ACTION_DOWN when any selection line rect contains the touch; this lets ACTION_MOVE
     * search for a caret.
     */
    protected boolean                         touchingSelection;
    /**
     * panning is true from transformPreview until transformCommit. showCaret is true once
     * startSelection has found a caret position.
     */
    private boolean                           panning;
    private boolean                           showCaret;

    protected InkController                   textController;
    protected PageTransform                   pageTransform;
    /**
     * Parallel lists: words, starts holding each word's first selected char index, and ends
     * holding one past its last (readers use ends - 1).
     */
    private WordRange                         selection;
    /**
     * Words of the text controller. They are refetched on refresh and after commits that change
     * words, and handed to the strategy for hit-testing.
     */
    private List                              selectedWords;
    private TextSelectionStrategy             selectionController;

    private SelectionDispatcher textSelectionHandler;

    /**
     * Char bounds in page coordinates where the caret is drawn, with bottom moved to caretWord's
     * baseline. caretIndex equal to the char count means after the last char, and -1 means no
     * caret.
     */
    private RectF                             caretRect;
    private IWord                             caretWord;
    private int                               caretIndex;
    private Paint                             selectionPaint;
    private Paint                             startPaint;
    private Paint                             endPaint;
    private Paint                             wordPaint;

    /**
     * Instance constructor setting the drawable to draw around selected words.
     * 
     * @param textSelection
     *            The text selection strategy.
     * @param controller
     *            The text controller the selection is associated with.
     * @param pageTransform
     *            The page transformation matrix.
     * @param handler
     *            Drawables to draw around selected words.
     * @param highlighter
     *            Listener notified of the highlighted rects.
     * @param textSelectionHandler
     *            Dispatcher notified of touches and selection changes.
     */
    public SelectionOverlay(TextSelectionStrategy textSelection,
            InkController controller, PageTransform pageTransform,
            SelectionDrawables handler, HighlightListener highlighter,
            SelectionDispatcher textSelectionHandler) {
        this.textController = controller;
        this.pageTransform = pageTransform;
        this.handles = handler;
        this.highlighter = highlighter;
        selectionRects = new LinkedHashMap();
        dirtyRect = new RectF();
        previousRects = new HashMap();
        startPoint = new PointF();
        endPoint = new PointF();
        lastStartBounds = new RectF();
        lastEndBounds = new RectF();
        lastCaretBounds = new RectF();
        lastTransform = new Matrix();
        transform = new Matrix();

        this.selectionController = textSelection;
        this.textSelectionHandler = textSelectionHandler;
        selectionPaint = new Paint();
        selectionPaint.setColor(Color.BLUE);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setAntiAlias(true);
        selectionPaint.setDither(true);
        selectionPaint.setAlpha(80);

        // Dash pattern of 6 units drawn and 5 skipped, for the debug outline of highlightRect.
        final float[] intervals = new float[] { 6f, 5f };
        selectionPaint.setPathEffect(new DashPathEffect(intervals, 0f));
        // Builds the start and end debug paints with the same dash and alpha.
        initPaints();
        wordPaint = new Paint();
        wordPaint.setAntiAlias(true);

    }

    // if we touch inside the selectionRect then we can create a new
    // selectionRect or move to
    // a different word
    @Override
    public boolean onTouchInside(final MotionEvent event, final float x,
            final float y) {

        // Handle hits are tested first. The dispatcher sees the down event only when no handle
        // drag started, so grabbing a handle is not also reported as a plain touch.
        boolean result = onTouchContinue(event, x, y);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !draggingStart && !draggingEnd) {
            textSelectionHandler.notifyTouchEvent(event);
        }
        return result;
    }

    @Override
    public boolean onTouchContinue(final MotionEvent event, final float x,
            final float y) {
        // Handle bounds are in screen coordinates, so they are hit-tested with the event's own
        // position. The x and y arguments are tested against selectionRects and the strategy,
        // which use page coordinates.
        final Rect startBounds = handles.startHandle.getBounds();
        final Rect endBounds = handles.endHandle.getBounds();
        float posx = event.getX();
        final float posy = event.getY();
        float scale = 1.f;
        // Only x is corrected, and only when the page position's x is positive: the screen offset
        // is removed at page scale. Example: posx 300, scale 2, offset[0] 100 gives (600 - 100) /
        // 2 = 250.
        if (pageTransform != null) {
            float[] transform = pageTransform.getPosition();
            float posX = transform[0];
            float posY = transform[1];
            float[] offset = pageTransform.mapToScreen(posX, posY);
            scale = pageTransform.getDepth();
            if (transform[0] > 0) {
                posx = (posx * scale - offset[0]) * (1 / scale);
            }
        }
        final int action = event.getActionMasked();
        // Recomputed on every event, so transformCommit and draw act on the latest touch.
        insideSelection = selectionController.containsPoint(x, y);
        if (action == MotionEvent.ACTION_DOWN) {

            // The start handle wins when both handle bounds contain the point.
            if (startBounds.contains((int) posx, (int) posy)) {
                draggingStart = true;
            } else if (endBounds.contains((int) posx, (int) posy)) {
                draggingEnd = true;
            } else {
                // A down outside both handles sets touchingSelection when any line rect contains
                // (x, y); the loop stops at the first hit.
                touchingSelection = false;
                final Iterator it = selectionRects.values().iterator();
                while (!touchingSelection && it.hasNext()) {
                    touchingSelection = ((RectF) it.next()).contains(x, y);
                }
            }

        } else if (action == MotionEvent.ACTION_MOVE) {
            // Refetched so that the extend methods work on the strategy's latest range.
            selection = selectionController.getSelectionRange();
            // A start-handle drag runs extendEnd and an end-handle drag runs extendStart. Both
            // derive the new range from posx and posy, and then the strategy's selected strokes
            // are dropped.
            if (draggingStart) {
                extendEnd(posx, posy, selectedWords);
                selectionController.clearSelectedStrokes();
            } else if (draggingEnd) {
                extendStart(posx, posy, selectedWords);
                selectionController.clearSelectedStrokes();
            } else if (touchingSelection || panning) {
                startSelection(posx, posy, selectedWords);
            }
        }

        // Only handle drags consume the event; any other touch is left to the caller.
        final boolean handled = draggingStart || draggingEnd;

        if (handled) {
            textSelectionHandler.notifyHandleTouched();
            // stop dragging when the finger is lifted
            if (action == MotionEvent.ACTION_UP) {
                // The final range is reported once, at lift. The dragging flags and handle alpha
                // are then reset, so the next down starts fresh.
                textSelectionHandler.notifyWordRangeChanged(selection);
                draggingStart = false;
                draggingEnd = false;
                resetHandleAlpha();
                textSelectionHandler.notifyTouchEvent(event);
            }

        }
        return handled;
    }

    @Override
    public void refresh() {
        // Words and range are refetched before refreshSelection, which reads both.
        selectedWords = textController.getWords();
        selection = selectionController.getSelectionRange();

        // this also notifies the listeners
        refreshSelection();
    }

    @Override
    public void transformPreview(Matrix transform) {
        // just move the bounding box
        panning = true;
        // The pan matrix acts first in page space, then page-to-screen. updateDirtyRect then finds
        // transform differs from lastTransform and dirties the strokes' old and new areas.
        this.transform.setConcat(pageTransform.getPageToScreenMatrix(),
                transform);
        updateDirtyRect(selectionRects); // compute the new dirty rect with the
                                         // current transform
    }

    @Override
    public void transformCommit(Matrix transform) {
        // Commits only pans that started outside the selection. With a caret, the selection is
        // split at the caret. Without one, it is moved only when the strategy reports that the
        // strokes moved. The caller's matrix is cleared before: the menu the commit refreshes
        // then sees no transform left to apply.
        final Matrix move = new Matrix(transform);
        transform.reset();
        if (panning && !insideSelection) {
            if (selection != null) {
                // The caret case splits caretWord at caretIndex. With showCaret set but caretIndex
                // -1, neither branch runs and nothing moves.
                if (showCaret && caretIndex != -1) {
                    selection = selectionController.splitWordAt(caretWord,
                            caretIndex);
                    selectedWords = textController.getWords();
                    textSelectionHandler.notifyWordMoved(selection);
                } else if (!showCaret) {
                    boolean moved = selectionController
                            .computeSelectionStrokes(move);
                    if (moved) {
                        selection = selectionController
                                .selectParagraphAt(move);
                        selectedWords = textController.getWords();
                        textSelectionHandler.notifyWordMoved(selection);
                    }
                }
                // Pending strategy state is cleared whether or not anything moved.
                selectionController.clearPendingState();
            }
        }
        // Flags are reset before clearState, so the next refresh draws handles again and, with no
        // previous rects, dirties everything as new.
        showCaret = false;
        panning = false;
        clearState();
        // Skipped for null or empty ranges, since refreshSelection reads selection.words.
        if (selection != null && !selection.words.isEmpty()) {
            refreshSelection();
        }
    }

    @Override
    public void transformUpdate(Matrix transform) {

    }

    @Override
    public void draw(final Canvas canvas) {
        // Debug outlines only, each gated by its displayRules flag.
        if (highlightRect != null
                && displayRules.get(R.string.pref_debug_view_text_selection_area)) {
            drawRect(canvas, highlightRect, selectionPaint); // draw the
                                                             // highlightRect
        }
        if (startTouchRect != null
                && displayRules.get(R.string.pref_debug_view_text_selection_move_area)) {
            drawRect(canvas, startTouchRect, startPaint);
            drawRect(canvas, wideTouchRect, endPaint);
        }
        // During a pan that began outside the selection, the moving strokes replace the handles;
        // in every other state the handles are drawn.
        if (panning && !insideSelection) {
            if (panning) {
                drawItems(canvas);
            }
        } else {
            drawHandles(canvas);
        }
        // The caret is drawn on top in either state.
        if (showCaret) {
            drawCaret(canvas);
        }
    }

    @Override
    public void onPageToScreenTransformChanged(final PageTransform transform) {
        // Storing the new transform and refreshing re-maps the handles and dirty area to the new
        // screen position.
        this.pageTransform = transform;
        refreshSelection();
    }

    @Override
    public void computeBounds(final RectF result) {
        result.set(dirtyRect);
    }

    @Override
    public void onTextSelectionWordRangeChanged(final WordRange range) {
        // The range is stored but nothing is redrawn; the next refresh or drag uses it.
        selection = range;
        if (selection != null) {
            selectionController.clearPendingState();
        }
    }

    /**
     * Red outlines the small caret search box and blue the wide band, both dashed like
     * selectionPaint.
     */
    private void initPaints() {
        float[] intervals = new float[] { 6f, 5f };

        startPaint = new Paint();
        startPaint.setColor(Color.RED);
        startPaint.setStyle(Paint.Style.STROKE);
        startPaint.setAntiAlias(true);
        startPaint.setDither(true);
        startPaint.setAlpha(80);
        startPaint.setPathEffect(new DashPathEffect(intervals, 0f));
        endPaint = new Paint();
        endPaint.setColor(Color.BLUE);
        endPaint.setStyle(Paint.Style.STROKE);
        endPaint.setAntiAlias(true);
        endPaint.setDither(true);
        endPaint.setAlpha(80);
        endPaint.setPathEffect(new DashPathEffect(intervals, 0f));

    }

    private void refreshSelection() {

        // Resetting transform to the plain page-to-screen matrix drops any pan preview before the
        // dirty area is computed.
        transform.set(pageTransform.getPageToScreenMatrix());

        // Clearing first leaves only the current range's lines. Lines that disappear are still
        // dirtied, because previousRects holds them.
        selectionRects.clear();
        SelectionRectBuilder.collectParagraphRects(textController,
                selectionRects, selection);

        // translucent highlight color
        highlighter.onHighlight(selectionRects.values(), 0x2F00A2E8);

        // The strategy gets the same values collection the highlighter received.
        selectionController.setSelectionRects(selectionRects.values());
        // Handles are placed before updateDirtyRect, because that method reads their new bounds.
        updateHandlePositions(startPoint, endPoint);
        updateDirtyRect(selectionRects);
    }

    /**
     * Start anchor: left edge of the first selected char, at the bottom of the first line rect.
     * End anchor: right edge of the char before the last word's end index, at the bottom of the
     * last line rect meeting that word, or at the word's bottom when none does.
     */
    private void updateHandlePositions(PointF start, PointF end) {
        final int count = selection.words.size();
        if (count > 0) {
            int i = selection.starts.get(0).intValue();
            start.x = selection.words.get(0).getCharBounds(i).left;
            start.y = Float.MIN_VALUE;
            start.y = ((RectF) selectionRects.values().iterator().next()).bottom;
            i = selection.ends.get(count - 1).intValue();
            end.x = selection.words.get(count - 1)
                    .getCharBounds(i - 1).right;
            end.y = selection.words.get(count - 1).getBottom();

            RectF wordRect = selection.words.get(count-1).getBounds();
            Iterator it = selectionRects.values().iterator();
            // Each intersecting rect overwrites end.y, so the last one in map order wins. Example:
            // rects with bottoms 40 and 90 both touching the word, inserted in that order, give
            // 90.
            while (it.hasNext()) {
                RectF line = (RectF) it.next();
                if (RectF.intersects(line, wordRect)) {
                    end.y = line.bottom;
                }
            }
        } else {
            System.err.println("we should not have 0");
        }
        // The anchors are still in page coordinates here; placeHandles maps them to the screen.
        placeHandles(startPoint, endPoint);
    }

    private void placeHandles(PointF start, PointF end) {
        // After this, startPoint and endPoint hold screen coordinates.
        float[] positions = pageTransform.mapToScreen(start.x, start.y);
        start.set(positions[0], positions[1]);
        positions = pageTransform.mapToScreen(end.x, end.y);
        end.set(positions[0], positions[1]);

        final Drawable handle = handles.startHandle;
        handle.setAlpha(255);
        int x = (int) start.x;
        int y = (int) start.y;
        // The start handle's top-right corner sits on the anchor, so the handle hangs left and
        // below. Example: anchor (200, 300), size 40 by 60, gives bounds (160, 300, 200, 360).
        handle.setBounds(x - handle.getIntrinsicWidth(), y, x,
                y + handle.getIntrinsicHeight());

        final Drawable endHandle = handles.endHandle;
        endHandle.setAlpha(255);
        x = (int) end.x;
        y = (int) end.y;
        // The end handle is mirrored, with its top-left corner on the anchor.
        endHandle.setBounds(x, y, x + endHandle.getIntrinsicWidth(),
                y + endHandle.getIntrinsicHeight());
    }

    /**
     * Alpha 100 of 255 marks a handle whose drag would run past the other end of the range.
     * resetHandleAlpha restores both handles at lift.
     */
    private void dimHandle(boolean end) {
        Drawable handle;
        if (end) {
            handle = handles.endHandle;
        } else {
            handle = handles.startHandle;
        }
        handle.setAlpha(100);
    }

    private void resetHandleAlpha() {
        final Drawable endHandle = handles.endHandle;
        endHandle.setAlpha(255);
        final Drawable handle = handles.startHandle;
        handle.setAlpha(255);
    }

    private void updateDirtyRect(final Map rects) {
        final RectF temp = new RectF();
        // The line rects are united in page coordinates, then mapped to the screen before the
        // screen-space handle and caret bounds are added.
        dirtyRect.setEmpty();
        // union the changed parts of the current rects
        for (final Iterator it = rects.entrySet().iterator(); it.hasNext();) {

            Map.Entry entry = (Map.Entry) it.next();
            RectF rect = (RectF) entry.getValue();
            temp.set(rect);

            RectF prevRect = (RectF) previousRects.get(entry.getKey());
            if (prevRect != null) {
                // For a line present before too, the new rect is merged with its old one by
                // GeometryUtils.mergeChangedEdges; an empty result adds nothing.
                GeometryUtils.mergeChangedEdges(temp, temp, prevRect);
            }

            if (!temp.isEmpty()) {
                dirtyRect.union(temp);
            }
        }

        // include the rects that are no longer present
        for (final Iterator it = previousRects.entrySet().iterator(); it
                .hasNext();) {
            final Map.Entry entry = (Map.Entry) it.next();
            if (!rects.containsKey(entry.getKey())) {
                dirtyRect.union((RectF) entry.getValue());
            }

        }
        // Update previous rects
        previousRects.clear();
        // putAll copies references, so previousRects shares the RectF objects of the map passed
        // in.
        previousRects.putAll(rects);
        pageTransform.getPageToScreenMatrix().mapRect(dirtyRect);
        // Handles are hidden during such a pan, so their last bounds are dirtied once and then
        // emptied; later frames skip them.
        if (panning && !insideSelection) {
            if (!lastStartBounds.isEmpty()) {
                dirtyRect.union(lastStartBounds);
                dirtyRect.union(lastEndBounds);
                lastStartBounds.setEmpty();
                lastEndBounds.setEmpty();
            }
        } else {
            final Rect startBounds = handles.startHandle.getBounds();
            final Rect endBounds = handles.endHandle.getBounds();
            // A handle is dirtied only when its left or top moved, covering both its old and new
            // area. Example: the start handle's left moving from 160 to 180 dirties the union of
            // both bounds.
            if (lastStartBounds.left != startBounds.left
                    || lastStartBounds.top != startBounds.top) {
                dirtyRect.union(startBounds.left, startBounds.top,
                        startBounds.right, startBounds.bottom);
                dirtyRect.union(lastStartBounds);
            }
            if (lastEndBounds.left != endBounds.left
                    || lastEndBounds.top != endBounds.top) {
                dirtyRect.union(endBounds.left, endBounds.top, endBounds.right,
                        endBounds.bottom);
                dirtyRect.union(lastEndBounds);
            }
            lastStartBounds.set(startBounds);
            lastEndBounds.set(endBounds);

        }
        // When the matrix changed, the union of the selected strokes' bounds is mapped through
        // both the new and the old matrix, so both positions repaint. After clearState resets
        // lastTransform to identity, this runs again unless transform is identity too.
        if (!transform.equals(lastTransform)) {
            final RectF wordBounds = new RectF();
            final Iterator itt = selectionController.getSelectedStrokes()
                    .iterator();
            temp.setEmpty();
            while (itt.hasNext()) {
                AbstractItemWrapper word = (AbstractItemWrapper) itt.next();
                word.getAbsoluteBounds(wordBounds);
                temp.union(wordBounds);
            }
            RectF transformedtempRect = new RectF();
            transform.mapRect(transformedtempRect, temp);
            dirtyRect.union(transformedtempRect);
            lastTransform.mapRect(transformedtempRect, temp);
            dirtyRect.union(transformedtempRect);
            lastTransform.set(transform);

        }
        // The caret area is dirtied while the caret is shown; once it is hidden, its last bounds
        // are dirtied one more time and then emptied.
        final Rect caretBounds = handles.frameDrawable.getBounds();
        if (showCaret && !caretBounds.isEmpty()) {
            dirtyRect.union(caretBounds.left, caretBounds.top, caretBounds.right,
                    caretBounds.bottom);
            lastCaretBounds.set(caretBounds);
        } else if (!lastCaretBounds.isEmpty()) {
            dirtyRect.union(lastCaretBounds);
            lastCaretBounds.setEmpty();
        }
    }

    /**
     * Forgets all previous geometry, so the next updateDirtyRect treats every rect, handle and
     * moved stroke as new.
     */
    private void clearState() {
        lastTransform.reset();
        lastCaretBounds.setEmpty();
        lastStartBounds.setEmpty();
        lastEndBounds.setEmpty();
        previousRects.clear();
    }

    /**
     * Builds a page-space rect from the right edge of the last selected char to the drag point and
     * asks the strategy which words it hits. The range is extended with those words, unless the
     * hits run forward in reading order; in that case the start handle is dimmed and the range
     * kept.
     */
    private void extendEnd(float x, float y, List selectedWords) {
        ViewTransform style = selectionController.getLayout();
        // The line band spans half a major step above the last word's baseline and a quarter
        // below. Example: a step of 80 gives baseline - 40 to baseline + 20.
        float top = style.getMajorStep() / 2f;
        float bottom = style.getMajorStep() / 4f;
        float right = 0;
        final float[] cords = pageTransform.mapToPage(x, y);
        // Every test below uses the point 100 page units above the mapped touch.
        cords[1] -= 100f;
        // draw a highlightRect type 1 for words before the start point
        // draw a highlightRect type 2 for words after the start point

        int s = selection.words.size() - 1;
        final int lastEnd = selection.ends.get(s).intValue();
        float topY = selection.words.get(s).getBaseline() - top;
        float bottomY = selection.words.get(s).getBaseline()
                + bottom;
        right = selection.words.get(s).getCharBounds(lastEnd - 1).right;
        int drawedRect = 0;

        // Six cases by where the point lies relative to right and the band. Points left of right
        // give type 1, ending at right - 1; points right of it give type 2, starting at right - 1.
        // x exactly equal to right matches no case and clears highlightRect. Example: right 500,
        // band 260..320, point (400, 290) gives (400, 260, 499, 320), type 1.
        if (cords[0] < right && cords[1] >= topY && cords[1] <= bottomY) {
            highlightRect = new RectF(cords[0], topY, right - 1, bottomY);
            drawedRect = 1;
        } else if (cords[0] < right && cords[1] < topY) {
            highlightRect = new RectF(cords[0], cords[1], right - 1, bottomY);
            drawedRect = 1;
        } else if (cords[0] > right && cords[1] < topY) {
            highlightRect = new RectF(right - 1, cords[1], cords[0], bottomY);
            drawedRect = 2;
        } else if (cords[0] < right && cords[1] > bottomY) {
            highlightRect = new RectF(cords[0], topY, right - 1, cords[1]);
            drawedRect = 1;
        } else if (cords[0] > right && cords[1] >= topY && cords[1] <= bottomY) {
            highlightRect = new RectF(right - 1, topY, cords[0], bottomY);
            drawedRect = 2;
        } else if (cords[0] > right && cords[1] > bottomY) {
            highlightRect = new RectF(right - 1, topY, cords[0], cords[1]);
            drawedRect = 2;
        } else {
            highlightRect = null;
        }

        // highlightRect may be null here, and it is passed on as is.
        final List hitWords = selectionController
                .orderWordsForSelection(highlightRect, cords[0] > right,
                        cords[1] > bottomY, selectedWords);

        // The 1-unit inset used for hit-testing is undone, so the rect edge lands back on right.
        // Example: 499 becomes 500.
        switch (drawedRect) {
        case 1:
            highlightRect.right += 1;
            break;
        case 2:
            highlightRect.left += 1;
            break;
        default:
            break;

        }
        if (!hitWords.isEmpty()) {
            final IWord firstHit = (IWord) hitWords.get(0);
            final IWord lastHit = (IWord) hitWords.get(hitWords.size() - 1);
            final int firstHitParagraphId = InkWords.getWordFlags(firstHit);
            final int lastHitParagraphId = InkWords.getWordFlags(lastHit);

            boolean post = false;
            // With one word hit and a one-char range, post is set when the point is right of that
            // char.
            if (firstHit == lastHit
                    && selection.starts.get(0).intValue() == selection.ends
                            .get(0).intValue() - 1) {
                final int index = selection.starts.get(selection
                        .words.size() - 1).intValue();
                if (cords[0] > firstHit.getCharBounds(index).right) {
                    post = true;
                }
            }
            // Otherwise post holds when the last hit follows the first in reading order: a larger
            // baseline, or the same baseline and further right. Across paragraphs, found by the id
            // from InkWords.getWordFlags, the first paragraph's top and left are compared with the
            // last's.
            if (!post && firstHitParagraphId == lastHitParagraphId) {
                post = lastHit.getBaseline() > firstHit.getBaseline()
                        || (firstHit.getBaseline() == lastHit.getBaseline() && lastHit
                                .getLeft() > firstHit.getLeft());
            } else if (!post && firstHitParagraphId != lastHitParagraphId) {
                Paragraph firstParagraph = ParagraphUtils.findById(
                        textController.getParagraphs(), firstHitParagraphId);
                Paragraph lastParagraph = ParagraphUtils.findById(
                        textController.getParagraphs(), lastHitParagraphId);

                post = firstParagraph.getBounds().top < lastParagraph
                        .getBounds().top
                        || (firstParagraph.getBounds().top == lastParagraph
                                .getBounds().top && firstParagraph.getBounds()
                                .left < lastParagraph.getBounds().left);
            }
            // A non-null rect with no post extends the range, tells the strategy and refreshes. A
            // null rect without post changes nothing.
            if (highlightRect != null && !post) {

                selection = TextSelection.extendSelection(selection,
                        textController, highlightRect, hitWords, false);
                selectionController.onTextSelectionWordRangeChanged(selection);
                refreshSelection();
            } else if (post) {
                dimHandle(false);
            }
        }

    }

    /**
     * Mirrors extendEnd, anchored at the left edge of the first selected char. pre holds when the
     * hits run in reverse reading order; then the end handle is dimmed. Otherwise extendSelection
     * is called with true.
     */
    private void extendStart(float x, float y, List selectedWords) {
        ViewTransform style = selectionController.getLayout();
        float top = style.getMajorStep() / 2f;
        float bottom = style.getMajorStep() / 4f;
        float left = 0;
        final float[] cords = pageTransform.mapToPage(x, y);
        cords[1] -= 100f;
        // draw a highlightRect type 1 for words before the start point
        // draw a highlightRect type 2 for words after the start point

        final int firstStart = selection.starts.get(0)
                .intValue();
        float firstY = selection.words.get(0).getBaseline() - top;
        left = selection.words.get(0).getCharBounds(firstStart).left;
        float lastY = selection.words.get(0).getBaseline() + bottom;
        int drawedRect = 0;

        // The case table is mirrored around left + 1. Points right of left give type 2, starting
        // at left + 1; points left of it give type 1, ending at left + 1. Example: left 100, band
        // 200..260, point (300, 230) gives (101, 200, 300, 260), which the switch below shifts
        // back to left 100.
        if (cords[0] > left && cords[1] >= firstY && cords[1] <= lastY) {
            highlightRect = new RectF(left + 1, firstY, cords[0], lastY);
            drawedRect = 2;
        } else if (cords[0] > left && cords[1] > lastY) {
            highlightRect = new RectF(left + 1, firstY, cords[0], cords[1]);
            drawedRect = 2;
        } else if (cords[0] < left && cords[1] > lastY) {
            highlightRect = new RectF(cords[0], firstY, left + 1, cords[1]);
            drawedRect = 1;
        } else if (cords[0] > left && cords[1] < firstY) {
            highlightRect = new RectF(left + 1, cords[1], cords[0], lastY);
            drawedRect = 2;
        } else if (cords[0] < left && cords[1] >= firstY && cords[1] <= lastY) {
            highlightRect = new RectF(cords[0], firstY, left + 1, lastY);
            drawedRect = 1;
        } else if (cords[0] < left && cords[1] < firstY) {
            highlightRect = new RectF(cords[0], cords[1], left + 1, lastY);
            drawedRect = 1;
        } else {
            highlightRect = null;
        }

        final List hitWords = selectionController
                .orderWordsForSelection(highlightRect, cords[0] > left,
                        cords[1] > lastY, selectedWords);

        switch (drawedRect) {
        case 1:
            highlightRect.right -= 1;
            break;
        case 2:
            highlightRect.left -= 1;
            break;
        default:
            break;

        }
        if (!hitWords.isEmpty()) {
            final IWord firstHit = (IWord) hitWords.get(0);
            final IWord lastHit = (IWord) hitWords.get(hitWords.size() - 1);
            final int firstHitParagraphId = InkWords.getWordFlags(firstHit);
            final int lastHitParagraphId = InkWords.getWordFlags(lastHit);

            boolean pre = false;
            if (firstHit == lastHit
                    && selection.starts.get(0).intValue() == selection.ends
                            .get(0).intValue() - 1) {
                final int index = selection.starts.get(0).intValue();
                // For a single-char range, pre is set when the point is left of that char's left
                // edge.
                if (cords[0] < firstHit.getCharBounds(index).left) {
                    pre = true;
                }
            }
            if (!pre && firstHitParagraphId == lastHitParagraphId) {
                pre = firstHit.getBaseline() > lastHit.getBaseline()
                        || (firstHit.getBaseline() == lastHit.getBaseline() && firstHit
                                .getLeft() > lastHit.getLeft());
            } else if (!pre && firstHitParagraphId != lastHitParagraphId) {
                Paragraph firstParagraph = ParagraphUtils.findById(
                        textController.getParagraphs(), firstHitParagraphId);
                Paragraph lastParagraph = ParagraphUtils.findById(
                        textController.getParagraphs(), lastHitParagraphId);

                pre = firstParagraph.getBounds().top > lastParagraph
                        .getBounds().top
                        || (firstParagraph.getBounds().top == lastParagraph
                                .getBounds().top && firstParagraph.getBounds()
                                .left > lastParagraph.getBounds().left);
            }
            if (highlightRect != null && !pre) {

                selection = TextSelection.extendSelection(selection,
                        textController, highlightRect, hitWords, true);
                selectionController.onTextSelectionWordRangeChanged(selection);
                refreshSelection();
            } else if (pre) {
                dimHandle(true);
            }
        }
    }

    private void startSelection(float x, float y, List selectedWords) {
        // look for a caret position around (x, y): first in a small rect,
        // then in a wide horizontal band. No caret is placed when the touch
        // is inside the current selection.

        if (selectionController.getSelectedStrokes().isEmpty()) {
            selectionController.updateSelectedStrokes();
        }
        startTouchRect = new RectF();
        wideTouchRect = new RectF();
        // Bounds of the first selected char, or an empty rect when no words are selected;
        // indexOfWordOutside receives it.
        final RectF symbolRect = selection.words.isEmpty() ? new RectF()
                : selection.words.get(0).getCharBounds(selection.starts
                        .get(0).intValue());
        final float[] condsLeft = pageTransform.mapToPage(x, y);
        // Example: a touch mapped to page (1000, 2000) gives the box (750, 1625, 1250, 2375) and
        // the band (-500, 1750, 2500, 2250).
        startTouchRect.set(condsLeft[0] - 250, condsLeft[1] - 375,
                condsLeft[0] + 250, condsLeft[1] + 375);
        wideTouchRect.set(condsLeft[0] - 1500, condsLeft[1] - 250,
                condsLeft[0] + 1500, condsLeft[1] + 250);

        final List hitWords = selectionController.orderWordsForSelection(
                startTouchRect, true, true, selectedWords);

        // The last of the ordered hits becomes the caret word. A touch inside the selection skips
        // both searches and ends with no caret.
        if (!hitWords.isEmpty() && !insideSelection) {
            caretWord = (IWord) hitWords.get(hitWords.size() - 1);
            caretIndex = selectionController.indexOfWordOutside(
                    startTouchRect, symbolRect, caretWord);
        } else {
            // search for the nearest word in the wide band
            final List hitsWide = selectionController.orderWordsForSelection(
                    wideTouchRect, true, true, selectedWords);

            if (!hitsWide.isEmpty() && !insideSelection) {
                findNearestWord(hitsWide, condsLeft);

            } else {
                // caretWord keeps its old value, but the check below needs caretIndex too, so no
                // caret is set.
                caretIndex = -1;
                showCaret = false;
            }
        }
        if (caretIndex != -1 && caretWord != null) {
            showCaret = true;
            // An index equal to the char range count means after the last char, so that char's
            // bounds are used; drawCaret then takes their right edge.
            if (caretIndex == caretWord.getCharRanges().size()) {
                caretRect = caretWord.getCharBounds(caretIndex - 1);
            } else {
                caretRect = caretWord.getCharBounds(caretIndex);
            }
            // The caret rect is cut at the baseline, so the caret stands on the line.
            caretRect.bottom = caretWord.getBaseline();
        }
    }

    /**
     * Picks the word with the smallest horizontal gap to the touch, skipping words already in the
     * range. A word whose right edge is left of the touch gets caretIndex at its stroke count, any
     * other gets 0. Example: touch x 1000, word A right 900 (gap 100), word B left 1050 (gap 50):
     * B wins with index 0. A word spanning the touch gets a negative gap; ties keep the earlier
     * word.
     */
    private void findNearestWord(List hitsWide, float[] condsLeft) {
        float minDist = Float.MAX_VALUE;
        Iterator it = hitsWide.iterator();
        while (it.hasNext()) {
            IWord word = (IWord) it.next();
            final boolean isRight = word.getBounds().right < condsLeft[0];
            final float xPart = isRight ? condsLeft[0] - word.getBounds().right
                    : word.getBounds().left - condsLeft[0];
            if (xPart < minDist) {
                if (!selection.words.contains(word)) {
                    minDist = xPart;
                    caretWord = word;
                    caretIndex = isRight ? word.getStrokeCount() : 0;
                }
            }
        }
    }

    private void drawHandles(final Canvas canvas) {
        handles.startHandle.draw(canvas);
        handles.endHandle.draw(canvas);
    }

    private void drawItems(final Canvas canvas) {
        canvas.save();
        // Concatenating transform shows page-space strokes at their previewed positions; save and
        // restore keep the canvas matrix for the later draws.
        canvas.concat(transform);
        final Iterator it = selectionController.getSelectedStrokes().iterator();
        while (it.hasNext()) {

            final Item word = (AbstractItemWrapper) it.next();
            // Alpha 80 is set on each stroke item and not reset in this method.
            word.setAlpha(80);

            word.draw(canvas, wordPaint, false);
        }

        canvas.restore();
    }

    private void drawCaret(final Canvas canvas) {
        float[] point;
        // Same end-of-word rule as startSelection: after the last char the caret sits at the right
        // edge, otherwise at the left edge, both at the baseline.
        if (caretIndex == caretWord.getCharRanges().size()) {
            point = pageTransform.mapToScreen(caretRect.right, caretRect.bottom);
        } else {
            point = pageTransform.mapToScreen(caretRect.left, caretRect.bottom);
        }
        final float x = point[0];
        final float y = point[1];
        final Drawable caret = handles.frameDrawable;
        final int h = (caret.getIntrinsicWidth() / 2);
        final int v = caret.getIntrinsicHeight();
        // The caret is centred on the point with its bottom on it. Example: point (300, 500), size
        // 20 by 40, gives (290, 460, 310, 500). updateDirtyRect later reads these bounds.
        caret.setBounds((int) x - h, (int) y - v, (int) x + h, (int) y);
        handles.frameDrawable.draw(canvas);
    }

    /**
     * @param canvas
     *            the current Canvas
     * @param rect
     *            The rect to be transformed/drawn
     * @param paintStyle
     *            The paint style used to draw the rect
     */
    private void drawRect(Canvas canvas, RectF rect, Paint paintStyle) {
        // Each corner is mapped to the screen and truncated to whole pixels before drawing.
        RectF resultRect = new RectF();
        float[] point = pageTransform.mapToScreen(rect.left, rect.top);
        int left = (int) point[0];
        int top = (int) point[1];
        point = pageTransform.mapToScreen(rect.right, rect.bottom);
        int right = (int) point[0];
        int bottom = (int) point[1];
        resultRect.set(left, top, right, bottom);
        canvas.drawRect(resultRect, paintStyle);
    }
}
