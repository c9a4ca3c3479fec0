/*
 * Builds the page-to-screen matrix from transformMatrix concatenated with scaleMatrix and keeps
 * its inverse for screen-to-page mapping. setScale and setMatrix rebuild both matrices, then call
 * every registered TransformListener. Point mapping reuses one two-float buffer, so each result is
 * overwritten by the next mapping call. setPosition maps the point with the matrix current at that
 * moment. It is not remapped when the scale or matrix later changes.
 */
package com.zensatro.msat.page;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageTransformImpl
  implements PageTransform
{
  private float positionX;
  private float positionY;
  private float mappedX;
  private float mappedY;
  private float depth;
  protected final Matrix scaleMatrix = new Matrix();
  protected final Matrix transformMatrix = new Matrix();
  protected final Matrix pageToScreen = new Matrix();
  protected final Matrix screenToPage = new Matrix();
  protected final float[] pointBuffer = new float[2];
  protected final List listeners = new ArrayList();

  /**
   * A duplicate registration is ignored, but the listener is still called at once. It therefore
   * learns the current transform even when it was already registered.
   */
  public void addListener(TransformListener listener) {
    if (!this.listeners.contains(listener)) {
      this.listeners.add(listener);
    }
    listener.onPageToScreenTransformChanged(this);
  }

  public void setScale(float scaleX, float scaleY)
  {
    this.scaleMatrix.setScale(scaleX, scaleY);

    updateMatrices();
    notifyListeners();
  }

  public void setMatrix(Matrix matrix) {
    this.transformMatrix.set(matrix);

    updateMatrices();
    notifyListeners();
  }

  private void updateMatrices() {
    // setConcat(transform, scale) maps a page point through the scale first, then the transform.
    this.pageToScreen.setConcat(this.transformMatrix, this.scaleMatrix);
    // When pageToScreen cannot be inverted, as with a zero scale, invert returns false and leaves
    // screenToPage holding its previous value.
    this.pageToScreen.invert(this.screenToPage);
  }

  public void notifyListeners() {
    for (Iterator it = this.listeners.iterator(); it.hasNext(); ) { TransformListener listener = (TransformListener)it.next();

      listener.onPageToScreenTransformChanged(this);
    }
  }

  // Returns the shared buffer; callers must copy the values to keep them.
  private float[] mapPoint(Matrix mat, float pageX, float pageY)
  {
    this.pointBuffer[0] = pageX;
    this.pointBuffer[1] = pageY;
    mat.mapPoints(this.pointBuffer);
    return this.pointBuffer;
  }

  public Matrix getPageToScreenMatrix()
  {
    return this.pageToScreen;
  }

  public Matrix getScreenToPageMatrix() {
    return this.screenToPage;
  }

  public float[] mapToScreen(float pageX, float pageY)
  {
    return mapPoint(this.pageToScreen, pageX, pageY);
  }

  public float[] mapToPage(float screenX, float screenY)
  {
    return mapPoint(this.screenToPage, screenX, screenY);
  }

  public String toString()
  {
    return this.pageToScreen + "\n" + this.screenToPage;
  }

  public void setPosition(float x, float y, float depth)
  {
    this.positionX = (this.mappedX = x);
    this.positionY = (this.mappedY = y);
    this.depth = depth;
    float[] coords = { x, y };
    this.pageToScreen.mapPoints(coords);

    this.mappedX = coords[0];
    this.mappedY = coords[1];
  }

  public float[] getPosition() {
    return new float[] { this.positionX, this.positionY };
  }

  public float[] getMappedPosition() {
    return new float[] { this.mappedX, this.mappedY };
  }

  public float getDepth() {
    return this.depth;
  }
}
