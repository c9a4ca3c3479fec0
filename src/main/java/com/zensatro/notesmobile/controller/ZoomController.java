/*
 * Tracks the zoom and pan matrix of a page and keeps it within scale limits and inside the view.
 * applyMatrix copies a matrix into currentMatrix and clamps its scale to between minScale and 3,
 * snapping it near 1 and near fitScale. It then pulls the translation back toward the view, maps
 * pageRect through the inverse into displayRect, and notifies ZoomListeners. onSizeChanged divides
 * by the view rectangle, so setViewRect must run before it. zoomChanged and fitPending decide
 * whether a zoom survives size changes and page loads, and saveState/restoreState carry both
 * zoomChanged and the matrix across Bundles.
 */
package com.zensatro.notesmobile.controller;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.controller.page.PageUpdatedListener;
import com.zensatro.notesmobile.widget.page.ScreenLayoutListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Controller for managing the zoom level of one single page.
 * The maximum zoom level is 3.
 */
public class ZoomController implements PageLoadingListener, PageUpdatedListener, ScreenLayoutListener {

    /*---------*
     * Fields. *
     *---------*/

    private float currentScale = 1;
    /**
     * Copy-on-write, so notifyZoomListeners iterates a snapshot even if a listener is added during
     * a callback.
     */
    private final List zoomListeners = new CopyOnWriteArrayList();
    private final Matrix currentMatrix = new Matrix();
    /**
     * Holds the inverse of currentMatrix in applyMatrix.
     */
    private final Matrix tempMatrix = new Matrix();
    /**
     * Reset and clamped on each size change, and reapplied by pageLoading while a fit is pending.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds the inverse of the matrix being clamped, which is used to compute contentRect.
     */
    private final Matrix inverseMatrix = new Matrix();
    private final RectF viewRect = new RectF();
    /**
     * Set to (0, 0, width, height) on each size change.
     */
    private final RectF pageRect = new RectF();
    /**
     * The part of pageRect visible under currentMatrix.
     */
    private final RectF displayRect = new RectF();
    /**
     * Recomputed on every clamp, including the baseMatrix clamp in onSizeChanged, so
     * getContentRect reflects whichever matrix was clamped last.
     */
    private final RectF contentRect = new RectF();

    /**
     * width / viewRect.width(); with width 1080 and a 540-wide view rect it is 2.0.
     */
    private float fitScale;
    private float minScale;
    private boolean zoomChanged = false;
    /**
     * True at start, so the first pageLoading applies baseMatrix.
     */
    private boolean fitPending = true;

    /*---------*
     * Methods. *
     *---------*/

    @Override
    public void pageLoading(PageHeader pageData) {
        // A load that was not followed by pageUpdated leaves fitPending true, so the next load
        // falls back to baseMatrix.
        if (fitPending)
            setMatrix(baseMatrix);
        fitPending = true;
    }

    @Override
    public void pageUpdated(PageHeader pageData) {
        fitPending = false;
        // Each update resets to identity (then clamped) and stops the next load from refitting.
        currentMatrix.reset();
        applyMatrix(currentMatrix, 0, 0);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // An empty view rect makes these divisions infinite or NaN. With width 1080, height 1920
        // and a view rect of the same size, all three scales are 1.
        RectF viewRect = getViewRect();
        // Same value as fitScale; this field is what getScale returns, unlike getCurrentScale,
        // which reads the matrix.
        currentScale = (float) width / viewRect.width();
        minScale = (float) height / viewRect.height();
        fitScale = (float) width / viewRect.width();
        this.pageRect.set(0, 0, width, height);
        // Initialize the displayed rectangle to the full size page
        this.displayRect.set(pageRect);
        baseMatrix.reset();
        clampMatrix(baseMatrix, 0, 0);
        // A user zoom is reapplied against the new size and keeps zoomChanged true; otherwise the
        // view returns to identity.
        if (zoomChanged) {
            zoomTo(currentMatrix, 0, 0);
        } else {
            applyMatrix(new Matrix(), 0, 0);
        }
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public void restoreState(Bundle savedInstanceState) {
        // A missing key leaves zoomChanged as it was.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("ZoomController:zoomChanged")) {
            zoomChanged = savedInstanceState.getBoolean("ZoomController:zoomChanged");
        }
            // The matrix is restored only when zoomChanged is true and restoreMatrix reports
            // success. Clearing fitPending then keeps the next pageLoading from replacing the
            // restored zoom with baseMatrix.
            if (zoomChanged && GeometryUtils.restoreMatrix(savedInstanceState, "ZoomController:currentZoom", currentMatrix)) {
            zoomTo(currentMatrix, 0, 0);
                fitPending = false;
        }
    }

    public void saveState(Bundle outState) {
        // A matrix back at scale 1 is saved as not zoomed and reset.
        resetIfIdentity();
        outState.putBoolean("ZoomController:zoomChanged", zoomChanged);
            GeometryUtils.putMatrix(outState, "ZoomController:currentZoom", currentMatrix);
    }

    private void resetIfIdentity() {
        Matrix identity = new Matrix();
        float[] matrixValues = new float[9];
        identity.getValues(matrixValues);
        float[] values = new float[9];
        this.currentMatrix.getValues(values);
        // Only the two scale entries are compared with the identity matrix, so a matrix panned at
        // scale 1 is also reset and loses its translation.
        if ((matrixValues[Matrix.MSCALE_X] == values[Matrix.MSCALE_X]) && (matrixValues[Matrix.MSCALE_Y] == values[Matrix.MSCALE_Y])) {
            this.zoomChanged = false;
            this.currentMatrix.reset();
        }
    }

