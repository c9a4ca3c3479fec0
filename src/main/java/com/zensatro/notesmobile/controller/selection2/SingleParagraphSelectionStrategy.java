package com.zensatro.notesmobile.controller.selection2;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.ParagraphLimits;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.controller.ConversionController;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.util.GeometryUtils;
import com.zensatro.notesmobile.widget.page.selection.RightHandleTool;
import com.zensatro.notesmobile.widget.page.selection.SelectionHandler;
import com.zensatro.notesmobile.widget.page.selection.SelectionTarget;
import com.zensatro.notesmobile.widget.page.selection.TransformListener;

import java.util.List;

/**
 * Selection strategy for a single paragraph: moving the right edge rewraps the paragraph,
 * clamped between its minimum and maximum right margins.
 */
public class SingleParagraphSelectionStrategy extends ParagraphSelectionStrategy {
    private ParagraphLimits margins = new ParagraphLimits();
    private ParagraphPageModel layout;
    private Paragraph paragraph;
    private boolean prepared;
    private RectF selectionBounds;
    private Matrix savedMatrix = new Matrix();
    private Matrix pendingMatrix = new Matrix();

    /**
     * Instantiates a new single paragraph SelectionController strategy.
     */
    public SingleParagraphSelectionStrategy(final Context context, final InkController inkController, 
            final ConversionController conversionController, final EditRecorder recorder, 
            final PageTransform pageFormat, final ViewTransform viewTransform, final List<AbstractItemWrapper> items) {
        super(context, inkController, conversionController, recorder, pageFormat, viewTransform, items);
    }

    @Override
    public boolean updateBounds(final boolean force) {
        // reset margins for new bounds
        margins.reset();
        return super.updateBounds(force);
    }

    @Override
    public SelectionHandler createSelectionWidget(final SelectionTarget selectionTarget, final TransformListener listener) {
        SelectionHandler result;
        
        // Only a single paragraph item spanning more than one line gets the right handle. The
        // first item must be a paragraph.
        if (items.size() == 1 && InkWords.groupAllByLine(items.get(0).asParagraph().getWords()).size() > 1) {
            // a single paragraph of several lines gets the right handle tool
            result = new RightHandleTool(this, selectionColor, inkParams, selectionDrawer, listener, baseMatrix);
        } else {
            result = super.createSelectionWidget(selectionTarget, listener);
        }
        
        return result;
    }

    @Override
    public void setTransform(final Matrix matrix) {
        // we are only interested in translation rather than scaling or rotation
        if (GeometryUtils.isTranslateOnly(matrix)) {
            super.setTransform(matrix);
        }
    }

    @Override
    public boolean previewTransform(final Matrix transform) {
        super.previewTransform(transform);
        // Clears margins after each preview so the next clamp recomputes them for the moved
        // bounds.
        margins.reset();

        return true;
    }

    @Override
    public boolean onTransformEnd(final Matrix transform) {
        // The page model is built once per gesture. onRelease clears the flag, so the next gesture
        // starts from a fresh model.
        if (!prepared) {
            initLayout();
        }
        clampToMargins(transform);
        // A transform left after clamping rewrapped the paragraph.
        return !transform.isIdentity();
    }
    

    @Override
    public void onRelease() {
        // Clamps with the matrix kept by the last successful fit before the base release uses it.
        clampToMargins(pendingMatrix);
        super.onRelease();

        // Hide and refresh the selected items
        for (final AbstractItemWrapper item : items) {
            item.setVisible(false);
            item.refresh();
        }
        // Commits before clearing the cache and the items. The paragraph is then looked up again
        // by id in the committed content, so the selection follows the rewrapped paragraph.
        pageItemsHolder.finish();
        layout.clearCache();
        items.clear();

        // Rebuild the selected paragraph params
        final Paragraph span = ParagraphUtils.findById(pageSession.getParagraphs(), paragraph.getId());
        items.add(new ParagraphWrapper(new ParagraphUserParams(span)));

        prepared = false;
    }
    
    

    @Override
    public String toString() {
        return "SingleParagraphSelectionStrategy";
    }

    @Override
    public int getType() {
        // Type 3 is restored with the item id list in SelectionStateBundles.copyState.
        return 3;
    }

