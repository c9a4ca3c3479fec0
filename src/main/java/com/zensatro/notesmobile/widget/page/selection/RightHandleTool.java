/*
 * Draws a selection box with one right-side handle and turns a drag of that handle into a
 * horizontal scale of the host selection. A touch down tests the handle in checkHit. While
 * dragging is set, each later event rebuilds a scale matrix from the host's current bounds and
 * passes it to the listener. An up, pointer-up or cancel ends the drag. updateBounds places the
 * handle drawable, and draw paints the box and handle under transformMatrix.
 */
package com.zensatro.notesmobile.widget.page.selection;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.zensatro.msat.page.PageTransform;
import com.zensatro.notesmobile.controller.selection2.ParagraphSelectionStrategy;

/**
 * Right Handle Tool
 *
 */
public class RightHandleTool extends SelectionRectangle {

  protected final TransformListener listener;
  protected final Rect bounds;
  protected final RectF dragRect;
  protected final RectF originRect;
  protected final Matrix dragScaleMatrix;
  protected boolean dragging;
  protected boolean dirty;
  private float startRight;

  public RightHandleTool(ParagraphSelectionStrategy controller, int color,
      PageTransform xf, SelectionDrawables drawables, TransformListener listener,
      Matrix documentToParentMatrix) {
    super(controller, color, xf, drawables, documentToParentMatrix);
    this.listener = listener;
    this.bounds = new Rect();
    this.dragRect = new RectF();
    this.originRect = new RectF();
    this.dragScaleMatrix = new Matrix();
  }

  @Override
  public boolean onTouchInside(MotionEvent e, float x, float y) {
    return onTouchContinue(e, x, y);
  }

  @Override
  public boolean onTouchContinue(MotionEvent e, float x, float y) {
    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
      checkHit(x, y);
    } else if (dragging) {
      dragHandle(x, y);
      if (e.getActionMasked() == MotionEvent.ACTION_UP
          || e.getActionMasked() == MotionEvent.ACTION_POINTER_UP
          || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
        endDrag();
      }
    }

    // The event counts as consumed only while a drag is underway, including the down event that
    // hit the handle.
    return dragging;
  }

   @Override
   public void refresh() {
     host.getBounds(originRect);
     dragScaleMatrix.reset();
     startRight = -1;
     super.refresh();
   }
  
  @Override
  public void draw(Canvas canvas) {
    // The handles are drawn in the parent's coordinate system
    canvas.save();
    canvas.concat(transformMatrix);
    canvas.drawRect(localBounds, strokePaint);
    drawables.rightHandleDrawable.draw(canvas);
    canvas.restore();
  }

  @Override
  public void transformCommit(Matrix selectionTransformMatrix) {
    super.transformCommit(selectionTransformMatrix);
    dirty = false;
  }

  @Override
  protected void updateBounds() {
    super.updateBounds();

    Drawable handle = drawables.rightHandleDrawable;
    Rect bounds = this.bounds;

    // Widening localBounds by handlePadding moves the handle, and the drawn box edge, out past the
    // content's right edge.
    localBounds.right += drawables.handlePadding;
    
    int halfHandleW = handle.getIntrinsicWidth() / 2 + 1;
    int halfHandleH = handle.getIntrinsicHeight() / 2 + 1;
    int x = (int) localBounds.right;
    // Capping the offset at half the box height keeps the handle on the box; an offset of 40 on a
    // box 30 tall puts y at top plus 15.
    int y = (int) (localBounds.top + Math.min(drawables.handleOffset, (localBounds.bottom - localBounds.top) / 2));
    // The +1 in each half size makes a 20-pixel drawable fill a 22-pixel square centred on (x, y).
    bounds.set(x - halfHandleW, y - halfHandleH, x + halfHandleW, y + halfHandleH);
    handle.setBounds(bounds);
  }

  @Override
  public void computeBounds(RectF out) {
    final Drawable handle = drawables.handleDrawable;
    
    // We extend the bounds a little to indicate we can resize the selection
    out.set(localBounds);
    out.inset(-handle.getIntrinsicWidth() * 2, -handle.getIntrinsicHeight() * 2);
    // With an unbounded right edge, the reported area reaches any distance to the right of the
    // box.
    out.right = Float.MAX_VALUE;
    transformMatrix.mapRect(out);
  }
  
  
  
  // HOT SPOTS

  private void checkHit(float x, float y) {
    mapPoint(x, y, matrixValues);

    // Inflate a copy of the handle bounds so the drawn handle keeps its size
    Rect hitR = new Rect(drawables.rightHandleDrawable.getBounds());
    final int hitW = hitR.width();
    final int hitH = hitR.height();
    // Integer halves widen each side by half the size, so a 22-wide handle gets a 44-wide hit
    // area.
    hitR.left -= hitW / 2;
    hitR.right += hitW / 2;
    hitR.top -= hitH / 2;
    hitR.bottom += hitH / 2;

    if (hitR.contains((int) matrixValues[0], (int) matrixValues[1])) {
      dragging = true;
    }
  }

  private void dragHandle(float currentX, float currentY) {
    if (listener != null) {
      host.getBounds(originRect);
      startRight = originRect.right;
      dragRect.set(originRect);

      // The host bounds are read again on every move, so the delta is measured from the current
      // right edge rather than from the touch-down point.
      final float deltaH = currentX - startRight;
      stretchRight(deltaH);

      float xScale = dragRect.width() / originRect.width();
      // Only the right edge moves, so yScale stays 1. For example, width 100, right 300 and a
      // touch at 350 give a delta of 50, a width of 150 and an xScale of 1.5.
      float yScale = dragRect.height() / originRect.height();
      // Scaling about the left-bottom corner keeps the left edge fixed while the right edge
      // follows the finger.
      dragScaleMatrix.setScale(xScale, yScale, originRect.left, originRect.bottom);
      
      listener.onTransform(dragScaleMatrix);

      updateBounds();
    }
  }

  private void endDrag() {
    dragging = false;
    listener.onCleared();
  }

  // STRETCH

  private void stretchRight(final float delta) {
    if (delta != 0) {
      dragRect.right += delta;
    }
  }

}
