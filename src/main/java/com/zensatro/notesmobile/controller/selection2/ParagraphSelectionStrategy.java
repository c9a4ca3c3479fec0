package com.zensatro.notesmobile.controller.selection2;

import android.content.Context;
import android.graphics.Matrix;
import android.view.ActionMode;
import android.view.Menu;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.model.Item;
import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.controller.ConversionController;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.controller.layout.paragraph.ParagraphEditor;
import com.zensatro.notesmobile.controller.selection.SelectionUtils;
import com.zensatro.notesmobile.enums.SwitchTo;
import com.zensatro.notesmobile.widget.page.selection.RightHandleTool;
import com.zensatro.notesmobile.widget.page.selection.SelectionHandler;
import com.zensatro.notesmobile.widget.page.selection.SelectionRectangle;
import com.zensatro.notesmobile.widget.page.selection.SelectionTarget;
import com.zensatro.notesmobile.widget.page.selection.TransformListener;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Selection strategy for selected paragraphs.
 */
public class ParagraphSelectionStrategy extends ResizeSelectionStrategy {
    /**
     * Last transformation accepted by applyMatrixToItems. previewTransform resets to it, and
     * isTransformed compares it with baseMatrix.
     */
    protected final Matrix committedMatrix;

    /**
     * Reused buffer that holds a candidate transformation, so committedMatrix changes only after
     * the placement check passes.
     */
    protected final Matrix scratchMatrix;

    /**
     * Create the strategy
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
    public ParagraphSelectionStrategy(final Context context, final InkController inkController,
            final ConversionController convertController, final EditRecorder editRecorder,
            final PageTransform pageFormat, final ViewTransform viewFormat, final List<AbstractItemWrapper> entities) {
        this(context, inkController, convertController, editRecorder, pageFormat, viewFormat, entities, false);
    }

    /**
     * Create the strategy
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
     * @param centerOnPage
     *            if the selection must be centered on the page
     */
    protected ParagraphSelectionStrategy(final Context context, final InkController inkController,
            final ConversionController convertController, final EditRecorder editRecorder,
            final PageTransform pageFormat, final ViewTransform viewFormat, final List<AbstractItemWrapper> entities,
            final boolean centerOnPage) {

        super(context, editRecorder, inkController, convertController, pageFormat, viewFormat, entities, null);

        scratchMatrix = new Matrix();
        // paragraph selection flag
        selectionType = 32;
        committedMatrix = new Matrix();

        if (centerOnPage) {
            // Half the margin on each axis centres the selection. For example, a margin of 40
            // gives a translation of (20, 20).
            final float half = this.pageFormat.getMinorStep() / 2.0f;
            baseMatrix.setTranslate(half, half);
            // Copied so a freshly centred selection starts from the centred position and
            // isTransformed reports false until it is moved.
            committedMatrix.set(baseMatrix);
        }
    }

    /**
     * Copy constructor
     * 
     * @param src
     *            the strategy to copy
     */
    protected ParagraphSelectionStrategy(final ParagraphSelectionStrategy src) {
        super(src);

        pageItemsHolder = src.pageItemsHolder;
        // New Matrix instances, so transforming the copy never moves the source strategy's
        // matrices.
        scratchMatrix = new Matrix(src.scratchMatrix);
        selectionType = src.selectionType;
        committedMatrix = new Matrix(src.committedMatrix);
    }

    @Override
    public boolean updateBounds(final boolean initial) {
        final boolean ret = super.updateBounds(initial);
        if (ret) {
            // Strokes are redrawn with the base matrix only when the superclass reports a bounds
            // change.
            transformStrokes(baseMatrix); // transform selection related
                                          // strokes and handle
        }
        return ret;
    }

    /**
     * Sets the current transformation matrix
     * 
     * @param matrix
     *            the transformation to apply on top of the base matrix
     */
    @Override
    public void setTransform(final Matrix matrix) {

        // this method can be called with the identity matrix in case we want
        // to validate the transformation without performing any
        final boolean apply = !matrix.isIdentity();

        // This modifies the caller's matrix. Afterwards it holds the caller's transform applied on
        // top of baseMatrix.
        matrix.preConcat(baseMatrix);
        transformStrokes(matrix);

        // completely transform the items, but only when concat is set
        if (apply) {
            // An identity call only refreshes the stroke display and leaves committedMatrix
            // unchanged.
            applyMatrixToItems(pageSession, matrix);
        }
    }

    /**
     * Resets the matrix to the committed transformation
     * 
     * @param matrix
     *            receives the committed transformation
     * @return always <code>false</code>
     */
    @Override
    public boolean previewTransform(final Matrix matrix) {

        // Report analytics - paragraph move
        FlurryReporter.reportParagraphMove(context);

        // reset to base transformation
        matrix.set(committedMatrix);
        // The caller's matrix is overwritten, and this method always returns false.
        transformStrokes(committedMatrix);

        return false;
    }

    @Override
    public boolean isAllEditable() {
        return false;
    }

    @Override
    public SelectionHandler createSelectionWidget(final SelectionTarget target, final TransformListener listener) {
        final SelectionHandler widget;
        // The handle tool is used only for exactly one item whose paragraph has more than one
        // word.
        if ((items.size() == 1) && (items.get(0).asParagraph().getWords().size() > 1)) {

            // select a paragraph
            widget = new RightHandleTool(this, selectionColor, inkParams, selectionDrawer, listener, baseMatrix);

        } else {

            // select several items, or a single paragraph with at most one word
            widget = new SelectionRectangle(this, selectionColor, inkParams, selectionDrawer, baseMatrix);
        }

        return widget;
    }

