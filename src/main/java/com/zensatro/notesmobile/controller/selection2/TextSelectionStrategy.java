/*
 * Manages a text selection held as a WordRange (parallel lists of words, start indices and end
 * indices) over ink or typeset paragraphs, and applies edits to it: resizing, font change,
 * scaling, conversion, splitting and drag-and-drop merges. Each edit goes through the
 * InkController's editor and its ParagraphPageModel, replaces each selected word in its paragraph,
 * then rebuilds wordRange with the new words while keeping the same starts and ends. The range is
 * shared with other components through the SelectionDispatcher, and
 * onTextSelectionWordRangeChanged lets them push a new range back in. A drag needs
 * updateSelectedStrokes to fill pendingWords and selectedStrokes before splitWordAt or
 * selectParagraphAt use them. saveState writes the range as three integer lists in a Bundle, and
 * restoreState matches the saved ids against the words already held in wordRange.
 */
package com.zensatro.notesmobile.controller.selection2;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.editing.AbstractEditor;
import com.zensatro.msat.editing.EditorFactory;
import com.zensatro.msat.editing.PageModel;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.factory.ModelFactory;
import com.zensatro.msat.factory.ItemFactory;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.userparams.AlineaUserParams;
import com.zensatro.msat.model.userparams.DrawingUserParams;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.DrawingWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.model.wrapper.StrokeWrapper;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.TextRangeUtils;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.controller.ClipboardController;
import com.zensatro.notesmobile.controller.ConversionController;
import com.zensatro.notesmobile.controller.ConversionController.TypeConversion;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoManager;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.controller.layout.paragraph.ParagraphEditor;
import com.zensatro.notesmobile.controller.selection.SelectionDispatcher;
import com.zensatro.notesmobile.controller.selection.SelectionUtils;
import com.zensatro.notesmobile.controller.selection.WordRangeChangedListener;
import com.zensatro.notesmobile.widget.page.selection.HighlightListener;
import com.zensatro.notesmobile.widget.page.selection.SelectionDrawables;
import com.zensatro.notesmobile.widget.page.selection.SelectionHandler;
import com.zensatro.notesmobile.widget.page.selection.SelectionOverlay;
import com.zensatro.notesmobile.widget.page.selection.SelectionTarget;
import com.zensatro.notesmobile.widget.page.selection.TransformListener;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;
import com.zensatro.snt.WordRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements all the logic relative to the text selection.
 */
public class TextSelectionStrategy implements SelectionStrategy, WordRangeChangedListener
{
    /**
     * Bundle keys for the word ids, starts and ends; saveState and restoreState must use the same
     * three keys so the lists come back paired by index.
     */
    private final static String TEXT_SELECTION_WORDS_RANGE_ID = "TextSelectionStrategy:wordsId";
    private final static String TEXT_SELECTION_WORDS_RANGE_BEGINS = "TextSelectionStrategy:wordsBegin";
    private final static String TEXT_SELECTION_WORDS_RANGE_ENDS = "TextSelectionStrategy:wordsEnd";

    private final Context context;
    private ViewTransform layout;
    private final InkController msatController;
    private final PageTransform inkModel;
    private final EditRecorder paragraphLayout;
    private final UndoRedoManager callback;
    private final ConversionController conversionController;

    private final SelectionDispatcher selectionHolder;
    /**
     * Rectangles covering the selected words, set from outside through setSelectionRects;
     * getBounds accepts null here, but containsPoint iterates the collection directly, so it must
     * be set before hit tests.
     */
    private Collection selectionRects;
    /**
     * Stroke wrappers of pendingWords, refilled by updateSelectedStrokes and emptied in place by
     * clearPendingState and clearSelectedStrokes; getSelectedStrokes hands out this same list.
     */
    private final List selectedStrokes;
    private final SelectionDrawables selectionResources;
    private final HighlightListener wordSelector;

    /**
     * Words built from wordRange by ParagraphEditor.toWordList and passed to the merge calls in
     * splitWordAt and selectParagraphAt.
     */
    private List pendingWords;

    /**
     * The range of selected words
     */
    private WordRange wordRange;

