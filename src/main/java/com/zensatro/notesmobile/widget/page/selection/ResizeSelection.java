package com.zensatro.notesmobile.widget.page.selection;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.notesmobile.controller.selection2.ResizeSelectionStrategy;

/**
 * ResizeSelection
 * Handles the drawing and manipulation of the simple rectangle selection.
 *
 */
public class ResizeSelection extends SelectionRectangle {

  protected final SelectionTarget listener;

  /**
   * Packed handle bits: 0x4 left, 0x8 right, 0x1 top, 0x2 bottom. Corners combine two of them,
   * e.g. 0x5 top-left, 0xA bottom-right. 0 means no handle is held.
   */
  protected int activeHandle;
  
  private float downX;
  private float downY;
  private boolean flippedX;
  private boolean flippedY;

  /**
   * A SparseArray whose keys are the packed bitfields representing the handle
   * position and whose values are Rects that represent the current bounds of
   * that handle. The handle positions use the same enumeration as activeHandle.
   */
  protected final SparseArray<Rect> handles;
  protected final RectF dragBounds;
  protected final Matrix inverseCommittedMatrix;
  protected final Matrix dragMatrix = new Matrix();

  public ResizeSelection(ResizeSelectionStrategy controller, int color,
      PageTransform xf, SelectionDrawables drawables, SelectionTarget listener,
      Matrix matrix) {
    super(controller, color, xf, drawables, matrix);
    this.listener = listener;
    this.activeHandle = 0;

    // NOTA BENE: Handles must be exactly 0x4, 0x1, 0x8, 0x2, 0x5, 0x9, 0xA,
    // and 0x6 exactly for resize logic to work
    handles = new SparseArray<Rect>(8);
    handles.put(0x4, new Rect());
    handles.put(0x1, new Rect());
    handles.put(0x8, new Rect());
    handles.put(0x2, new Rect());
    handles.put(0x5, new Rect());
    handles.put(0x9, new Rect());
    handles.put(0xA, new Rect());
    handles.put(0x6, new Rect());

    dragBounds = new RectF();
    inverseCommittedMatrix = new Matrix();
    // committedMatrix starts at the widget's matrix, so dragHandle starts from its inverse too.
    committedMatrix.invert(inverseCommittedMatrix);
    flippedX = false;
    flippedY = false;
  }

  @Override
  public boolean onTouchContinue(MotionEvent e, float x, float y) {
    // A new handle is picked only when none is held; while one is, every event drags it.
    if (e.getActionMasked() == MotionEvent.ACTION_DOWN && activeHandle == 0) {
      pickHandle(x, y);
    } else if (activeHandle != 0) {
      dragHandle(x, y);
      if (e.getActionMasked() == MotionEvent.ACTION_UP
          || e.getActionMasked() == MotionEvent.ACTION_POINTER_UP
          || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
        endDrag();
      }

    }

    // No handle is engaged, so the base class gets the touch.
    boolean result = activeHandle != 0;
    if (!result) {
      // Didn't interact with handle, so give super a chance
      result = super.onTouchContinue(e, x, y);
    }
    return result;
  }

  @Override
  public boolean onTouchInside(MotionEvent e, float x, float y) {
    return onTouchContinue(e, x, y) || super.onTouchInside(e, x, y);
  }

  /*
   * Internal methods
   */

  @Override
  protected void updateBounds() {
    super.updateBounds();

    Drawable handle = drawables.handleDrawable;
    // The + 1 rounds odd sizes up so the box covers the whole drawable.
    int halfHandleW = handle.getIntrinsicWidth() / 2 + 1;
    int halfHandleH = handle.getIntrinsicHeight() / 2 + 1;

    final int handlesSize = handles.size();
    for (int index = 0; index < handlesSize; index++) {
      int which = handles.keyAt(index);
      Rect rect = handles.valueAt(index);

      if (isHandleVisible(which, rect)) {
        int x;
        int y;
        if ((which & 0x4) != 0) {
          x = (int) localBounds.left;
        } else if ((which & 0x8) != 0) {
          x = (int) localBounds.right;
        } else {
          x = (int) localBounds.centerX();
        }
        if ((which & 0x1) != 0) {
          // When exactly one axis is flipped, top and bottom handles swap to the opposite edge.
          if (flippedX ^ flippedY)
            y = (int) localBounds.bottom;
          else
            y = (int) localBounds.top;
        } else if ((which & 0x2) != 0) {
          if (flippedX ^ flippedY)
            y = (int) localBounds.top;
          else
            y = (int) localBounds.bottom;
        } else {
          y = (int) localBounds.centerY();
        }
        rect.set(x - halfHandleW, y - halfHandleH, x + halfHandleW, y + halfHandleH);
      }
    }
  }

