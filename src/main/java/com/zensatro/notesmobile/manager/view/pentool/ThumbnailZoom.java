/*
 * Drives the zoom preview panel: a page thumbnail with a rectangle that pans the view, plus a seek
 * bar that picks a zoom scale. The seek bar maps its progress linearly into the range last passed
 * to setScale and reports the result to a ZoomListener. Touches on the thumbnail rectangle
 * translate the ZoomController's matrix directly. applyLayout shows the panel in small or enlarged
 * form, and the enlarged form hides itself after an idle delay through a main-thread handler that
 * fades it out. Visibility changes go to the ZoomListener as VISIBLE or GONE.
 */
package com.zensatro.notesmobile.manager.view.pentool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.controller.ViewVisibilityItem;
import com.zensatro.notesmobile.controller.ZoomController;
import com.zensatro.notesmobile.feature.thumbnail.ThumbnailView;
import com.zensatro.notesmobile.manager.view.page.ToggleExpandListener;
import com.zensatro.notesmobile.widget.page.JogDialListener;
import com.zensatro.notesmobile.widget.page.ScreenResetListener;
import com.zensatro.notesmobile.widget.page.ThumbnailRect;
import com.zensatro.notesmobile.widget.page.gesture.PointFilter;

/**
 * Handles the operations of the zoom preview component and communicates
 * with its parent instance.
 */