    /**
     * The paragraph map used to remap the selected words
     */
    private Map paragraphMap;

    /**
     * When initialSelection is null, wordRange stays null until a listener callback or
     * setParagraphMap provides one; setStrokeWidth, applyFont, scaleItems, convertTo, getParagraph
     * and saveState read wordRange.words without a null check, so a range must exist before they
     * run.
     */
    public TextSelectionStrategy(final Context context, InkController msatController, UndoRedoManager callback, EditRecorder paragraphLayout, ConversionController conversionController, PageTransform inkModel, ViewTransform layout, WordRange initialSelection, HighlightListener textSelectionOverlay, SelectionDispatcher selectionManager) {
        this.context = context;
        this.layout = layout;
        this.msatController = msatController;
        this.inkModel = inkModel;
        this.paragraphLayout = paragraphLayout;
        this.callback = callback;
        this.conversionController = conversionController;

        this.selectionHolder = selectionManager;

        if (initialSelection != null) {
            wordRange = initialSelection;
            selectionHolder.notifyWordRangeChanged(wordRange);
        }

        selectedStrokes = new ArrayList();
        pendingWords = new ArrayList();

        selectionResources = new SelectionDrawables(context.getResources());
        wordSelector = textSelectionOverlay;

        paragraphMap = new HashMap();
    }

    /**
     * The copy shares the collaborators and the same selectionRects collection, takes
     * TextRangeUtils.copy of the range, gets fresh ArrayList copies of selectedStrokes and
     * pendingWords, and starts with an empty paragraph map instead of the source's.
     */
    protected TextSelectionStrategy(final TextSelectionStrategy strategy) {
        this.context = strategy.context;
        this.layout = strategy.layout;
        this.msatController = strategy.msatController;
        this.paragraphLayout = strategy.paragraphLayout;
        this.inkModel = strategy.inkModel;
        this.conversionController = strategy.conversionController;
        this.selectionHolder = strategy.selectionHolder;
        this.callback = strategy.callback;

        // Copy the selection
        this.wordRange = TextRangeUtils.copy(strategy.wordRange);
        this.selectionRects = strategy.selectionRects;
        this.selectedStrokes = new ArrayList(strategy.selectedStrokes);
        this.pendingWords = new ArrayList(strategy.pendingWords);

        this.selectionResources = new SelectionDrawables(strategy.context.getResources());
        this.wordSelector = strategy.wordSelector;
        this.paragraphMap = new HashMap();
    }

    @Override
    public void copyBaseMatrix(Matrix matrix) {
        // A text selection carries no base transform, so the matrix is reset to identity.
        matrix.reset();
    }

    @Override
    public SelectionStrategy copy() {
        return new TextSelectionStrategy(this);
    }

    @Override
    public SelectionHandler createSelectionWidget(SelectionTarget itemTarget, TransformListener transformListener) {
        // The target and transform listener are not passed on; the overlay is built from this
        // strategy and the shared controller, model, drawables, highlight listener and dispatcher.
        return new SelectionOverlay(this, msatController, inkModel, selectionResources, wordSelector, selectionHolder);
    }

    @Override
    public void getBounds(RectF result) {
        // Starting from empty gives an empty rect when there are no rectangles; RectF.union on an
        // empty rect adopts the first one, so rects (0,0,10,10) and (20,5,30,15) give (0,0,30,15).
        result.setEmpty();
        if (selectionRects != null) {
            for (final RectF element : (Collection<RectF>) selectionRects) {
                result.union(element);
            }
        }
    }

    @Override
    public boolean updateBounds(boolean notify) {
        // No bounds are recomputed: the current range is re-sent through notifyTextSelection and
        // true is returned in every case.
        selectionHolder.notifyTextSelection(wordRange);
        return true;
    }

    @Override
    public boolean isMovable() {
        // Besides answering false, this drops the selection and broadcasts a null range, so any
        // caller querying it also ends the current text selection.
        wordRange = null;
        selectionHolder.notifyWordRangeChanged((WordRange) null);
        return false;
    }

    @Override
    public boolean applyMatrix(final Matrix matrix) {
        // Matrix transforms never apply to a text selection; applyMatrix, previewTransform and
        // onTransformEnd all report false.
        return false;
    }