    /**
     * Builds the page layout and finds the selected paragraph in it.
     */
    private void initLayout() {
        layout = pageSession.getEditor().getController();
        paragraph = layout.getParagraphAt(items.get(0).asParagraph().getId());
        pageItemsHolder.startLayout(layout, paragraph, true);
        prepared = true;
    }

    /**
     * clamp to margins.
     * 
     * @param transform
     *            the transform
     */
    private void clampToMargins(final Matrix transform) {
        // Maps a copy so the stored bounds stay untouched until a fit succeeds.
        final RectF newBounds = new RectF(bounds);
        transform.mapRect(newBounds);

        // The right edge must be strictly inside the page. For example, with left 20 and width 500
        // it must be below 520.
        if (newBounds.right < pageFormat.getOffsetX() + pageFormat.getWidth()) {

            // Left, bottom and right limits are filled into margins in this order. The comparisons
            // below read them, so they must come after.
            ParagraphUtils.resolveLeft(paragraph, newBounds, 
                    pageFormat.getMinorStep(), margins);
            
            ParagraphUtils.extendBottom(layout, paragraph, newBounds, pageFormat, margins);
            
            ParagraphUtils.extendRight(layout, paragraph, newBounds, pageFormat, margins);

            // Max is tested first, so it wins if the limits overlap. Reaching a limit resets the
            // transform and skips rewrapping.
            if (newBounds.right >= margins.getMaxRight()) {
                clampToMax(transform, newBounds);
            } else if (newBounds.right <= margins.getMinRight()) {
                clampToMin(transform, newBounds);
            } else {
                // the paragraph size can be changed as long as it fits in the margins
                fitParagraph(transform, layout, paragraph, newBounds, true);
            }
        } else {
            // the right edge is past the page: drop the transform
            transform.reset();
        }
    }

    /**
     * Clamp to a min size.
     * 
     * @param transform
     *            the transform
     * @param newBounds
     *            the new bounds
     */
    private void clampToMin(final Matrix transform, final RectF newBounds) {
        transform.reset();
        newBounds.right = margins.getMinRight();
    }

    /**
     * Clamp to a max size.
     * 
     * @param transform
     *            the transform
     * @param newBounds
     *            the new bounds
     */
    private void clampToMax(final Matrix transform, final RectF newBounds) {
        transform.reset();
        newBounds.right = margins.getMaxRight();
    }

    /**
     * Fit the paragraph to a given size. update the page model transform given by an parameter and update the target selection bounds
     * 
     * @param transform
     *            the transform to fill
     * @param layout
     *            the layout to update
     * @param paragraph
     *            the target paragraph
     * @param layoutBounds
     *            the target bounds; its bottom is updated
     * @param keepState
     *            whether to keep the transform and bounds for the release
     * @return true, if the paragraph could be rewrapped.
     */
    private boolean fitParagraph(final Matrix transform, final ParagraphPageModel layout, 
            final Paragraph paragraph, final RectF layoutBounds, final boolean keepState) {
        boolean stillInBounds = false;  
        // Example: bounds from 100 to 400 give a wrap width of 300.
        pageItemsHolder.setHeight(paragraph, margins.getMaxHeight());
        pageItemsHolder.setWidth(paragraph, layoutBounds.width());
        
        if (pageItemsHolder.layout(layout)) {
            // Rebuild the paragraph to get its bounds from the first word's matrix
            final Paragraph span = ParagraphUtils.findById(layout.getAlineas(),
                    paragraph.getId());
            
            final RectF spanFuBounds = new RectF();
            final Matrix matrix = new Matrix();
            final List<Word> words = InkWords.getWords(span.getFirstWord());
            // Requires the rewrapped paragraph to contain at least one word.
            final Word firstWord = words.get(0);
            firstWord.getTransform(matrix);
            // Only the bottom of the mapped bounds is used.
            matrix.mapRect(spanFuBounds, span.getBounds());
            
            layoutBounds.bottom = spanFuBounds.bottom;
            // set transform
            savedMatrix.set(transform);
            bounds.set(layoutBounds);
            
            if (keepState) {
                // Stores a reference to the caller's matrix, not a copy.
                pendingMatrix = transform;
                selectionBounds = layoutBounds;
            }

            stillInBounds = true;
        } else {
            // the paragraph could not be rewrapped so we give up
            transform.reset();
        }

        return stillInBounds;
    }
}
