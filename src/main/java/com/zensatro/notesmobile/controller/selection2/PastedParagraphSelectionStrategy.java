/*
 * Places pasted content into the page editor and lets the user move it as a paragraph selection.
 * On construction the selection starts offset by half the page's minor step, and rebuildParagraphs
 * pushes the pasted paragraphs, strokes, media and drawings into the editor's trackers and
 * paragraph controller, regrouping loose word strokes into new paragraphs by word flag. Moves pass
 * through setTransform, which checks placement against the editor rather than the page session.
 * saveState writes the items to a bundle under one key per kind, and restoreState rebuilds them
 * and calls rebuildParagraphs again so the editor is repopulated.
 */
package com.zensatro.notesmobile.controller.selection2;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import com.zensatro.msat.editing.AbstractEditor;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.editing.PageModel;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.userparams.DrawingUserParams;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.DrawingWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.controller.ConversionController;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.widget.page.selection.HighlightSelection;
import com.zensatro.notesmobile.widget.page.selection.SelectionHandler;
import com.zensatro.notesmobile.widget.page.selection.SelectionTarget;
import com.zensatro.notesmobile.widget.page.selection.TransformListener;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection strategy for pasted items.
 */
public class PastedParagraphSelectionStrategy extends ParagraphSelectionStrategy {

    /**
     * Editor taken from the page session once the superclass is built; it receives the rebuilt
     * items and serves as the collection that placements are validated against.
     */
    private final AbstractEditor modelStore;

    /**
     * Create the strategy, centered on the page.
     * 
     * @param context
     *            the current context
     * @param inkController
     *            INK recording controller
     * @param convertController
     *            INK recognition controller
     * @param editRecorder
     *            the edit recorder
     * @param pageFormat
     *            current page format
     * @param viewFormat
     *            current view format
     * @param entities
     *            selection entities
     */
    public PastedParagraphSelectionStrategy(final Context context, final InkController inkController,
            final ConversionController convertController, final EditRecorder editRecorder,
            final PageTransform pageFormat, final ViewTransform viewFormat, final List<AbstractItemWrapper> entities) {

        // center the new paragraph on the page
        super(context, inkController, convertController, editRecorder, pageFormat, viewFormat, entities, true);
        // Must be assigned before rebuildParagraphs, which reads the trackers and controller from
        // it. Because the superclass was told to center, base and committed matrices both start as
        // the same translation, for example (20, 20) for a minor step of 40, so the selection
        // starts out untransformed.
        modelStore = pageSession.getEditor();
        rebuildParagraphs();
    }

    /**
     * Populates the editor with the pasted items.
     */
    private void rebuildParagraphs() {
        // Item tracker takes media, line tracker takes stroke and drawing geometry, and the
        // controller places words into paragraph alineas.
        final PageModel itItemTracker = modelStore.getItemTracker();
        final PageModel itLineTracker = modelStore.getLineTracker();
        final ParagraphPageModel itController = modelStore.getController();

        // Paragraphs keyed by word flag, so loose strokes whose words share a flag end up in the
        // same new paragraph.
        final SparseArray<Paragraph> paragraphsByFlag = new SparseArray<Paragraph>();
        final List<IWord> words = new ArrayList<IWord>();

        if (items != null) {
            for (final AbstractItemWrapper base : items) {
                if (base.isParagraph()) {

                    // add the paragraph words to the editor
                    final Paragraph paragraph = base.asParagraph();
                    // Iterates over a copy, so the loop is unaffected if placing a word changes
                    // the paragraph's word list.
                    for (final IWord word : new ArrayList<IWord>(paragraph.getWords())) {
                        itController.addWordToAlinea(word, paragraph, paragraph.findAlinea(word));
                    }
                } else if (base.isDrawingStroke() || base.isRecognitionStroke()) {

                    itLineTracker.add(base.asStrokeWrapper().getStroke());
                    final IWord word = base.asStrokeWrapper().getWord();
                    // Several strokes can belong to one word; the list keeps each word from being
                    // appended twice. For strokes of words A and B with flag f1 and word C with
                    // flag f2, two paragraphs result: {A, B} and {C}.
                    if (!words.contains(word)) {

                        // collect words in one paragraph per word flag
                        words.add(word);
                        final int flag = InkWords.getWordFlags(word);
                        Paragraph paragraph = paragraphsByFlag.get(flag);
                        if (paragraph == null) {
                            paragraph = itController.getParagraphFactory().createParagraph();
                            paragraphsByFlag.put(flag, paragraph);
                        }
                        paragraph.appendWord(word);
                    }
                } else if (base.isMedia()) {

                    itItemTracker.add(base.asMedia());
                } else if (base.isDrawing()) {

                    itLineTracker.add(base.asDrawingWrapper().getStroke());
                }
            }
            // Grouped paragraphs are placed only after every item has been scanned, so each one
            // already holds all its words.
            for (int i = 0; i < paragraphsByFlag.size(); i++) {
                final Paragraph paragraph = paragraphsByFlag.valueAt(i);
                for (final IWord word : new ArrayList<IWord>(paragraph.getWords())) {
                    itController.addWordToAlinea(word, paragraph, paragraph.findAlinea(word));
                }
            }
        }
    }

    /**
     * Always a highlight widget, whatever the number of items or words, unlike the handle or
     * rectangle choice of the superclass.
     */
    @Override
    public SelectionHandler createSelectionWidget(final SelectionTarget target, final TransformListener listener) {
        return new HighlightSelection(this, selectionColor, inkParams, selectionDrawer, baseMatrix);
    }