    @Override
    public void setTransform(Matrix matrix) {
        // no-op
    }

    @Override
    public boolean previewTransform(Matrix matrix) {
        return false;
    }

    @Override
    public boolean onTransformEnd(Matrix matrix) {
        // no-op
        return false;
    }

    @Override
    public boolean setStrokeWidth(final int size) {
        // For each index i the word is rebuilt at the new size, replaced at its position in its
        // paragraph, and collected in order; since the old starts and ends are reused, the new
        // list must stay aligned index by index with them.
        final List previousWords = wordRange.words;
        final List words = new ArrayList(previousWords.size());

        final AbstractEditor editor = msatController.getEditor();
        final ParagraphPageModel controller = editor.getController();
        final int nbWord = previousWords.size();
        for (int i = 0; i < nbWord; ++i) {
            final IWord previousWord = (IWord) previousWords.get(i);
            // A one-word range limited to starts[i]..ends[i]; it is only used by the ink branch to
            // fetch that word's stroke layout from the page strokes.
            final WordRange r = new WordRange(previousWord, wordRange.starts.get(i).intValue(), wordRange.ends.get(i).intValue());

            final IWord newWord;
            if (InkWords.isTypeset(previousWord)) {
                newWord = EditorFactory.resizeWord(editor, previousWord, size);
            } else {
                newWord = EditorFactory.resizeWordStrokes(editor, previousWord, msatController.getPageStrokes().getLayout(r), size);
            }

            final Paragraph p = controller.getParagraph(previousWord);
            // The position is looked up in the paragraph before replaceWordAt, which takes both
            // the paragraph and that position.
            final int n = ParagraphUtils.indexOfWord(p, previousWord);
            controller.replaceWordAt(previousWord, newWord, p, n);

            words.add(newWord);
        }
        // One commit after the loop applies every replacement together, and only then is the range
        // rebuilt with the new words.
        editor.commit();
        wordRange = new WordRange(words, wordRange.starts, wordRange.ends);

        return true;
    }

    /**
     * apply a particular font to the selected text
     */
    @Override
    public boolean applyFont(final String fontKey, final Typeface font) {

        // Each word's text is regenerated with the given font, replaced at its index, and its
        // paragraph width is reset; after the loop the range is rebuilt from
        // controller.getReplacement for each original word.
        final List newWords = new ArrayList(wordRange.words.size());

        final ParagraphPageModel controller = msatController.getEditor().getController();
        for (final IWord previousWord : wordRange.words) {

            final Paragraph oldParagraph = controller.getParagraph(previousWord);
            final int index = ParagraphUtils.indexOfWord(oldParagraph, previousWord);
            final IWord newWord = EditorFactory.replaceWordText(controller, previousWord, fontKey, font);

            controller.replaceWordAt(previousWord, newWord, oldParagraph, index);
            newWords.add(newWord);

            // A paragraph whose start value equals its end value gets the full layout width;
            // otherwise its width becomes its current bounds width plus one minor step, e.g.
            // bounds width 300 and minor step 20 give 320.
            if (oldParagraph.getStartValue() == oldParagraph.getEndValue()) {
                paragraphLayout.setWidth(oldParagraph, layout.getWidth());
            } else {
                final float width = oldParagraph.getBounds().width() + layout.getMinorStep();
                paragraphLayout.setWidth(oldParagraph, width);
            }
        }
        // Widths are set for every paragraph before the layout edit starts, and the cache is
        // cleared before replacements are read back.
        paragraphLayout.beginEdit(controller);
        controller.clearCache();

        final List newList = new ArrayList(wordRange.words.size());
        for (final IWord w : wordRange.words) {
            newList.add(controller.getReplacement(w));
        }
        wordRange = new WordRange(newList, wordRange.starts, wordRange.ends);

        return true;
    }

