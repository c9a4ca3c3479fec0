package com.zensatro.msat.controller.document;

import android.graphics.Path;
import android.graphics.RectF;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.InkPainter;
import com.zensatro.msat.controller.PathRenderer;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.msat.controller.TextListener;
import com.zensatro.msat.listener.DrawListener;
import com.zensatro.msat.listener.EraseListener;
import com.zensatro.msat.editing.PageModel;
import com.zensatro.msat.factory.ItemFactory;
import com.zensatro.msat.eraser.InkSink;
import com.zensatro.msat.model.Ink;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.view.ink.InkCanvasView;
import com.zensatro.msat.view.ink.StrokeListener;
import com.zensatro.snt.IStroke;

import java.util.List;

/**
 * Takes pen events and dispatches them, according to the current mode, to
 * the page model, the erase controller or the selection sink. Also notifies
 * various listeners.
 */
public class PenDispatcher implements PenModeListener, TextListener,
		PathRenderer, StrokeListener {
	private InkController context;
	private InkPainter eraseController;
	private ItemFactory strokeFactory;
	private EraseListener eraseListener;
	private InkSink selectionListener;
	private DrawListener drawListener;
	private PenMode mode;
	/**
	 * Used only for recognition strokes.
	 */
	private String strokeId;
	private int style;
	private InkCanvasView selectionView;

	/** Notifies the dispatcher of a stroke start event. */
	@Override
	public void onStrokeBegin() {
		// beginEdit and endEdit pair up only when the mode is RECOPEN at both stroke begin and stroke
		// commit.
		if (mode == PenMode.RECOPEN && context != null)
			context.getPageStrokes().beginEdit();

	}

	/** Notifies the dispatcher of a stroke point event. */
	@Override
	public void onStrokePoint(float x, float y, Path path, RectF bounds) {
		// In erase mode, eraseController must be set; each point passes the growing erase path on.
		if (mode == PenMode.ERASEPEN)
			eraseController.setErasePath(path, bounds);
	}

	/** Notifies the dispatcher of a stroke end event. */
	@Override
	public void onStrokeEnd() {
	}

	/** Notifies the dispatcher of a stroke commit event. */
	@Override
	public void onStrokeCommit() {
		if (mode == PenMode.RECOPEN && context != null)
			context.getPageStrokes().endEdit();

	}

	/** Notifies the dispatcher of a stroke complete event. */
	@Override
	public void onStrokeComplete(Path path, List points, float width) {
		// Only RECOPEN builds a recognition stroke. Every other mode, including erase and
		// selection, builds a drawing stroke that is used only to carry its ink.
		IStroke stroke;

		if (mode == PenMode.RECOPEN) {
			stroke = strokeFactory.createRecognitionStroke(points, path,
					style, strokeId, width);
		} else {
			stroke = strokeFactory.createDrawingStroke(points, path, style,
					width);
		}

		Ink ink = InkWords.getInk(stroke);
		// The model is released right after the stroke is added; listeners are told only after
		// that.
		if (mode == PenMode.DRAWPEN && context != null) {
			PageModel model = context.getEditor().getLineTracker();
			model.add(stroke);
			model.release();

			if (drawListener != null)
				drawListener.onStrokeDrawn(stroke);
		} else if (mode == PenMode.RECOPEN && context != null) {
			// Only recognition-pen ink is marked recognizable, and pending until its word is
			// recognized (SimpleDocumentModel.onRecognitionEnd).
			InkWords.getStrokeParams(stroke).setToBeRecognized(true);
			InkWords.getStrokeParams(stroke).setPending(true);

			PageModel model = context.getEditor().getLineTracker();
			model.add(stroke);
			model.release();

			if (drawListener != null)
				drawListener.onStrokeDrawn(stroke);
		} else if (mode == PenMode.ERASEPEN && eraseController != null) {
			// addInk applies the erase changes before eraseListener hears of them.
			eraseController.addInk(ink);

			if (eraseListener != null)
				eraseListener.onInkErased(ink);
		} else if (mode == PenMode.SELECTIONPEN && selectionListener != null) {
			selectionListener.accept(ink);
			// selectionView must be set whenever a selection listener is set.
			selectionView.invalidateRect(ink.getBounds());
		}
	}

	/** Notifies the dispatcher of a new pen mode. */
	@Override
	public void onPenModeChanged(PenMode mode, FontInfo fontInfo) {
		// fontInfo must not be null; its colour applies to strokes built after this change.
		this.style = fontInfo.getColor();
		this.mode = mode;
	}

	/** Sets the InkController backing this dispatcher. */
	public void setContext(InkController context) {
		this.context = context;
	}

	/** Sets the InkPainter used for erasing by this dispatcher. */
	public void setEraseController(InkPainter eraseController) {
		this.eraseController = eraseController;
	}

	/** Sets the ItemFactory associated to this dispatcher. */
	public void setStrokeFactory(ItemFactory strokeFactory) {
		this.strokeFactory = strokeFactory;
	}

	/** Sets the InkSink associated to this dispatcher. */
	public void setSelectionListener(InkSink selectionListener) {
		this.selectionListener = selectionListener;
	}

	/** Sets the EraseListener associated to this dispatcher. */
	public void setEraseListener(EraseListener eraseListener) {
		this.eraseListener = eraseListener;
	}

	/** Sets the DrawListener associated to this dispatcher. */
	public void setDrawListener(DrawListener drawListener) {
		this.drawListener = drawListener;
	}

	/** Sets the language given to recognition strokes. */
	@Override
	public void onLanguageChanged(String id) {
		strokeId = id;
	}

	/**
	 * Sets the InkCanvasView backing the SelectionPenMode for the current
	 * dispatcher.
	 */
	public void setSelectionView(InkCanvasView view) {
		this.selectionView = view;
	}
}
