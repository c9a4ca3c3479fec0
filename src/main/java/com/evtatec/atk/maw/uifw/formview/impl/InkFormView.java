/*
 * Stacks four child views (selections, form elements, stored strokes, and the drawing surface on
 * top) and routes each FormViewApi call to the child that owns that kind of node. The ink view
 * reports strokes, taps, long presses and erasing through the InkViewListener callbacks, and this
 * class relays them to the FormViewListener, often after passing the stroke through the ink layer.
 * On the first layout the view size becomes the reference form bounds, and a matrix fitting them
 * into the viewport is pushed to the form, selection and ink layers. onStrokeStart,
 * onStrokeUpdate, onStrokeEnd, onLongPressAt and the path callbacks call the listener directly, so
 * setListener must come before any input.
 */
package com.evtatec.atk.maw.uifw.formview.impl;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evtatec.atk.maw.uifw.formview.api.FormViewApi;
import com.evtatec.atk.maw.uifw.formview.api.FormViewListener;
import com.evtatec.atk.maw.uifw.model.ElementProvider;
import com.evtatec.atk.maw.uifw.model.Leaf;
import com.evtatec.atk.maw.uifw.model.Node;
import com.evtatec.atk.maw.uifw.model.StrokeNode;
import com.evtatec.atk.maw.uifw.element.view.FormElementView;
import com.evtatec.atk.maw.uifw.element.view.InkStroke;
import com.evtatec.atk.maw.uifw.element.view.ResultElementProvider;
import com.evtatec.atk.maw.uifw.util.TouchEventListener;
import com.evtatec.atk.maw.uifw.util.graphics.StrokePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Views elements and allows interaction with the form.
 */
public class InkFormView extends FrameLayout implements FormViewApi, Cancelable, InkViewListener
{
  
  /**
   * Kept to build the ResultElementProvider returned by getElementProvider.
   */
  private Context context;
  
  private RectF referenceBounds; // form bounds, set at first layout
  /**
   * Compared with referenceBounds in onLayout; the transform is rebuilt only when they differ.
   */
  private RectF appliedBounds; // bounds applied at last layout, may be null
  
  private FormViewListener listener;

  /* widgets */
  private InkView inkView;       // drawing view
  private InkLayerView inkLayer; // store and display strokes
  private FormLayout formLayout;               // display form elements
  private SelectionLayout selectionLayout; // display selections

