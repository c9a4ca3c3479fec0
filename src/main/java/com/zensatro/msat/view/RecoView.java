/*
 * Adds pen capture on top of BaseView's layers: an InkCanvasView above them hands its input to a
 * StrokeDelayQueue, whose commits go to a PenDispatcher wired in attach together with an erase
 * controller and a PenStyler. setPageFactor has to be called before attach, since attach builds
 * the styler from that value. Ink start, result and end callbacks reaching this view are passed to
 * each registered ViewListener in order.
 */
package com.zensatro.msat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zensatro.msat.controller.IPenController;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.InkPainter;
import com.zensatro.msat.controller.PathDrawer;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.msat.controller.SelectionListener;
import com.zensatro.msat.controller.TextListener;
import com.zensatro.msat.controller.document.InkEraseController;
import com.zensatro.msat.controller.document.PenDispatcher;
import com.zensatro.msat.controller.document.StrokeDelayQueue;
import com.zensatro.msat.eraser.InkSink;
import com.zensatro.msat.listener.DrawListener;
import com.zensatro.msat.listener.EraseListener;
import com.zensatro.msat.pen.PenStyler;
import com.zensatro.msat.view.ink.InkCanvasView;
import com.zensatro.snt.WordRange;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecoView extends BaseView implements SelectionListener {
	private final StrokeDelayQueue penInputController;
	private final InkCanvasView inkCaptureView;
	/**
	 * Read only by attach, when it builds the PenStyler.
	 */
	private float pageFactor;
	private PenStyler strokerController;
	/**
	 * Copy-on-write, so each dispatch iterates a snapshot and a listener added during a callback
	 * does not disturb it.
	 */
	private final List listeners;
	private InkPainter eraseController;

	public RecoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inkCaptureView = new InkCanvasView(this.context);
		// The capture layer follows the same page transform as the item layers.
		this.pageToScreenTransformHolder.addListener(this.inkCaptureView);
		this.penInputController = new StrokeDelayQueue(100.0F);
		this.listeners = new CopyOnWriteArrayList();
	}

	public RecoView(Context context) {
		super(context);
		this.inkCaptureView = new InkCanvasView(this.context);
		this.pageToScreenTransformHolder.addListener(this.inkCaptureView);
		this.penInputController = new StrokeDelayQueue(100.0F);
		this.listeners = new CopyOnWriteArrayList();
	}

	/**
	 * Has no effect on a view already attached, since the styler keeps the value it was built
	 * with.
	 */
	public void setPageFactor(float argFactor) {
		this.pageFactor = argFactor;
		return;
	}

	/**
	 * A listener already registered is ignored, so each is told once per event.
	 */
	public void addListener(ViewListener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}

		return;
	}

	public void attach(InkController controller, IPenController iPenController,
			InkSink strokeConsumer, DrawListener drawListener, EraseListener eraseListener) {
		// Item events from the controller start reaching the layers from here on.
		super.attachToController(controller);
		this.strokerController = new PenStyler(this.pageFactor);
		PenDispatcher dispatcher = new PenDispatcher();
		// One erase controller is shared by the drawing and stroke layers and is given this view
		// as its listener.
		this.eraseController = new InkEraseController(controller,
				controller.getItemFactory());
		this.eraseController.setListener(this);
		this.drawingContainer.setEraseController(this.eraseController);
		this.strokeContainer.setEraseController(this.eraseController);
		this.inkCaptureView
				.setStrokeConsumerController(this.penInputController);
		// Capture-view, language and pen-mode events all meet in the dispatcher; pen-mode changes
		// also reach the styler and the queue.
		this.inkCaptureView.addListener(dispatcher);
		iPenController.addLanguageListener((TextListener) dispatcher);
		iPenController.addPenModeListener((PenModeListener) dispatcher);
		iPenController.addPenModeListener(this.strokerController);
		iPenController.addPenModeListener(this.penInputController);
		this.strokerController.attachView(this.inkCaptureView);
		// Input the queue commits goes to the dispatcher, which then receives the controller, item
		// factory, selection sink and draw and erase listeners.
		this.penInputController.setCommitListener(dispatcher);
		dispatcher.setSelectionView(this.inkCaptureView);
		dispatcher.setContext(controller);
		dispatcher.setStrokeFactory(controller.getItemFactory());
		dispatcher.setEraseController(null);
		dispatcher.setSelectionListener(strokeConsumer);
		dispatcher.setDrawListener(drawListener);
		dispatcher.setEraseListener(eraseListener);
		dispatcher.setEraseController(this.eraseController);
		return;
	}

	public void setOnStrokeListener(PathDrawer listener) {
		this.penInputController.setPreviewListener(listener);
		return;
	}

	@Override
	protected void onFinishInflate() {
		// Uses addContainerViews instead of super so the capture view sits above every layer and
		// the layers are added only once.
		this.addContainerViews(this.inkCaptureView);
		return;
	}

	public InkCanvasView getInkCaptureView() {
		return this.inkCaptureView;
	}

	/**
	 * Null until attach has run.
	 */
	public PenStyler getStrokerController() {
		return this.strokerController;
	}

	// Layer bits: 1 strokes, 2 words, 4 drawings, 8 media.
	public void setAlphaForLayers(float alpha, int layers) {
		// Each set bit applies alpha to its layer; for example 5 changes drawings and strokes and
		// leaves words and media.
		if ((layers & 4) != 0) {
			this.drawingContainer.setAlpha(alpha);
		}

		if ((layers & 1) != 0) {
			this.strokeContainer.setAlpha(alpha);
		}

		if ((layers & 8) != 0) {
			this.mediaContainer.setAlpha(alpha);
		}

		if ((layers & 2) != 0) {
			this.wordContainer.setAlpha(alpha);
		}

		return;
	}

	/**
	 * Needs attach first; before it eraseController is null.
	 */
	public void setItemType(int flags) {
		this.eraseController.setFlags(flags);
		return;
	}

	/**
	 * Forwards to the stroke queue, as do setPalmRejection and setLeftHanded below.
	 */
	public void setPenOnly(boolean set) {
		this.penInputController.setTracking(set);
		return;
	}

	@Override
	public void onInkResult(WordRange result) {
		// Relays to each listener in registration order, as onInkStart and onInkEnd do.
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			((ViewListener) iterator.next()).onInkResult(result);
		}

		return;
	}

	@Override
	public void onInkStart() {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			((ViewListener) iterator.next()).onInkStart();
		}

		return;
	}

	@Override
	public void onInkEnd() {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			((ViewListener) iterator.next()).onInkEnd();
		}

		return;
	}

	public void setPalmRejection(boolean active) {
		this.penInputController.setPenDown(active);
		return;
	}

	public void setLeftHanded(boolean enabled) {
		this.penInputController.setInverted(enabled);
		return;
	}
}
