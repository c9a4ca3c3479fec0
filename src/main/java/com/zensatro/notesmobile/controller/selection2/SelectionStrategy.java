/*
 * Declares the operations a selection mode offers over its selected page items, and extends
 * PageWordProvider. In the resize implementation, updateBounds recomputes the union bounds and the
 * kind mask of the items, setTransform and previewTransform move strokes live under a matrix, and
 * applyMatrix commits that matrix to the page model. saveState stores item ids in a Bundle, which
 * restoreMapping and restoreState later read back.
 */
package com.zensatro.notesmobile.controller.selection2;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;

import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.controller.ClipboardController;
import com.zensatro.notesmobile.controller.ConversionController.TypeConversion;
import com.zensatro.notesmobile.controller.selection.PageWordProvider;
import com.zensatro.notesmobile.controller.selection.SelectionDispatcher;
import com.zensatro.notesmobile.widget.page.selection.SelectionHandler;
import com.zensatro.notesmobile.widget.page.selection.SelectionTarget;
import com.zensatro.notesmobile.widget.page.selection.TransformListener;

import java.util.List;

/**
 * This interface defines the contract that must be satisfied by all the classes representing
 * a selection operation. The semantics associated to each action may vary depending on the
 * type of selection.
 */
public interface SelectionStrategy extends PageWordProvider {

	SelectionHandler createSelectionWidget(SelectionTarget target, TransformListener listener);

	void setTransform(Matrix m);

	void getBounds(RectF destination);

	void saveState(Bundle state);

	void updateMenu(ActionMode actionMode, Menu menu);

	void setPageFormat(ViewTransform format);

	void transferItemsTo(SelectionStrategy destination);

	void collectItems(SelectionDispatcher destination);

	void exportTo(ClipboardController clipboard);

	void convertTo(String key, TypeConversion conversion);

	boolean isAllEditable();

	boolean scaleItems(float factor);

	boolean containsPoint(float x, float y);

	boolean setStrokeWidth(int width);

	boolean applyFont(String font, Typeface typeface);

	/**
	 * Returns false when the selection holds no items; with forPreview set, the resize
	 * implementation first refreshes the wrappers from the model.
	 */
	boolean updateBounds(boolean forPreview);

	void restoreState(Bundle state);

	boolean previewTransform(Matrix m);

	/**
	 * In the resize implementation, rewrites the saved id list using the original-to-transformed
	 * item mapping, and does nothing when no item was transformed.
	 */
	void restoreMapping(Bundle state);

	/**
	 * In the resize implementation, returns true only when the matrix differs from the base matrix
	 * and the transformed items were committed and replaced the selection.
	 */
	boolean applyMatrix(Matrix m);

	void copyBaseMatrix(Matrix destination);

	/**
	 * Returns true when ending the gesture changed the page's paragraphs.
	 */
	boolean onTransformEnd(Matrix absolute);

	Paragraph getParagraph();

	SelectionStrategy copy();

	boolean hasPendingChanges();

	boolean isResizable();

	int getType();

	boolean isEditing();

	boolean isMovable();

	void clearSelection();

	boolean isSameParagraph();

	boolean isSplittable();

	List convertToDrawings();

	void onRelease();
}
