/*
 * Ink input view tied to the page transform. Drawing maps the canvas from page to screen space and
 * paints the strokes queued in a CanvasDrawer beneath the widget's live stroke. The widget's
 * stroke callbacks are forwarded both to that drawer and to the registered StrokeListeners. A
 * stroke starts only when the view is enabled and the drawer, if one is set, accepts the touch;
 * when a stroke ends, its path, points and width go to the drawer's addStroke.
 */
package com.zensatro.msat.view.ink;

import android.content.Context;
import android.graphics.Canvas;

import com.zensatro.inkwidget.InkWidget;
import com.zensatro.inkwidget.StrokeDrawListener;
import com.zensatro.msat.controller.CanvasDrawer;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InkCanvasView extends InkWidget implements StrokeDrawListener, TransformListener {
	private final List<StrokeListener> listeners = new ArrayList<StrokeListener>();
	private CanvasDrawer strokeConsumerController;
	private PageTransform pageTransform;

	public InkCanvasView(Context context) {
		super(context);
		setOnStrokeDrawListener(this);
	}

	public void addListener(StrokeListener listener) {
		// Duplicates are ignored, so each listener is called once per event.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	public void setStrokeConsumerController(CanvasDrawer controller) {
		this.strokeConsumerController = controller;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Save and restore sit behind the same null check, so with no transform the view draws in
		// raw screen coordinates and leaves the canvas state untouched.
		if (this.pageTransform != null) {
			canvas.save();
			canvas.concat(this.pageTransform.getPageToScreenMatrix());
		}
		if (this.strokeConsumerController != null) {
			// Queued strokes are drawn before super.onDraw, so the stroke being drawn lands on top
			// of them.
			this.strokeConsumerController.drawQueued(canvas, getRenderer());
		}
		super.onDraw(canvas);
		if (this.pageTransform != null) {
			canvas.restore();
		}
	}

	@Override
	public void onPageToScreenTransformChanged(PageTransform pageTransform) {
		this.pageTransform = pageTransform;
		// Drawing keeps the page-to-screen matrix, while the widget receives the inverse,
		// screen-to-page matrix.
		setTransform(pageTransform.getScreenToPageMatrix());
	}

	@Override
	public void onStrokeMove(InkWidget widget, float x, float y) {
		if (this.strokeConsumerController != null) {
			this.strokeConsumerController.setReferenceY(x, y);
		}
		// Each listener gets the point together with the widget's current stroke path and stroke
		// bounds.
		for (StrokeListener listener : this.listeners) {
			listener.onStrokePoint(x, y, widget.getStrokePath(), widget.getRenderer().getStrokeBounds(widget.getStroker()));
		}
	}

	@Override
	public void onStrokeCancel(InkWidget widget) {
		if (this.strokeConsumerController != null) {
			this.strokeConsumerController.reset();
		}
		for (StrokeListener listener : this.listeners) {
			listener.onStrokeBegin();
		}
		for (StrokeListener listener : this.listeners) {
			listener.onStrokeEnd();
		}
	}

	@Override
	public void onStrokeEnd(InkWidget widget) {
		if (this.strokeConsumerController != null) {
			this.strokeConsumerController.addStroke(getStrokePath(), Arrays.asList(getStrokePoints()), getStrokeWidth());
		}
		widget.invalidateFillBounds();
		for (StrokeListener listener : this.listeners) {
			listener.onStrokeEnd();
		}
	}

	@Override
	public void onStrokeBegin(InkWidget widget) {
		for (StrokeListener listener : this.listeners) {
			listener.onStrokeCommit();
		}
	}

	@Override
	public boolean canStartStroke(InkWidget widget, float x, float y, boolean pressedStylus) {
		// When no drawer is set, any touch on an enabled view may start a stroke.
		return isEnabled() && (this.strokeConsumerController == null || this.strokeConsumerController.onTouch(pressedStylus, x, y));
	}
}