public class ThumbnailZoom extends ViewVisibilityItem 
        implements OnTouchListener, OnSeekBarChangeListener, 
        TransformListener, ToggleExpandListener, JogDialListener, 
        ScreenResetListener, PointFilter {

    /**
     * The enlarged form has no seek bar and is auto-hidden after hideDelayMs; the small form stays
     * until it is hidden explicitly.
     */
    boolean enlarged;

    final View rootView;

    private final Context context;

    private final ZoomController zoomController;

    private final SeekBar seekBar;

    private final ThumbnailView thumbnailView;

    private final ThumbnailRect thumbnailRect;

    private final int hideDelayMs;

    private final int paddingTop;

    private final int maxProgress;

    /**
     * Range from the last setScale call, used by onProgressChanged to turn progress back into a
     * scale.
     */
    private float minScale;

    private float maxScale;

    /**
     * Set by setExpanded and cleared by the next applyLayout, which then skips showing the panel
     * once.
     */
    private boolean scrollPending;

    /**
     * Set through onPageToScreenTransformChanged; accepts needs it whenever the panel is visible.
     */
    private PageTransform pageTransform;

    private ZoomListener zoomListener;

    /**
     * Reused by accepts so no Rect is allocated per tested point.
     */
    private final Rect visibleRect = new Rect();

    /**
     * Auto-hide timeout management
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Any message fades the panel to transparent over 300 ms and hides it only when the
            // fade ends; setVisible(true) restores the alpha later.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "alpha", 0f);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisible(false);
                }

            });
            animator.start();
        }

    };

    /**
     * Watches touches on the seek bar and the thumbnail rect: a press stops the hide timer, and a
     * release restarts it for the enlarged panel. Returning false leaves the event to the view's
     * own handling.
     */
    private final OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelHide();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (enlarged) {
                    scheduleHide();
                }
                break;
            }
            return false;
        }

    };

    public ThumbnailZoom(Context context, ZoomController zoomController, View rootView) {
        this.context = context;
        this.rootView = rootView;
        this.zoomController = zoomController;
        this.seekBar = (SeekBar) rootView.findViewById(R.id.zoomBar);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.thumbnailView = (ThumbnailView) rootView.findViewById(R.id.thumbnailView);
        this.thumbnailRect = (ThumbnailRect) rootView.findViewById(R.id.thumbnailRect);
        this.thumbnailRect.setZoomController(this.zoomController);
        // The rectangle then follows ZoomController changes by itself.
        this.zoomController.addZoomListener(thumbnailRect);

        hideDelayMs = context.getResources().getInteger(R.integer.zoom_preview_hide_delay);
        // The top padding from the layout is later applied to all four sides in applyLayout.
        paddingTop = rootView.getPaddingTop();
        // Cached seek bar maximum; progress is converted against it in both directions.
        maxProgress = seekBar.getMax();
        setView(rootView);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        final int visibility = visible ? View.VISIBLE : View.GONE;
        if (visible) {
            // Undoes the transparency left by the hide animation, so a reopened panel is opaque.
            rootView.setAlpha(1.f);
        } else {
            // Hiding for any reason drops a pending auto-hide.
            cancelHide();
        }
        if (zoomListener != null) {
            zoomListener.onZoomStepChanged(visibility);
        }
    }

    public void applyLayout() {
        // Lays out and shows only a hidden panel, and not right after setExpanded; scrollPending
        // is cleared on every call, so one setExpanded skips exactly one applyLayout.
        if (!isVisible() && !scrollPending) {
            // resize:
            rootView.setBackgroundResource(enlarged ? R.drawable.zoom_background_large
                    : R.drawable.zoom_background);
            rootView.setPadding(paddingTop, paddingTop, paddingTop, paddingTop);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            // The enlarged panel is offset 10 pixels from the top and left; the small one sits at
            // the corner.
            int margin = enlarged ? 10 : 0;
            layoutParams.setMargins(margin, margin, 0, 0);
            rootView.setLayoutParams(layoutParams);

            thumbnailRect.setOnTouchListener(this);

            // Show zoom preview:
            seekBar.setVisibility(enlarged ? View.GONE : View.VISIBLE);
            seekBar.setOnTouchListener(touchListener);

            setVisible(true);
            FlurryReporter.reportZoomPreview(context, enlarged);
        }
        scrollPending = false;
    }

    /**
     * Sets the current state of the zoom preview: enlarged or small.
     * 
     * @param enlarged
     *            Sets whether the zoom preview is enlarged.
     */
    public void setEnlarged(boolean enlarged) {
        this.enlarged = enlarged;
    }

    public ThumbnailView getThumbnailView() {
        return thumbnailView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags on a visible panel count; setScale moves the bar with fromUser false, so
        // those moves are not sent back as zoom requests.
        if (isVisible() && fromUser) {
            if (zoomListener != null) {
                // Linear map: with range 1 to 5 and maximum 100, progress 25 gives 1 + 0.25 * 4 =
                // 2.
                final float currentScale = minScale + (float) (progress) / (float) maxProgress
                        * (maxScale - minScale);
                zoomListener.onZoomChanged(currentScale);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void setScale(float currentScale, float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        // Inverse of onProgressChanged: scale 2 in range 1 to 5 with maximum 100 gives 0.25, so
        // progress is 25; the int cast truncates toward zero.
        final float percentScale = (currentScale - this.minScale) / (this.maxScale - this.minScale);
        final float progress = maxProgress * percentScale;
        seekBar.setProgress((int) progress);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final RectF rect = zoomController.getContentRect();
        // Centres the visible content on the touched point. The touch is scaled into content units
        // by the thumbnail ratio, and each delta is the distance from the current edge to the edge
        // that would centre it, e.g. left 0, width 400, touch x 100 and ratio 4 give 0 - (400 -
        // 200) = -200.
        final float deltaX = rect.left - ((event.getX() * thumbnailRect.getThumbnailRatio()) - rect.width() / 2f);
        final float deltaY = rect.top - ((event.getY() * thumbnailRect.getThumbnailRatio()) - rect.height() / 2f);
        final Matrix current = zoomController.getCurrentMatrix();
        current.postTranslate(deltaX, deltaY);
        // Only a translation is applied, so the pivot is irrelevant.
        zoomController.zoomTo(current, 0, 0);
        // Each event is also passed to touchListener so presses and releases manage the hide
        // timer; returning true keeps the rest of the gesture on this rect.
        touchListener.onTouch(v, event);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageToScreenTransformChanged(PageTransform pageTransform) {
        this.pageTransform = pageTransform;
    }

    final void scheduleHide() {
        cancelHide();
        // Any earlier pending hide is cleared first, so one fade is queued at most; the code 42
        // only ties this message to cancelHide.
        handler.sendMessageDelayed(handler.obtainMessage(42), hideDelayMs);
    }

    final void cancelHide() {
        handler.removeMessages(42);
    }

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    @Override
    public boolean accepts(float x, float y) {
        boolean accept = false;
        // Claims a point only while the panel is shown: the page point is mapped to screen
        // coordinates and tested against the root view's drawing rect.
        if (isVisible()) {
            final float[] pos = pageTransform.mapToScreen(x, y);
            rootView.getDrawingRect(visibleRect);
            accept = visibleRect.contains((int) pos[0], (int) pos[1]);
        }
        return accept;
    }

    @Override
    public void onRelease() {
        // Only the enlarged panel is auto-hidden after a release; the small one stays open.
        if (enlarged) {
            scheduleHide();
        }
    }

    @Override
    public void onReset() {
        // As in onRelease, only the enlarged panel starts the hide timer.
        if (enlarged) {
            scheduleHide();
        }
    }

	@Override
	public void setExpanded(boolean expanded) {
		// The expanded flag is ignored; any call defers the next applyLayout.
		scrollPending = true;
	}
}