    public Matrix getCurrentMatrix() {
        return currentMatrix;
    }

    public void addZoomListener(ZoomListener listener) {
        if (!zoomListeners.contains(listener)) {
            this.zoomListeners.add(listener);
        }
    }

    private void notifyZoomListeners() {
        for (Object zoomListener : zoomListeners) {
            ZoomListener listener = (ZoomListener) zoomListener;
            // Listeners receive the currentMatrix object itself, which later applyMatrix calls
            // overwrite.
            listener.onZoomChanged(zoomChanged, minScale, getMaxScale(), currentMatrix);
        }
    }

    public void zoomTo(Matrix matrix, float focusX, float focusY) {
        // Zooming marks the matrix as user-chosen, while setMatrix marks it as not zoomed.
        zoomChanged = true;
        applyMatrix(matrix, focusX, focusY);
    }

    public void setMatrix(Matrix matrix) {
        zoomChanged = false;
        applyMatrix(matrix, 0, 0);
    }

    private void applyMatrix(Matrix matrix, float focusX, float focusY) {
        currentMatrix.set(matrix);
        clampMatrix(currentMatrix, focusX, focusY);
        currentMatrix.invert(tempMatrix);
        // With scale 2, no translation and pageRect (0, 0, 1080, 1920), displayRect becomes (0, 0,
        // 540, 960).
        tempMatrix.mapRect(displayRect, pageRect);
        notifyZoomListeners();
    }

    private void clampMatrix(Matrix matrix, float focusX, float focusY) {
        // Scale is fixed first, so contentRect and the translation are computed from the clamped
        // scale.
        limitScale(matrix, focusX, focusY);
        matrix.invert(inverseMatrix);
        inverseMatrix.mapRect(contentRect, pageRect);
        // Content that fits the view in both sizes but sticks out is shifted back in. Content
        // wider than the view takes the narrow path. Contained content, or content only taller
        // than the view, gets no shift.
        if (!viewRect.contains(contentRect) && (viewRect.width() >= contentRect.width()) && (viewRect.height() >= contentRect.height()))
            translateIntoView(matrix);
        else if (viewRect.width() < contentRect.width())
            translateIntoViewNarrow(matrix);
    }

    private void translateIntoViewNarrow(Matrix matrix) {
        float scale = GeometryUtils.getScale(matrix);
        // Translates by the whole content left offset. For a matrix of scale s and x offset t,
        // contentRect.left is -t/s, so the post-translation of left*s = -t brings the x offset to
        // 0.
        float translateX = contentRect.left != 0 ? contentRect.left : 0;
        float translateY = 0;
        if (contentRect.top < viewRect.top) {
            translateY = contentRect.top;
        } else if (contentRect.bottom > viewRect.bottom) {
            // Vertically, only the edge that overruns the view is corrected, and only in one
            // direction.
            translateY = contentRect.bottom - viewRect.bottom;
        }
        matrix.postTranslate(translateX * scale, translateY * scale);
    }

    private void translateIntoView(Matrix matrix) {
        float scale = GeometryUtils.getScale(matrix);
        float translateX = 0;
        float translateY = 0;

        // The shift is measured in content units and scaled back into page units when it is
        // post-applied.
        if (contentRect.left < viewRect.left)
            translateX = contentRect.left;
        else if (contentRect.right > viewRect.right)
            translateX = contentRect.right - viewRect.right;

        if (contentRect.top < viewRect.top) {
            translateY = contentRect.top;
        } else if (contentRect.bottom > viewRect.bottom) {
            translateY = contentRect.bottom - viewRect.bottom;
        }
        matrix.postTranslate(translateX * scale, translateY * scale);
    }

    /**
     * Bounds are checked in order: minScale, then the fixed maximum of 3, then within 0.05 of 1
     * snaps to exactly 1, then within 0.05 of fitScale snaps to fitScale, all around the focus
     * point. For example, 1.03 becomes 1, and 0.5 with a minScale of 1 is scaled by 2 up to 1.
     */
    private void limitScale(Matrix matrix, float focusX, float focusY) {
        float currentScale = GeometryUtils.getScale(matrix);
        if (currentScale <= this.minScale) {
            matrix.postScale(this.minScale / currentScale, this.minScale / currentScale, focusX, focusY);
        } else if (currentScale >= getMaxScale()) {
            float maxScale = getMaxScale();
            matrix.postScale(maxScale / currentScale, maxScale / currentScale, focusX, focusY);
        } else if (currentScale > 0.95f && currentScale < 1.05f && currentScale != 1) {
            matrix.postScale(1 / currentScale, 1 / currentScale, focusX, focusY);
        } else if (currentScale > this.fitScale - 0.05f && currentScale < this.fitScale + 0.05f && currentScale != 1) {
            matrix.postScale(this.fitScale / currentScale, this.fitScale / currentScale, focusX, focusY);
        }
    }

    public void setViewRect(Rect viewRect) {
        this.viewRect.set(viewRect);
    }

    public RectF getDisplayRect() {
        return displayRect;
    }

    public RectF getViewRect() {
        return viewRect;
    }

    public float getScale() {
        return this.currentScale;
    }

    public float getMinScale() {
        return this.minScale;
    }

    public float getMaxScale() {
        // Fixed upper bound used by limitScale and reported to listeners.
        return 3.0f;
    }

    public float getCurrentScale() {
        return GeometryUtils.getScale(currentMatrix);
    }
}