  @Override
  public void draw(Canvas canvas) {
    // The handles are drawn in the parent's coordinate system
    canvas.save();
    canvas.concat(transformMatrix);
    canvas.drawRect(localBounds, strokePaint);

    Drawable handle = drawables.handleDrawable;

    final int handlesSize = handles.size();
    for (int index = 0; index < handlesSize; index++) {
      Rect rect = handles.valueAt(index);

      if (isHandleVisible(handles.keyAt(index), rect)) {
        handle.setBounds(rect);
        handle.draw(canvas);
      }
    }

    canvas.restore();
  }

  @Override
  public void transformCommit(Matrix matrix) {
    // Flips must be read from the incoming matrix before the super call commits it.
    updateFlips(matrix);
    super.transformCommit(matrix);
    // dragHandle maps touch points through this inverse. Matrix.invert leaves
    // inverseCommittedMatrix unchanged if committedMatrix is singular, e.g. scaled to zero.
    committedMatrix.invert(inverseCommittedMatrix);
    activeHandle = 0;
  }

  /**
   * Detect handle flip in shrinkage where left/right top/bottom handles
   * traverse over the opposite side while dragging.
   * 
   * @param matrix
   *          matrix
   */
  private void updateFlips(Matrix matrix) {
    // Map (1,1) and (1,2). If the second lands above the first, the matrix reverses y: scale(1,-1)
    // gives y values -1 and -2. This overwrites the shared matrixValues scratch.
    matrixValues[0] = 1;
    matrixValues[1] = 1;
    matrixValues[2] = 1;
    matrixValues[3] = 2;
    matrix.mapPoints(matrixValues, 0, matrixValues, 0, 2);
    // XOR with the old state, so two flips in a row restore false.
    flippedY = (matrixValues[1] > matrixValues[3]) ^ flippedY;

    matrixValues[0] = 1;
    matrixValues[1] = 1;
    matrixValues[2] = 2;
    matrixValues[3] = 1;
    matrix.mapPoints(matrixValues, 0, matrixValues, 0, 2);
    flippedX = (matrixValues[0] > matrixValues[2]) ^ flippedX;
  }

  private void pickHandle(float x, float y) {
    mapPoint(x, y, matrixValues);
    float touchX = matrixValues[0];
    float touchY = matrixValues[1];

    final int handlesSize = handles.size();
    // SparseArray keeps keys sorted, so handles are tried as 0x1, 0x2, 0x4, 0x5 and so on. Where
    // pick areas overlap, the lowest key wins.
    for (int index = 0; activeHandle == 0 && index < handlesSize; index++) {
      if (isHandleVisible(handles.keyAt(index), handles.valueAt(index))) {
        Rect rect = handles.valueAt(index);
        // Inflate rect by handle width in every direction to pick it
        RectF pickRectF = dragBounds;
        int hit = rect.width();
        pickRectF.set(rect);
        // The pick area extends one handle width on every side: a 26 px handle is picked within a
        // 78 px square.
        pickRectF.inset(-hit, -hit);
        if (pickRectF.contains(touchX, touchY)) {
          activeHandle = handles.keyAt(index);
          // Raw touch coordinates are kept because dragHandle maps them itself. dragMatrix is
          // reset so a tap without movement commits the identity.
          downX = x;
          downY = y;
          dragMatrix.reset();
        }
      }
    }
  }

