/*
 * Keeps a zoom-percentage button and a zoom preview (ThumbnailZoom) in step with the page's zoom.
 * Zoom changes from the ZoomController arrive in the four-argument onZoomChanged, which relabels
 * the button, reports the change to analytics and, once a page header has loaded, opens or updates
 * the preview. Scales picked on the preview's seek bar arrive in onZoomChanged(float) and go back
 * to the ZoomController as a matrix. The matrix field holds the last transform received, so
 * relative scaling can be computed from it, and zoomedIn tracks whether the preview is meant to be
 * open.
 */
package com.zensatro.notesmobile.manager.view.pentool;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.Button;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.ViewStateController;
import com.zensatro.notesmobile.controller.ZoomListener;
import com.zensatro.notesmobile.controller.ZoomController;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.manager.view.page.SelectionListener;
import com.zensatro.notesmobile.util.PageSizer;

/**
 * Updates the zoom percentage related to the current transform of the displayed
 * page and listens to transformation changes to update zoom preview events.
 */
public class PageZoomController extends ViewStateController 
        implements ZoomListener, PageLoadingListener, SelectionListener, 
        com.zensatro.notesmobile.manager.view.pentool.ZoomListener {

    final ThumbnailZoom thumbnail;

    /**
     * Set by the button click and by onZoomStepChanged; pageLoading reads it to close the preview
     * on a page change.
     */
    boolean zoomedIn;

    private boolean pageHeaderLoaded;

    private final Context context;

    /**
     * Copy of the last transform reported by the ZoomController, used as the base for seek-bar
     * zooms.
     */
    private final Matrix matrix;

    private final View zoomButton;

    private final InkController pageView;

    /**
     * Stays -1 until the first zoom event, so that first event only records the scale and never
     * opens the preview.
     */
    private float lastScale;

    private final ZoomController zoomController;

    public PageZoomController(Context context, ZoomController zoomController,
            ThumbnailZoom thumbnail, View zoomButton, InkController pageView) {
        this.context = context;
        this.matrix = new Matrix();
        this.thumbnail = thumbnail;
        this.zoomController = zoomController;
        this.zoomController.setViewRect(PageSizer.getPageBounds());
        this.zoomController.addZoomListener(this);

        this.zoomButton = zoomButton;
        this.pageView = pageView;

        this.zoomButton.setOnClickListener(new View.OnClickListener() {

            // Opens the small preview when it is hidden and hides it when shown; with enlarged
            // false, applyZoomState also syncs the seek bar to the current scale first.
            @Override
            public void onClick(View view) {
                // Toggle between visible and hidden:
                zoomedIn = !thumbnail.isVisible();

                // Zoom preview state:
                applyZoomState(zoomedIn, false);
            }

        });

        // The preview starts hidden, so the first click opens it.
        this.thumbnail.setVisible(false);

        addView(zoomButton);

        lastScale = -1;
    }

    /**
     * Shows or hides the zoom preview.
     * 
     * @param zoomedIn
     *            Sets whether the zoom preview is shown.
     * @param enlarged
     *            Sets the size of the zoom preview.
     */
    private void applyZoomState(boolean zoomedIn, boolean enlarged) {
        thumbnail.setEnlarged(enlarged);

        // Only the small preview shows a seek bar, so only that form is synced here.
        if (!enlarged) {
            // Update seek bar:
            thumbnail.setScale(zoomController.getCurrentScale(),
                    zoomController.getMinScale(), zoomController.getMaxScale());
        }

        // applyLayout acts only while the preview is hidden, so calling it on an open preview
        // leaves it as it is.
        if (zoomedIn) {
            // Resize:
            thumbnail.applyLayout();
        } else {
            // Hide all:
            thumbnail.setVisible(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onZoomChanged(float scale) {
        final RectF pageBounds = zoomController.getContentRect();

        // Turns the absolute target scale into a factor relative to the stored matrix: a stored
        // scale of 2 and a target of 3 give 1.5, applied about the content rect's centre so the
        // view zooms in place.
        final float deltaScale = scale / GeometryUtils.getScale(matrix);
        matrix.postScale(deltaScale, deltaScale, pageBounds.centerX(), pageBounds.centerY());
        zoomController.zoomTo(matrix, pageBounds.centerX(), pageBounds.centerY());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onZoomChanged(boolean end, float minScale, float maxScale, Matrix matrix) {
        this.matrix.set(matrix);
        // Clamps to the allowed range: a matrix scale of 5 with range 1 to 4 shows 4, labelled
        // "400%".
        final float scale = Math.min(Math.max(GeometryUtils.getScale(this.matrix), minScale),
                maxScale);

        if (zoomButton instanceof Button) {
            // The old label is read before it is overwritten so the change can be reported, e.g.
            // "250%" followed by scale 3.0 reports 250 to 300.
            final String token = ((Button) zoomButton).getText().toString();
            int before = (int)(scale * 100);
            ((Button) zoomButton).setText(before + "%");
            
            // The label is empty before the first update, so nothing is reported then; the number
            // before the percent sign is parsed as an int.
            if (!"".equals(token)) {
                before = Integer.valueOf(token.split("%")[0]);
                int after = (int)(scale * 100);
                FlurryReporter.trackZoomChange(context, before, after);
            }
        }
        // Notify on state changed
        if (end && pageHeaderLoaded && lastScale != -1 && scale != lastScale) {
            // Reached only at the end of a gesture that changed the scale after a page loaded: an
            // open preview gets its seek bar moved, and a hidden one opens enlarged.
            if (thumbnail.isVisible()) {
                thumbnail.setScale(scale, minScale, maxScale);
            } else {
                applyZoomState(true, true);
            }
        }
        // Recorded on every event, including those that failed the check above.
        lastScale = scale;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onZoomStepChanged(int visibility) {
        zoomedIn = visibility == View.VISIBLE;
    }

    @Override
    public void pageLoading(PageHeader page) {
        // From now on onZoomChanged may open the preview.
        pageHeaderLoaded = true;
        // Init and adjust the transform:
        thumbnail.getThumbnailView().attachToController(pageView);
        thumbnail.getThumbnailView().updatePage(
                page.getNotebook().getBackground(),
                page.getNotebook().isLocked());

        // If this controller is the preview's zoom listener, hiding also calls onZoomStepChanged
        // with GONE, which clears zoomedIn.
        if (zoomedIn) {
            thumbnail.setVisible(false); // go back to default state when
                                         // changing page.
        }
    }

    /**
     * Enables or disables the zoom preview button.
     * 
     * @param enabled
     *            the current enabled state
     */
    @Override
    public void setEnabled(boolean enabled) {
        zoomButton.setEnabled(enabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStyleChanged(int style, boolean current) {
        thumbnail.getThumbnailView().updatePage(style, current);
    }
}