    @Override
    public void setTransform(final Matrix matrix) {
        // this method can be called with the identity matrix in case we want
        // to validate the transformation without performing any
        final boolean apply = !matrix.isIdentity();
        matrix.preConcat(baseMatrix);
        transformStrokes(matrix);

        // completely transform the items, but only when concat is set
        if (apply) {
            // Placement is checked against the editor holding the pasted content, not against the
            // page session.
            applyMatrixToItems((ItemCollections) modelStore, matrix);
        }
    }

    /**
     * Unlike the superclass, no analytics are reported and the result reflects whether the
     * committed position has moved.
     */
    @Override
    public boolean previewTransform(final Matrix matrix) {
        // reset to base transformation
        matrix.set(committedMatrix);
        transformStrokes(matrix);
        // True once a valid move has changed the committed matrix away from the centered starting
        // matrix.
        return !matrix.equals(baseMatrix);
    }

    @Override
    public boolean applyMatrix(final Matrix matrix) {
        // this method can be called with the identity matrix in case we want
        // to validate the transformation without performing any
        final boolean apply = !matrix.isIdentity();
        // An identity matrix is treated as a validation request and returns false without touching
        // the items.
        return apply ? applyMatrixToItems(modelStore, matrix) : false;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public boolean isEditing() {
        return true;
    }

    @Override
    public void saveState(final Bundle state) {
        final ArrayList<AbstractItemWrapper> words = new ArrayList<AbstractItemWrapper>();
        final ArrayList<AbstractItemWrapper> strokes = new ArrayList<AbstractItemWrapper>();
        final ArrayList<AbstractItemWrapper> medias = new ArrayList<AbstractItemWrapper>();
        final ArrayList<DrawingUserParams> drawings = new ArrayList<DrawingUserParams>();

        // The else-if order matters: a drawing stroke that is a recognition stroke is stored with
        // the pending strokes before the plain drawing test is reached.
        for (final AbstractItemWrapper entity : items) {
            if (entity.isParagraph()) {
                words.add(entity);
            } else if (entity.isMedia()) {
                strokes.add(entity);
            } else if (entity.isDrawingStroke() && entity.asStroke().isRecognitionStroke()) {
                medias.add(entity);
            } else if (entity.isDrawing()) {
                // Drawings are saved as their user params rather than as wrappers and are
                // rewrapped on restore.
                drawings.add(InkWords.getDrawingParams(entity.asDrawingWrapper().getStroke()));
            }
        }

        // Empty groups are not written, so restoreState receives null for those keys and skips
        // them.
        if (!words.isEmpty()) {
            state.putParcelableArrayList("PastedParagraphSelectionStrategy:paragraphs", words);
        }
        if (!strokes.isEmpty()) {
            state.putParcelableArrayList("PastedParagraphSelectionStrategy:medias", strokes);
        }
        if (!medias.isEmpty()) {
            state.putParcelableArrayList("PastedParagraphSelectionStrategy:pendingStrokes", medias);
        }
        if (!drawings.isEmpty()) {
            state.putParcelableArrayList("PastedParagraphSelectionStrategy:drawings", drawings);
        }
    }

    /**
     * Restore the selection from a previously saved bundle
     * 
     * @param state
     */
    @Override
    public void restoreState(final Bundle state) {
        // Items are restored grouped by kind (paragraphs, media, pending strokes, drawings), so
        // their order can differ from the order before saving.
        items = new ArrayList<AbstractItemWrapper>();

        // Restore words
        final ArrayList<Parcelable> words = state.getParcelableArrayList("PastedParagraphSelectionStrategy:paragraphs");
        if (words != null) {
            for (final Parcelable param : words) {
                final Paragraph paragraph = (Paragraph) param;
                for (final IWord word : (List<IWord>) paragraph.getWords()) {
                    // Each word of a restored paragraph is attached again before the paragraph is
                    // wrapped.
                    InkWords.attachWord(word);
                }
                items.add(new ParagraphWrapper(new ParagraphUserParams(paragraph)));
            }
        }

        // Restore medias
        final ArrayList<Parcelable> medias = state.getParcelableArrayList("PastedParagraphSelectionStrategy:medias");
        if (medias != null) {
            for (final Parcelable param : medias) {
                items.add((AbstractItemWrapper) param);
            }
        }

        // Restore ink strokes
        final ArrayList<Parcelable> pendings = state.getParcelableArrayList("PastedParagraphSelectionStrategy:pendingStrokes");
        if (pendings != null) {
            for (final Parcelable param : pendings) {
                items.add((AbstractItemWrapper) param);
            }
        }

        // Restore drawings
        final ArrayList<Parcelable> drawings = state.getParcelableArrayList("PastedParagraphSelectionStrategy:drawings");
        if (drawings != null) {
            for (final Parcelable param : drawings) {
                // Drawings are rewrapped from their saved params with a null first argument.
                items.add(new DrawingWrapper(null, (DrawingUserParams) param));
            }
        }

        // Fully refresh generated forms
        for (final AbstractItemWrapper entity : items) {
            entity.refresh();
        }
        // Runs after the refresh so the editor is filled with the refreshed items, as the
        // constructor does for a fresh paste.
        rebuildParagraphs();
    }
}