  /**
   * Shared by all instances; only resetInstanceCount writes it.
   */
  static int instanceCount = 0;

  
  /**
   * Default and only constructor.
   *
   * @param context an application context
   */
  public InkFormView(final Context context)
  {
    super(context);

    // Java requires the super call first, so this check runs after it.
    if (context == null) {
      throw new IllegalArgumentException();
    }

    this.context = context;
    
    // FrameLayout draws later children over earlier ones and offers touches to the last one first,
    // so the ink view added last gets input before the layers below it.
    selectionLayout = new SelectionLayout(context);
    addView(selectionLayout);
    
    formLayout = new FormLayout(context);
    addView(formLayout);

    inkLayer = new InkLayerView(context);
    addView(inkLayer);
    
    inkView = new InkView(context);
    // Routes the ink view's InkViewListener callbacks to this view.
    inkView.setListener(this);
    addView(inkView);
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void clearAll() {
    // Each layer is cleared; formLayout has both its element list and its child views removed.
    inkView.redraw();
    inkLayer.clearStrokes();
    formLayout.clearElements();
    formLayout.removeAllViews();
    selectionLayout.clearSelections();
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void restoreStroke(final int index) {
    if(inkView != null){
      inkView.restoreStroke(index);
    }
  }
  
  
  /**
   * Provides notifications of erased segment information.
   */
  @Override
  public final void onSegmentErased(final Path path, final List segments, final RectF bounds) {
    
    // remove deleted segments from strokes
    final ArrayList result = inkLayer.eraseSegments(path, segments, bounds);
    // The first two entries of the erase result are lists, passed together to updateStrokes.
    inkLayer.updateStrokes((ArrayList)result.get(0), (ArrayList)result.get(1));
    
    // A static call, so it is not tied to this view's formLayout instance.
    FormLayout.emptyElements();
    
    if (listener != null && !((ArrayList) result.get(0)).isEmpty()) {
      result.get(0);
      result.get(1);
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void onInkTouch(final MotionEvent event) {
    
    // restart the gesture as a new one after a long press
    if (longPressPending) {
      // After a long press hits a selection, the next ink event is rewritten as ACTION_DOWN, so
      // SelectionLayout captures a fresh anchor point instead of receiving a gesture that is
      // already in progress.
      longPressPending = false;
      event.setAction(MotionEvent.ACTION_DOWN);
    }
    
    // Every ink touch goes to the selection layer, which returns false and ignores it while it has
    // no active selection.
    selectionLayout.onTouchEvent(event);
  }
  
  
  /**
   * Set by onLongPressAt when a selection is hit and cleared by the next onInkTouch.
   */
  private boolean longPressPending;
  
  
  @Override
  public final void onStrokeStart(final InkStroke stroke) {
    // notify listener
    InkStroke inkStroke = inkLayer.createStrokeCopy(stroke);
    
    // The listener receives the stroke returned by inkLayer.createStrokeCopy, not the instance the
    // ink view passed in.
    listener.onStrokeStarted(inkStroke);
  }

  @Override
  public final void onStrokeCancel() {
    // no notification
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean onTapAt(final float x, final float y) {
    
    // check if user taps on one element
    this.formLayout.findElementAt(x, y);
    // The hit-test result is not used, and the tap is always reported as unhandled.
    return false;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void onLongPressAt(final float x, final float y) {
    listener.onInteractionStart();
    
    // switch to selection mode when a selection is hit
    if (selectionLayout.selectAt(x, y)) {
      // Erasing mode stays on while a selection is active; cancel() switches it back off.
      inkView.setErasing(true);
      inkView.redraw();
      longPressPending = true;
    }
  }


  @Override
  public final void onStrokeUpdate(final InkStroke stroke) {
    // notify listener, in layer coordinates as for the start and end of the stroke
    listener.onStrokeUpdated(inkLayer.createStrokeCopy(stroke));
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void onStrokeEnd(final InkStroke stroke) {
    // The listener receives the stroke returned by addStroke, then the end of the interaction.
    InkStroke inkStroke = inkLayer.addStroke(stroke);
    
    // notify listener
    listener.onStrokeAdded(inkStroke);
    listener.onInteractionEnd();
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void onEraseEnd() {
    // no notification
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateSelection(final StrokePoint previousTouchPoint,
                                    final boolean allowPicking) {
    // Both arguments are ignored; only the form layout's current selection is released.
    formLayout.releaseSelected(false);
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final Typeface getTypeface() {
    return Typeface.DEFAULT;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final ElementProvider getElementProvider() {
    // Each call builds a new provider.
    return new ResultElementProvider(context);
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final RectF getViewBounds() {
    // In this view's pixels from its own origin, without the form transform.
    return new RectF(0, 0, getWidth(), getHeight());
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final RectF getContentBounds() {
    
    // Starts as the empty rect 0,0,0,0, so with no elements that is the result. RectF.union skips
    // empty rects and lets the first non-empty one replace the empty start instead of growing it
    // from the origin.
    final RectF bounds = new RectF();
    final List<FormElementView> elements = formLayout.getElements();
    for (FormElementView element : elements) {
      bounds.union(element.getBounds());
    }
    return bounds;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void setPointerFlags(final boolean locked, final boolean reverse) {
    
    if (inkView != null) {
      inkView.setPointerFlags(locked, reverse);
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void setListener(final FormViewListener aListener) {
    this.listener = aListener;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void setInputListener(final TouchEventListener listener) {
    
    if (inkView != null) {
      inkView.setInputListener(listener);
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void setStrokeColor(final int color) {
    
    if (inkLayer != null) {
      // Colour and width go to the ink layer, not to the ink view.
      inkLayer.setStrokeColor(color);
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void setStrokeWidth(final int width) {
    if (inkLayer != null) {
      inkLayer.setStrokeWidth(width);
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void addElement(final Node node) {

    if (node == null) {
      throw new IllegalArgumentException();
    }

    // isHidden (a stroke) is tested before the container, so a node that reports both is treated as a stroke.
    if (node.isHidden()) {

      // commit node strokes
      final StrokeNode stroke = node.getStroke();
      inkView.getInkRecorder();
      // InkStroke.isHidden always returns true and its getStroke returns itself, so an InkStroke
      // passed here is committed to the ink layer.
      inkLayer.commitStroke(stroke);
      
    } else if (node.getContainer() != null) {
      
      // The node's container, not the node, goes to the selection layer, which casts it to
      // LeafView.
      selectionLayout.addSelection(node.getContainer());

    } else {
      
      formLayout.addElement(node);
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void removeElement(final Node node, final boolean isPermanentRemoval) {
    
    if (node == null) {
      throw new IllegalArgumentException();
    }

    // Unlike addElement, routing here uses the node's runtime type instead of its isHidden flag
    // and container.
    if (node instanceof StrokeNode) {
      // isPermanentRemoval only reaches the stroke branch; the other branches ignore it.
      inkLayer.removeStroke((StrokeNode) node, isPermanentRemoval);
    } else if (node instanceof Leaf) {
      // removeSelection does nothing if the node is not in the selection list.
      selectionLayout.removeSelection(node);
    } else {
      formLayout.removeElement(node);
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void removeStroke(final int index) {
    
    if (inkView != null) {
      inkView.removeStroke(index);
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void removeStrokesExcept(final List keys, final boolean fillable) {
    inkLayer.removeStrokesExcept(keys, fillable);
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void resetInstanceCount(final int searchRange) {
    // The argument is ignored; the shared static count becomes 1, while class loading leaves it at
    // 0.
    InkFormView.instanceCount = 1;
  }
  
  
  @Override
  public final void onPathEnd() {

    // notify form model view listener
    listener.onInteractionEnd();
  }
  
  
  @Override
  public final void onPathBegin() {
    
    // notify form model view listener
    listener.onInteractionStart();
  }
  
  
  /**
   * Leaves selection mode.
   */
  @Override
  public final void cancel() {
    // Undoes the setErasing(true) made in onLongPressAt.
    inkView.setErasing(false);
  }
  

  @Override
  public void invalidate() {
    super.invalidate();
  }
  
  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
    
    // Only the size at the first layout is captured, so later size changes scale the form instead
    // of resizing it.
    if (this.referenceBounds == null) {
      this.referenceBounds = new RectF(0, 0, right-left, bottom-top);
    }
    if (this.appliedBounds == null || !this.appliedBounds.equals(this.referenceBounds)) {
      // compute scaling
      final RectF viewport = new RectF(0, 0, right-left, bottom-top);
      final float viewportRatio = viewport.width() / viewport.height();
      final float formRatio = this.referenceBounds.width() / this.referenceBounds.height();
      final RectF contentBounds;
      // Widens or heightens the reference so it gets the viewport's ratio. Example: reference
      // 400x300 and viewport 800x400 give ratios 1.33 and 2; dw = 2*300 - 400 = 200, so the
      // content is -100,0,500,300, which is 600x300.
      if (viewportRatio >= formRatio) {
        // viewport is proportionally wider -> expand width
        final float dw = viewportRatio * this.referenceBounds.height() - this.referenceBounds.width();
        contentBounds = new RectF(referenceBounds.left - 0.5f * dw, referenceBounds.top,
            referenceBounds.right + 0.5f * dw, referenceBounds.bottom);
      } else {
        // viewport is proportionally taller -> expand height
        final float dh = referenceBounds.width() / viewportRatio - referenceBounds.height();
        // Example: reference 400x300 and viewport 300x600 give a ratio of 0.5; dh = 400/0.5 - 300
        // = 500, so the content is 0,-250,400,550, which is 400x800.
        contentBounds = new RectF(referenceBounds.left, referenceBounds.top - 0.5f * dh,
            referenceBounds.right, referenceBounds.bottom + 0.5f * dh);
      }
      // apply scaling
      final Matrix viewTransform = new Matrix();
      // contentBounds already has the viewport's ratio, so CENTER maps it with one uniform scale
      // and no extra margin.
      viewTransform.setRectToRect(contentBounds, viewport, Matrix.ScaleToFit.CENTER);
      formLayout.setTransform(viewTransform);
      selectionLayout.setTransform(viewTransform);
      inkLayer.setViewMatrix(viewTransform);
      
      // Stores the same object, so the equals check passes on later layouts and the matrix is not
      // rebuilt.
      this.appliedBounds = this.referenceBounds;
    }
    
    // Children are laid out after the new matrix is set, so SelectionLayout.onLayout positions its
    // views with it.
    super.onLayout(changed, left, top, right, bottom);
  }
  
  
  @Override
  protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {

    // notify form model view listener
    if (listener != null) listener.onSizeChanged(w, h);
    
    // Unlike the stroke callbacks, this one allows a null listener.
    InkFormView.super.onSizeChanged(w, h, oldw, oldh);
  }
  
}