    @Override
    public boolean scaleItems(final float factor) {
        // Same per-word loop as setStrokeWidth, but the factor goes only to ink words through
        // resizeWordStrokes; typeset words are kept unchanged in the list.
        final List previousWords = wordRange.words;
        final List words = new ArrayList(previousWords.size());

        final AbstractEditor editor = msatController.getEditor();
        final ParagraphPageModel controller = editor.getController();
        final int nbWord = previousWords.size();
        for (int i = 0; i < nbWord; ++i) {
            final IWord previousWord = (IWord) previousWords.get(i);
            final WordRange r = new WordRange(previousWord, wordRange.starts.get(i).intValue(), wordRange.ends.get(i).intValue());

            // Typeset words are not scaled, but stay in the resulting range at their place, so the
            // starts and ends still line up with the words.
            if (!InkWords.isTypeset(previousWord)) {
                final IWord newWord = EditorFactory.resizeWordStrokes(editor, previousWord, msatController.getPageStrokes().getLayout(r), factor);

                final Paragraph p = controller.getParagraph(previousWord);
                final int n = ParagraphUtils.indexOfWord(p, previousWord);
                controller.replaceWordAt(previousWord, newWord, p, n);

                words.add(newWord);
            } else {
                words.add(previousWord);
            }
        }
        editor.commit();
        wordRange = new WordRange(words, wordRange.starts, wordRange.ends);

        return true;
    }

    @Override
    public void clearSelection() {
        final AbstractEditor editor = msatController.getEditor();
        // The selected word sequence is split out of its paragraphs and committed; the wordRange
        // field itself is left as it was.
        ParagraphEditor.splitWordSequence(editor.getController(), wordRange);
        editor.commit();
    }

    @Override
    public void exportTo(ClipboardController clipboard) {
        // The clipboard receives the items SelectionUtils resolves from the current range.
        clipboard.setItems(SelectionUtils.getSelectedWords(msatController, wordRange));
    }

    @Override
    public boolean isAllEditable() {
        return false;
    }

    @Override
    public void collectItems(SelectionDispatcher dispatcher) {
        // No items are gathered here; the dispatcher's word range listeners simply receive the
        // current range.
        dispatcher.notifyWordRangeListeners(wordRange);
    }

    /**
     * Click on the selection
     */
    @Override
    public boolean containsPoint(final float x, final float y) {
        // Stops at the first rectangle containing the point; with no rectangles the answer is
        // false.
        boolean hit = false;
        final Iterator iRect = selectionRects.iterator();
        while (!hit && iRect.hasNext()) {
            hit = ((RectF) iRect.next()).contains(x, y);
        }

        return hit;
    }

    @Override
    public List getWords() {
        // Wraps the paragraph of each selected word, found with findByWord, in a ParagraphWrapper;
        // returns null instead of an empty list when there is no range or it has no words.
        final List result = new ArrayList();
        final List paragraphs = msatController.getParagraphs();

        if (wordRange != null) {
            for (final IWord w : wordRange.words) {
                final Paragraph p = ParagraphUtils.findByWord(paragraphs, w);
                if (!result.contains(p)) {
                    result.add(new ParagraphWrapper(new ParagraphUserParams(p)));
                }
            }
        }

        if (result.isEmpty()) {
            return null;
        }
        return result;
    }

    @Override
    public List getSelectedItems() {
        // Same lookup as getWords: a ParagraphWrapper per selected word's paragraph, or null when
        // nothing is selected.
        final List result = new ArrayList();
        final List paragraphs = msatController.getParagraphs();

        if (wordRange != null) {
            for (final IWord w : wordRange.words) {
                final Paragraph p = ParagraphUtils.findByWord(paragraphs, w);
                if (!result.contains(p)) {
                    result.add(new ParagraphWrapper(new ParagraphUserParams(p)));
                }
            }
        }

        if (result.isEmpty()) {
            return null;
        }
        return result;
    }

    @Override
    public WordRange getWordRange() {
        return getSelectionRange();
    }

    @Override
    public List getInkStrokes() {
        // Collects the stroke wrappers of every selected word; with no range the list is empty,
        // not null.
        final List result = new ArrayList();

        if (wordRange != null) {
            for (final IWord w : wordRange.words) {
                result.addAll(InkWords.wrapWord(w));
            }
        }
        return result;
    }