  private void dragHandle(float currentX, float currentY) {
    // No movement since the down event means there is nothing to apply.
    if (listener != null && (currentX != downX || currentY != downY)) {
      // Map the down and current touch points through the inverse of the
      // committed matrix
      matrixValues[0] = downX;
      matrixValues[1] = downY;
      matrixValues[2] = currentX;
      matrixValues[3] = currentY;
      inverseCommittedMatrix.mapPoints(matrixValues, 0, matrixValues, 0, 2);

      float hDelta = 0;
      if (isHorizontalHandle()) {
        hDelta = matrixValues[2] - matrixValues[0];
      }
      float vDelta = 0;
      if (isVerticalHandle()) {
        vDelta = matrixValues[3] - matrixValues[1];
      }

      if (hDelta != 0 || vDelta != 0) {
        dragBounds.set(pageBounds);
        moveDragBounds(hDelta, vDelta);

        float hScale = dragBounds.width() / pageBounds.width();
        float vScale = dragBounds.height() / pageBounds.height();
        // The anchor is the edge opposite the dragged one, or the centre on an axis the handle
        // does not control.
        float px = anchorX(activeHandle, pageBounds);
        float py = anchorY(activeHandle, pageBounds);

        // Example: hScale 1.20 and vScale 1.24 both become 1.22.
        if (isHorizontalHandle() && isVerticalHandle()) {
          // Don't slightly shrink/grow when dragging a corner, may happen if
          // the user tries to drag a handle by touching a bit off the center
          // of the handle.
          if (Math.abs(hScale - vScale) < 0.05f) {
            // Use only one of the scales, to avoid drifting of the content
            // ratio, use the average of the two
            hScale = vScale = (hScale + vScale) / 2;
          }
        } else {
          // Handles that aren't corner snap the scale when the scaled content
          // nearly matches the other dimension
          float[] array = new float[9];
          GeometryUtils.decomposeMatrix(committedMatrix, array);
          float contentWidth = array[2];
          float contentHeight = array[3];
          if (isHorizontalHandle() && !isVerticalHandle()) {
            // Horizontal resizing: adjust the horizontal scale
            if (Math.abs(contentWidth * hScale - contentHeight) < 0.05f) {
              // Example: contentWidth 2, contentHeight 1.5, hScale 0.76. Then 1.52 is within 0.05
              // of 1.5, so hScale snaps to 0.75.
              hScale = contentHeight / contentWidth;
            }
          } else if (!isHorizontalHandle() && isVerticalHandle()) {
            // Vertical resizing: adjust the vertical scale
            if (Math.abs(contentWidth - contentHeight * vScale) < 0.05f) {
              vScale = contentWidth / contentHeight;
            }
          }
        }

        // The result is committed · scale · inverse. Points go back through the inverse, are
        // scaled around the anchor there, then return, so applyTransform receives the change
        // relative to the current commit.
        dragMatrix.setScale(hScale, vScale, px, py);
        dragMatrix.postConcat(committedMatrix);
        dragMatrix.preConcat(inverseCommittedMatrix);
        listener.applyTransform(dragMatrix);
      }
    }
  }

  private void endDrag() {
    if (listener != null) {
      // Commits the last matrix applied during the drag.
      listener.commitTransform(dragMatrix);
    }
    this.activeHandle = 0;
  }

  private void moveDragBounds(float xChange, float yChange) {
    if (xChange != 0) {
      if ((activeHandle & 0x4) != 0) {
        // Dragging past the opposite edge gives a negative width and so a negative scale, which
        // updateFlips picks up on commit.
        dragBounds.left += xChange;
      } else if ((activeHandle & 0x8) != 0) {
        dragBounds.right += xChange;
      }
    }
    if (yChange != 0) {
      if ((activeHandle & 0x1) != 0) {
        dragBounds.top += yChange;
      } else if ((activeHandle & 0x2) != 0) {
        dragBounds.bottom += yChange;
      }
    }
  }

  private boolean isHorizontalHandle() {
    return (activeHandle & 0x4) != 0 || (activeHandle & 0x8) != 0;
  }

  private boolean isVerticalHandle() {
    return (activeHandle & 0x1) != 0 || (activeHandle & 0x2) != 0;
  }

  private boolean isHandleVisible(int handle, Rect rect) {
    switch (handle) {
    case 0x4:
    case 0x8:
      // Side handles hide when the selection is under five handle lengths on their axis: 26 px
      // handles need 130 px. rect holds the handle's previous bounds, empty on the first pass, so
      // all handles show then. Corners always show.
      return localBounds.height() >= 5 * rect.height();
    case 0x1:
    case 0x2:
      return localBounds.width() >= 5 * rect.width();
    }
    return handle != 0;
  }

  private float anchorX(int handle, RectF rect) {
    return (handle & 0x4) != 0 ? rect.right
        : (handle & 0x8) != 0 ? rect.left : rect.centerX();
  }

  private float anchorY(int handle, RectF rect) {
    return (handle & 0x1) != 0 ? rect.bottom : (handle & 0x2) != 0 ? rect.top
        : rect.centerY();
  }
}