    /**
     * Updates the visibility of the menu items
     * 
     * @param action
     *            the current action mode
     * @param menu
     */
    @Override
    public void updateMenu(final ActionMode action, final Menu menu) {
        boolean typeset = false;

        // 0x20 is the 32 set in the constructor and kept by the copy constructor, so this branch
        // is taken unless selectionType is changed elsewhere.
        if ((selectionType & 0x20) != 0) {

            // one typeset is sufficient
            for (final Iterator<?> iterator = items.iterator(); !typeset && iterator.hasNext();) {
                final Item entity = (Item) iterator.next();
                typeset = entity.isParagraph() && entity.asParagraph().hasMarkedWord();
            }
        } else if ((selectionType & 2) != 0) {
            // copy is hidden if there is at least one typeset word
            // in the selection
            for (final Iterator<AbstractItemWrapper> iterator = items.iterator(); !typeset && iterator.hasNext();) {
                typeset = InkWords.isTypeset(iterator.next().asWordWrapper().getWord());
            }
        }

        // Copy is hidden as soon as any typeset content was found.
        menu.findItem(R.id.insert_copy).setVisible(!typeset);
        menu.findItem(R.id.insert_view).setVisible(SwitchTo.WORD_SELECTION.hasPermission(selectionType));
        menu.findItem(R.id.menu_recognize).setVisible(false);
        menu.findItem(R.id.menu_add_note).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible(true);
        menu.findItem(R.id.menu_duplicate).setVisible(true);
        menu.findItem(R.id.menu_share).setVisible(true);
        menu.findItem(R.id.menu_sendto).setVisible(true);
    }

    @Override
    public List<ParagraphWrapper> getWords() {
        final List<ParagraphWrapper> paragraphs = new ArrayList<ParagraphWrapper>();
        for (final AbstractItemWrapper entity : items) {
            if (entity.isParagraph()) {
                paragraphs.add(entity.asParagraphWrapper());
            } else if (entity.asWordWrapper() != null) {
                // Word-backed items are resolved to their containing page paragraph. A null result
                // means no paragraph holds the word, and the item is skipped.
                final Paragraph current = ParagraphUtils.findByWord(pageSession.getParagraphs(), entity.asWordWrapper()
                        .getWord());
                if (current != null && !paragraphs.contains(current)) {
                    paragraphs.add(new ParagraphWrapper(new ParagraphUserParams(current)));
                }
            }
        }

        // Empty paragraphs are dropped before sorting, so an all-empty selection yields an empty
        // list.
        ParagraphUtils.removeEmpty(paragraphs);
        if (paragraphs.size() > 1) {
            Collections.sort(paragraphs, ParagraphUserParams.defaultOrder);
        }

        return paragraphs;
    }

    @Override
    public List<AbstractItemWrapper> getInkStrokes() {
        final List<AbstractItemWrapper> ret = new ArrayList<AbstractItemWrapper>();
        for (final AbstractItemWrapper entity : items) {
            if (entity.isParagraph()) {
                // Drawing items are expanded into per-word stroke wrappers, and other items pass
                // through unchanged.
                for (final IWord word : (List<IWord>) entity.asParagraph().getWords()) {
                    ret.addAll(InkWords.wrapWord(word));
                }
            } else {
                ret.add(entity);
            }
        }

        return ret;
    }

    @Override
    public Paragraph getParagraph() {
        Paragraph ret = null;

        // sort collected paragraphs
        final List<Paragraph> paragraphs = ParagraphUtils.collectParagraphs(items);
        ParagraphUtils.removeEmpty(paragraphs);
        Collections.sort(paragraphs, ParagraphUserParams.defaultOrder);

        // A merge happens only with more than one non-empty paragraph. With zero or one paragraph
        // this returns null.
        if (paragraphs.size() > 1) {

            // Report analytics - paragraph merge
            FlurryReporter.reportParagraphMerge(context);

            ret = ParagraphEditor.mergeParagraphs(pageSession, pageItemsHolder, paragraphs);
            // The selection is replaced by the single merged paragraph, so later calls see one
            // item.
            items.clear();
            items.add(new ParagraphWrapper(new ParagraphUserParams(ret)));
        }

        return ret;
    }

    @Override
    public SelectionStrategy copy() {
        return new ParagraphSelectionStrategy(this);
    }

    @Override
    public boolean hasPendingChanges() {
        // Always reports pending changes, whether or not anything moved.
        return true;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public String toString() {
        return "ParagraphSelectionStrategy";
    }

    @Override
    public int getType() {
        return 6;
    }

    /**
     * Update model items with the transformation matrix applied on the
     * concerned strokes.
     * 
     * @param modelCollections
     *            the model collections to check the placement against
     * @param matrix
     *            transformation matrix
     */
    protected void applyMatrixToItems(final ItemCollections modelCollections, final Matrix matrix) {
        scratchMatrix.set(matrix);
        SelectionUtils.applySelectionMatrix(scratchMatrix, pageFormat, items);

        // Check if reordering is needed :
        // skip if no change or if new position is invalid
        if (!scratchMatrix.equals(committedMatrix)
                && SelectionUtils.isPlacementValid(modelCollections.getParagraphs(), pageFormat, items,
                        scratchMatrix)) {
            committedMatrix.set(scratchMatrix);
        }
    }

    /**
     * Returns <code>true</code> if selection has been transformed. <code>false</code> otherwise.
     * 
     * @return <code>true</code> if selection has been transformed. <code>false</code> otherwise.
     */
    public boolean isTransformed() {
        // True once an accepted transformation differs from the base matrix, including after an
        // accepted move back and forth that ends elsewhere.
        return !committedMatrix.equals(baseMatrix);
    }
}