    public ViewTransform getLayout() {
        return layout;
    }

    @Override
    public void updateMenu(ActionMode actionMode, Menu menu) {
        // The scan stops at the first typeset word, so the lasso item is hidden as soon as one
        // appears, e.g. a range of one ink word and one typeset word hides it; the other items are
        // set to fixed values.
        boolean hasTypeset = false;
        if (wordRange != null) {
            final Iterator iItem = wordRange.words.iterator();
            while (!hasTypeset && iItem.hasNext()) {
                hasTypeset = InkWords.isTypeset((IWord) iItem.next());
            }

        }
        {
            menu.findItem(R.id.selection_lasso).setVisible(!hasTypeset);
            menu.findItem(R.id.selection_word).setVisible(false);
            menu.findItem(R.id.selection_paragraph).setVisible(true);
            menu.findItem(R.id.show_word_range).setVisible(true);
            menu.findItem(R.id.edit).setVisible(true);
            menu.findItem(R.id.insert_copy).setVisible(true);
            menu.findItem(R.id.insert_view).setVisible(true);
            menu.findItem(R.id.insert_live).setVisible(true);
        }
    }

    @Override
    public void onTextSelectionWordRangeChanged(WordRange newRange) {
        // Adopts the pushed range as is; a null range also clears the highlight by passing null
        // and -1 to the highlight listener.
        wordRange = newRange;

        if (wordRange == null) {
            wordSelector.onHighlight(null, -1);
        }
    }

    @Override
    public boolean isSameParagraph() {
        return false;
    }

    /**
     * @return The merged paragraph if the selected words span several paragraphs, null otherwise
     */
    @Override
    public Paragraph getParagraph() {
        // Distinct paragraphs are collected in the order their words appear; words from paragraphs
        // A, A, B give [A, B], which is reported and merged, while a single paragraph leaves the
        // result null.
        final List paragraphs = new ArrayList();
        for (final IWord w : wordRange.words) {
            final Paragraph p = ParagraphUtils.findByWord(msatController.getParagraphs(), w);
            if (!paragraphs.contains(p)) {
                paragraphs.add(p);
            }
        }

        Paragraph newParagraph = null;
        if (paragraphs.size() > 1) {
            FlurryReporter.reportParagraphMerge(context);
            newParagraph = ParagraphEditor.mergeParagraphs(msatController, paragraphLayout, paragraphs);
        }

        return newParagraph;
    }

    @Override
    public boolean isSplittable() {
        return true;
    }

    @Override
    public boolean hasPendingChanges() {
        return false;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public void convertTo(final String text, final TypeConversion type) {
        // Every stroke of every selected word is wrapped with its stroke params; when the words
        // have no strokes, no conversion is started.
        final List wrappers = new ArrayList();
        for (final IWord w : wordRange.words) {
            for (final IStroke s : (List<IStroke>) w.getChildren()) {
                wrappers.add(new StrokeWrapper(w, s, InkWords.getStrokeParams(s)));
            }
        }

        if (!wrappers.isEmpty()) {
            // For a FONT conversion the stroke wrappers become paragraph wrappers before being
            // handed on.
            final List items = convertWrappers(msatController, wrappers, type);

            final ItemFactory factory = msatController.getItemFactory();
            // The item factory's current id counter is passed as the insertion index of the
            // converted items.
            final int insertionIndex = factory.getIdCounter();
            conversionController.convert(text, type, items, insertionIndex);
        }
    }

    @Override
    public List convertToDrawings() {
        final List wrappers = new ArrayList();
        final AbstractEditor editor = msatController.getEditor();

        // The editor's line tracker receives each duplicated stroke so the new drawings are part
        // of the page geometry.
        final PageModel model = editor.getLineTracker();

        // Duplicate words and split them
        final WordFactory wFactory = msatController.getPageManager().getWordFactory();
        final ModelFactory factory = msatController.getItemFactory();
        for (int i = 0; i < wordRange.words.size(); ++i) {

            // Split each word in the range
            final IWord word = wFactory.splitWordRange(wordRange.words.get(i), wordRange.starts.get(i).intValue(), wordRange.ends.get(i).intValue() + 1);

            // Pieces whose text is empty add no drawings.
            if (!word.getText().isEmpty()) {
                for (final IStroke s : (List<IStroke>) word.getChildren()) {
                    // Strokes are duplicated, so the drawings are new strokes while the originals
                    // stay in the word until the split below.
                    final IStroke newStroke = factory.duplicateStroke(s);
                    final DrawingUserParams param = InkWords.getDrawingParams(newStroke);
                    wrappers.add(new DrawingWrapper(newStroke, param));

                    // Insert the stroke in the geometry too
                    model.add(newStroke);
                }
            }
        }

        // After the drawings are built, the selected sequence is split out of its paragraphs and
        // committed, and the drawing wrappers are returned.
        ParagraphEditor.splitWordSequence(editor.getController(), wordRange);
        editor.commit();
        return wrappers;
    }

    @Override
    public void transferItemsTo(SelectionStrategy nextStrategy) {
        // no-op
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String toString() {
        return "TextSelectionStrategy";
    }

    @Override
    public void setPageFormat(ViewTransform transform) {
        // The new transform is the one later read for paragraph widths in applyFont, placement
        // checks and the drop point in selectParagraphAt.
        this.layout = transform;
    }

    @Override
    public void onRelease() {
        // no-op
    }

    /**
     * @return the selection range
     */
    public WordRange getSelectionRange() {
        return wordRange;
    }

    /**
     * Rectangles covering the selected words
     */
    public void setSelectionRects(final Collection mRects) {
        this.selectionRects = mRects;
    }

    /**
     * Get the selected words sequence depending on the finger sweeping direction and the paragraph direction
     * 
     * @param rightToLeft
     *            True if the words were drawn from right to left
     * @return The correct sorted list of words to handle
     */
    public List orderWordsForSelection(final RectF bounds, final boolean horizontal, final boolean rightToLeft, final List candidates) {
        // Sorting by WORD_POSITION happens only when horizontal differs from rightToLeft; hits are
        // then kept in that order and reversed unless rightToLeft, e.g. horizontal and not
        // rightToLeft sorts then reverses, vertical and rightToLeft sorts only, horizontal and
        // rightToLeft keeps candidate order.
        final List result = new ArrayList();

        final List toHandle = new ArrayList(candidates);
        if ((!horizontal && rightToLeft) || (horizontal && !rightToLeft)) {
            // In that case, apply a sorting before
            Collections.sort(toHandle, AlineaUserParams.WORD_POSITION);
        }

        final Iterator iWord = toHandle.iterator();
        while (iWord.hasNext()) {
            addWordIfHit((IWord) iWord.next(), bounds, result);
        }
        if (!rightToLeft && result.size() > 1) {
            final List r = new ArrayList();
            final int size = result.size();
            for (int i = size; i > 0; --i) {
                r.add(result.get(i - 1));
            }
            return r;
        }

        return result;
    }

    private void addWordIfHit(final IWord word, final RectF r, final List containers) {
        // The word's vertical extent is taken as 200 above to 100 below its baseline, e.g.
        // baseline 500 gives 300 to 600, and that box is tested against r with containsBounds; a
        // null r adds nothing.
        final float minY = word.getBaseline() - 200.0f;
        final float maxY = word.getBaseline() + 100.0f;
        if (r != null && GeometryUtils.containsBounds(r, word.getLeft(), minY, word.getRight(), maxY)) {
            containers.add(word);
        }
    }

    /**
     * Check collision between last drawn target and existent paragraphs
     */
    public int indexOfWordOutside(final RectF selectBounds, final RectF paragBounds, final IWord w) {
        // A word already in the selection gives -1; any other word gets an insertion index from
        // its stroke rectangles.
        if (!wordRange.words.contains(w)) {
            return indexOfWordEdge(selectBounds, w);
        }
        return -1;
    }

    private int indexOfWordEdge(final RectF point, IWord word) {
        // Collects the indices of stroke rectangles that containsRect matches against the point;
        // no match leaves the index at 0.
        int insert = 0;
        final int childrenCount = word.getStrokeCount();
        final List list = word.getStrokes();
        final List matches = new ArrayList();
        for (int j = 0; j < list.size(); ++j) {
            if (GeometryUtils.containsRect((RectF) list.get(j), point)) {
                matches.add(j);
            }
        }

        // Perform insert a the right position
        if (matches.size() == 1 && childrenCount > 1 && ((Integer) matches.get(0)).intValue() == childrenCount - 1) {
            insert = childrenCount;
        } else if (matches.size() == 1 && childrenCount == 1) {
            // Single stroke : check the bounds
            final RectF r = (RectF) list.get(0);
            // With one stroke, the index is 1 when point.right lies outside that stroke's
            // left-to-right span and 0 when inside.
            insert = (!(point.right >= r.left) || !(point.right <= r.right)) ? 1 : 0;
        } else if (!matches.isEmpty()) {
            insert = (Integer) matches.get(matches.size() - 1);
        }
        return insert;
    }

    /**
     * Re-cache the selected strokes
     */
    public boolean updateSelectedStrokes() {
        // Rebuilds pendingWords from the current range and refills selectedStrokes from them; the
        // result is true only when there is at least one pending word.
        selectedStrokes.clear();
        pendingWords = ParagraphEditor.toWordList(msatController.getEditor().getController().getWordFactory(), wordRange);

        // Get all strokes from the selected words
        if (pendingWords != null) {
            final Iterator iWord = pendingWords.iterator();
            while (iWord.hasNext()) {
                selectedStrokes.addAll(InkWords.wrapWord((IWord) iWord.next()));
            }
        }

        return !pendingWords.isEmpty();
    }

    /**
     * Reset stroke state
     */
    public void clearPendingState() {
        // Both lists are emptied in place; selectParagraphAt calls this after every merge attempt,
        // so updateSelectedStrokes must run again before another drop.
        selectedStrokes.clear();
        pendingWords.clear();
    }

    /**
     * @return true if the selection can be placed at its current location
     */
    public boolean computeSelectionStrokes(final Matrix inverse) {
        // Resolves the items behind the selected words and asks SelectionUtils whether placing
        // them through the inverse matrix is valid against the paragraphs and layout.
        final List items = SelectionUtils.getSelectedItemsOfWords(msatController, wordRange);

        return SelectionUtils.isPlacementValid(msatController.getParagraphs(), layout, items, inverse);
    }

    /**
     * For a font conversion, media and paragraph wrappers are replaced by a wrapper of their paragraph
     */
    private List convertWrappers(final InkController msatController, List wrappers, final TypeConversion type) {
        // Only FONT conversions are rewritten: drawing or recognition stroke wrappers become a
        // wrapper of the paragraph found by the stroke's id, other wrappers are kept; any other
        // type returns the list unchanged.
        if (type == TypeConversion.FONT) {
            final List result = new ArrayList();

            final Iterator iWrapper = wrappers.iterator();
            while (iWrapper.hasNext()) {
                final AbstractItemWrapper wrapper = (AbstractItemWrapper) iWrapper.next();
                if (wrapper.isDrawingStroke() || wrapper.isRecognitionStroke()) {
                    final int id = wrapper.asStroke().getId();

                    // Add the corresponding paragraph instead
                    final Paragraph p = ParagraphUtils.findById(msatController.getParagraphs(), id);
                    if (!result.contains(p)) {
                        result.add(new ParagraphWrapper(new ParagraphUserParams(p)));
                    }
                } else {
                    // Simple case
                    result.add(wrapper);
                }
            }

            // Replace the current wrapper list
            wrappers = result;
        }
        return wrappers;
    }

    /**
     * @return the selectedStrokes
     */
    public List getSelectedStrokes() {
        // The live list is returned, so later clears are visible to whoever holds it.
        return selectedStrokes;
    }

    /**
     * Drop selection
     */
    public void clearSelectedStrokes() {
        selectedStrokes.clear();
    }

    @Override
    public void saveState(final Bundle outState) {
        // Ids come from InkWords.getWord for each word in range order, stored next to copies of
        // starts and ends so the three lists stay aligned.
        final ArrayList ids = new ArrayList(wordRange.words.size());
        final Iterator iWord = wordRange.words.iterator();
        while (iWord.hasNext()) {
            ids.add(InkWords.getWord((IWord) iWord.next()).getId());
        }
        outState.putIntegerArrayList(TEXT_SELECTION_WORDS_RANGE_ID, ids);
        outState.putIntegerArrayList(TEXT_SELECTION_WORDS_RANGE_BEGINS, new ArrayList(wordRange.starts));
        outState.putIntegerArrayList(TEXT_SELECTION_WORDS_RANGE_ENDS, new ArrayList(wordRange.ends));
    }

    @Override
    public void restoreMapping(final Bundle inState) {
        // no-op
    }

    @Override
    public void restoreState(final Bundle inState) {
        final List words = inState.getIntegerArrayList(TEXT_SELECTION_WORDS_RANGE_ID);
        final ArrayList begins = inState.getIntegerArrayList(TEXT_SELECTION_WORDS_RANGE_BEGINS);
        final ArrayList ends = inState.getIntegerArrayList(TEXT_SELECTION_WORDS_RANGE_ENDS);

        final List newWords = new ArrayList(words.size());
        // Saved ids are matched only against words currently in wordRange, so a range must already
        // be set; saved ids [7, 3] against current words with ids 3, 7 and 9 give [word 7, word
        // 3], and an id not found yields a null entry.
        final SparseArray idWordMap = new SparseArray(wordRange.words.size());
        final Iterator iWord = wordRange.words.iterator();

        while (iWord.hasNext()) {
            final IWord w = (IWord) iWord.next();
            idWordMap.put(InkWords.getWord(w).getId(), w);
        }

        final Iterator iId = words.iterator();
        while (iId.hasNext()) {
            final int id = ((Integer) iId.next()).intValue();
            newWords.add(idWordMap.get(id));
        }

        wordRange = new WordRange(newWords, begins, ends);
    }

    public WordRange splitWordAt(final IWord currentWord, final int index) {
        // A snapshot of the range is taken first so a refused mergeWords restores it; on success
        // the change is recorded for undo when a callback exists and the dispatcher is told the
        // operation is done.
        final WordRange previous = TextRangeUtils.copy(wordRange);

        if (ParagraphEditor.mergeWords(msatController, paragraphLayout, wordRange, pendingWords, currentWord, index)) {
            FlurryReporter.reportTextDragDrop(context, "in an existing paragraph");

            // Commit page changes
            if (callback != null) {
                callback.recordChange(msatController);
            }
            selectionHolder.notifyDone();
        } else {
            wordRange = previous;
        }
        return wordRange;
    }

    /**
     * Split words from the action point
     * 
     * @param inverse
     *            The matrix mapping the origin to the action point
     * @return The new {@link WordRange} to convert
     */
    public WordRange selectParagraphAt(final Matrix inverse) {
        // The page origin mapped through the inverse matrix gives the drop point, e.g. an inverse
        // translation by (40, 60) gives (40, 60).
        final float[] tmp = {0,0};
        inverse.mapPoints(tmp);

        final boolean validMerge = ParagraphEditor.mergeLine(msatController, layout, paragraphLayout, wordRange, pendingWords, tmp[0], tmp[1]);
        // Pending words and strokes are cleared whether or not the merge succeeded, and unlike
        // splitWordAt the range is not restored on failure.
        clearPendingState();

        if (validMerge) {

            // Commit page changes
            FlurryReporter.reportTextDragDrop(context, "in a new paragraph");
            if (callback != null) {
                callback.recordChange(msatController);
            }
            selectionHolder.notifyDone();
        }
        return wordRange;
    }

    /**
     * Set the paragraph map and remap the selected words with it
     * 
     * @param paragMap
     *            The paragraph map
     */
    public void setParagraphMap(final Map paragMap) {
        // The map is stored, the range is remapped when present, and listeners are notified in
        // every case, including with a null range.
        paragraphMap = paragMap;
        if (wordRange != null) {
            wordRange = SelectionUtils.remapWords(wordRange, paragMap);
        }

        // Replace the selection to its proper place
        selectionHolder.notifyWordRangeChanged(wordRange);
    }
}
