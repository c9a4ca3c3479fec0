/*
 * Draws a sliding panel made of a background drawable, a handle strip with an icon and an optional
 * centred overlay image, and moves the whole view up and down by changing its Y position. Touches
 * go through onTouchEvent to a GestureDetector. A scroll that starts on the handle drags the
 * panel, a tap on the handle animates it open or closed, and a release near the bottom animates it
 * closed. The closed flag, the measured size and the handle rectangle are shared by drawing,
 * dragging and the open and close methods, and the size-dependent values are set in onLayout.
 * Listeners hear each move start and end, and the top position is saved and restored in page
 * coordinates through the PageTransform, which must be supplied before onSaveInstanceState or
 * open(float) run.
 */
package com.zensatro.notesmobile.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.zensatro.msat.page.PageTransform;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;

import java.util.concurrent.CopyOnWriteArrayList;

public class BlottingPaperView extends FrameLayout
        implements ValueAnimator.AnimatorUpdateListener, GestureDetector.OnGestureListener {
    /**
     * Kept for the analytics report sent on every move end.
     */
    private final Context context;
    /**
     * Handle area in view coordinates. Its top stays 0, readAttributes sets its bottom from the
     * icon height plus vertical padding, and updateHandleRect sets left and right from the
     * alignment.
     */
    private final Rect handleRect = new Rect();
    /**
     * Last drawn bounds of the overlay image, which onAnimationUpdate invalidates on each
     * animation frame.
     */
    private final Rect overlayRect = new Rect();
    /**
     * Paper area: the view's drawing rect with its top pushed down by visibleHeight, leaving the
     * handle strip above it.
     */
    private final Rect blotterRect = new Rect();
    private final Rect clipRect = new Rect();
    /**
     * Left and top hold negated padding values and right and bottom hold positive ones, so width()
     * and height() give the total horizontal and vertical padding.
     */
    private final Rect handlePadding = new Rect();

    /**
     * Set by a drag or an animated move, so that the next finger release reports a move end;
     * onTouchRelease clears it.
     */
    private boolean pendingSnap;
    /**
     * True until the first handle scroll of a gesture sends a move start; ACTION_UP resets it.
     */
    private boolean firstScroll;

    private Drawable blotterDrawable;
    private Drawable handleDrawable;
    private Bitmap handleBitmap;
    private int handleResId;
    /**
     * Height of the handle strip. It is also the view's top padding and the smallest top a drag
     * can reach.
     */
    private int visibleHeight;
    /**
     * Distance from the bottom of the view inside which a release or a requested top closes the
     * panel; it defaults to visibleHeight.
     */
    private int bottomGap;

    private int overlayMargin;
    private Bitmap overlayBitmap;

    private int handleLeftMargin;
    private int handleRightMargin;

    private int measuredWidth;
    private int measuredHeight;

    private HandleAlignment handleAlignment = HandleAlignment.LEFT_ALIGN;

    /**
     * Chooses the icon rotation, what a tap does, and whether a real top or 0 is saved.
     */
    private boolean closed;

    /**
     * Top in page coordinates from restored state, applied at the next layout; 0 means nothing is
     * pending.
     */
    private float savedTop;

    private GestureDetector gestureDetector;
    private TimeInterpolator interpolator;
    /**
     * Copy-on-write, so a listener can add or remove listeners while a notification loop is
     * iterating.
     */
    private CopyOnWriteArrayList listeners;

    private PageTransform pageTransform;

    /**
     * Attributes are read before init because init uses visibleHeight, which readAttributes
     * computes, as the top padding.
     */
    public BlottingPaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstScroll = true;
        this.context = context;

        readAttributes(attrs);
        init();
    }

    public BlottingPaperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        firstScroll = true;
        this.context = context;

        readAttributes(attrs);
        init();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The top is saved in page coordinates so that a restore maps it back through whatever
        // transform is current then. A closed panel saves 0, which onLayout treats as no saved
        // position.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("BlotterView:alignment", handleAlignment.ordinal());
        float[] yPage = pageTransform.mapToPage(0, getY());
        if (!closed) {
            bundle.putFloat("BlotterView:y", yPage[1]);
        } else {
            bundle.putFloat("BlotterView:y", 0);
        }
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The top waits in savedTop until the next onLayout opens the panel there.
            savedTop = bundle.getFloat("BlotterView:y");
            handleAlignment = HandleAlignment.findByOrdinal(bundle.getInt("BlotterView:alignment", HandleAlignment.LEFT_ALIGN.ordinal()));
            // Unwraps the superclass state so the parent class restores its own part.
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // On a size change, the paper rect, the measured size and the handle rect are recomputed
        // before any positioning, because open and snapClosed depend on them.
        if (changed) {
            getDrawingRect(blotterRect);
            blotterRect.top += visibleHeight;
            measuredHeight = getMeasuredHeight();

            measuredWidth = getMeasuredWidth();

            updateHandleRect();
            if (savedTop != 0) {
                open(savedTop);
                savedTop = 0;
            } else {
                // Passes false because the move end is reported just below.
                snapClosed(false);
            }
            notifyMoveEnd(getY(), false);
        } else {
            // Without a size change, a pending saved top is still applied once, then cleared.
            if (savedTop != 0) {
                open(savedTop);
                savedTop = 0;
                notifyMoveEnd(getY(), false);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn in order paper, handle background, icon and overlay, so each later item paints on
        // top of the earlier ones.
        blotterDrawable.setBounds(blotterRect);
        blotterDrawable.draw(canvas);

        handleDrawable.setBounds(handleRect);
        handleDrawable.draw(canvas);

        // Offset the handle icon by its padding
        int left = handleRect.left - handlePadding.left;
        int top = handleRect.top - handlePadding.top;

        // Rotate the handle icon 180 degrees if the blotting view is open
        canvas.save();
        if (!closed) {
            // Rotates about the icon centre. For example, a 48x48 icon drawn at (10, 0) turns
            // around (34, 24).
            canvas.rotate(180f, left + handleBitmap.getWidth() / 2, top + handleBitmap.getHeight() / 2);
        }
        canvas.drawBitmap(handleBitmap, left, top, null);
        canvas.restore();

        // Draw the overlay in the middle of the visible part of the blotting paper
        if (overlayBitmap != null) {
            // getLocalVisibleRect overwrites the clip bounds, so placement follows the part of the
            // view actually visible on screen. Its top is then moved below the handle and the
            // margin.
            canvas.getClipBounds(clipRect);
            getLocalVisibleRect(clipRect);
            clipRect.top += handleRect.height() + overlayMargin;
            float overlayLeft = (blotterRect.width() - overlayBitmap.getWidth()) / 2;
            // Centres the image in the remaining visible height, or pins it to that area's top
            // when the image is taller. For example, a visible height of 600 starting at 100 with
            // a 200 px image gives (600 - 200) / 2 + 100 = 300.
            float overlayTop = Math.max(0, clipRect.height() - overlayBitmap.getHeight()) / 2 + clipRect.top;

            // Stored so that animation frames can invalidate just this area.
            overlayRect.set((int) overlayLeft, (int) overlayTop,
                    (int) overlayLeft + overlayBitmap.getWidth(), (int) overlayTop + overlayBitmap.getHeight());
            canvas.drawBitmap(overlayBitmap, overlayLeft, overlayTop, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every ACTION_UP is consumed and ends the gesture. Other events are consumed only when
        // they land on the handle or the paper. The detector is fed every event and its return
        // value is ignored, so the return values of the gesture callbacks below have no effect.
        boolean result = true;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            firstScroll = true;
            onTouchRelease();
        } else if (!handleRect.contains((int) event.getX(), (int)event.getY()) &&
                !blotterRect.contains((int) event.getX(), (int)event.getY()))  {
            result = false;
        }
        gestureDetector.onTouchEvent(event);
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only a scroll whose first down event hit the handle moves the panel. The first such
        // scroll of a gesture sends a move start with fromDrag true.
        boolean scrollOnHandle = handleRect.contains((int) e1.getX(), (int)e1.getY());
        if (scrollOnHandle) {
            if (firstScroll) {
                notifyMoveStart(true);
                firstScroll = false;
            }
            dragTo(e2);
            pendingSnap = true;
        }
        return scrollOnHandle;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap on the handle toggles between open and closed with animation.
        if (handleRect.contains((int) e.getX(), (int)e.getY())) {
            if (closed) {
                openAnimated();
            } else {
                closeAnimated();
            }
        }
        return false;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The overlay's position depends on the visible part of the view, which changes as Y
        // moves, so its area is redrawn on every frame.
        invalidate(overlayRect);
    }

    @Override
    public String toString() {
        return "" + "blotter info \n" +
                clipRect.toString() + "\n" + blotterRect.toString() + "\n" +
                "saved top: " + savedTop;
    }

    private void init() {
        setWillNotDraw(false);
        listeners = new CopyOnWriteArrayList();
        gestureDetector = new GestureDetector(getContext(), this);
        interpolator = new DecelerateInterpolator(1.3f);
        // Top padding keeps child views below the handle strip.
        setPadding(0, visibleHeight, 0, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BlottingView);

        // Handle
        handleResId = a.getResourceId(R.styleable.BlottingView_icon, 0);
        handleBitmap = BitmapFactory.decodeResource(getResources(), handleResId);
        handlePadding.left = -a.getDimensionPixelSize(R.styleable.BlottingView_icon_paddingLeft, 0);
        handlePadding.top = -a.getDimensionPixelSize(R.styleable.BlottingView_icon_paddingTop, 0);
        handlePadding.right = a.getDimensionPixelSize(R.styleable.BlottingView_icon_paddingRight, 0);
        handlePadding.bottom = a.getDimensionPixelSize(R.styleable.BlottingView_icon_paddingBottom, 0);

        // Background
        blotterDrawable = a.getDrawable(R.styleable.BlottingView_background);
        handleDrawable = a.getDrawable(R.styleable.BlottingView_handle_background);

        // Overlay
        overlayMargin = a.getDimensionPixelOffset(R.styleable.BlottingView_image_padding, 0);
        int overlayResId = a.getResourceId(R.styleable.BlottingView_image, 0);
        if (overlayResId != 0) {
            overlayBitmap = BitmapFactory.decodeResource(getResources(), overlayResId);
        }

        // Generic params
        handleAlignment = HandleAlignment.findByOrdinal(a.getInt(R.styleable.BlottingView_handle_alignment, HandleAlignment.LEFT_ALIGN.ordinal()));
        handleLeftMargin = a.getDimensionPixelSize(R.styleable.BlottingView_handle_marginLeft, 0);
        handleRightMargin = a.getDimensionPixelSize(R.styleable.BlottingView_handle_marginRight, 0);
        // Handle height is the icon height plus top and bottom padding. For example, a 48 px icon
        // with 8 px of padding on each side gives 64, which becomes visibleHeight.
        handleRect.bottom = handleBitmap.getHeight() + handlePadding.height();
        visibleHeight = handleRect.height();
        // When minHeight is absent, the panel closes once it comes within one handle height of the
        // bottom.
        bottomGap = a.getDimensionPixelSize(R.styleable.BlottingView_minHeight, visibleHeight);

        // Returns the TypedArray to the system's pool; no attribute may be read after this.
        a.recycle();
    }

    private void updateHandleRect() {
        // Right alignment measures from measuredWidth, so it needs a prior layout. For example,
        // width 1080, icon 48, padding 16 and margin 20 give left 996 and right 1060.
        if (handleAlignment == HandleAlignment.LEFT_ALIGN) {
            handleRect.left = handleLeftMargin;
            handleRect.right = handleBitmap.getWidth() + handlePadding.width() + handleLeftMargin;
        } else {
            handleRect.left = measuredWidth - handleBitmap.getWidth() - handlePadding.width() - handleRightMargin;
            handleRect.right = measuredWidth - handleRightMargin;
        }
    }

    private void onTouchRelease() {
        // A top below measuredHeight - bottomGap closes the panel with animation, and the
        // animation reports its own end. Otherwise a pending drag or move reports its end here.
        // For example, height 1000 and gap 64 make a top of 950 close and a top of 900 stay.
        int lowerHandlePosition = measuredHeight - bottomGap;
        if (getY() > lowerHandlePosition) {
            closeAnimated();
        } else if (pendingSnap) {
            notifyMoveEnd(getY(), false);
        }
        pendingSnap = false;
    }

    private void dragTo(MotionEvent e) {
        // The touch Y is relative to the view, whose top already sits at getY(), so their sum is
        // the touch in the parent's coordinates. For example, a view at 400 touched at 30 gives
        // 430. Tops at or below the closed position are ignored.
        float newTop = e.getY() + getY();
        newTop = Math.max(visibleHeight, newTop);
        if (newTop < measuredHeight - visibleHeight) {
            setY(newTop);
            invalidate();
            closed = false;
        }
    }

    public void close() {
        snapClosed(true);
    }

    private void snapClosed(boolean notify) {
        // The closed top sits visibleHeight above the view's own measured height. The handle is
        // invalidated so the icon is redrawn unrotated.
        closed = true;
        setY(measuredHeight - visibleHeight);
        invalidate(handleRect);
        if (notify) {
            notifyMoveEnd(getY(), false);
        }
    }

    public void closeAnimated() {
        // closed is set before the animation runs, so the icon flips at once and a tap during the
        // animation opens the panel again.
        closed = true;
        ValueAnimator animator = ObjectAnimator.ofFloat(this, View.Y, measuredHeight - visibleHeight);
        animator.setStartDelay(1);
        animator.setDuration(500);
        animator.setInterpolator(interpolator);
        // The update listener redraws the overlay each frame, and the adapter sends the move start
        // and end notifications.
        animator.addUpdateListener(this);
        animator.addListener(new BlotterAnimAdapter(this));
        animator.start();
        invalidate(handleRect);
    }

    public void open() {
        closed = false;
        // Opens halfway with no animation and no notification. For example, height 1000 and handle
        // 64 give a top of 436.
        setY(measuredHeight / 2 - visibleHeight);
        invalidate(handleRect);
    }

    public void open(float newTop) {
        closed = false;
        // newTop is in page coordinates and only the y of the mapped point is used. A result below
        // the close threshold closes the panel instead, and that close notifies listeners.
        float[] screenT = pageTransform.mapToScreen(newTop, newTop);
        newTop = Math.max(visibleHeight, screenT[1]);
        if (newTop < measuredHeight - bottomGap) {
            setY(newTop);
            invalidate(handleRect);
        } else {
            close();
        }
    }

    public void openAnimated() {
        moveTo(measuredHeight / 2 - visibleHeight);
    }

    public void moveTo(float newTop) {
        // A target above the close threshold is animated to and marks pendingSnap. Otherwise an
        // open panel animates closed and a closed one stays where it is.
        if (Math.max(visibleHeight, newTop) < measuredHeight - bottomGap) {
            closed = false;
            pendingSnap = true;
            ValueAnimator animator = ObjectAnimator.ofFloat(this, View.Y, newTop);
            animator.setStartDelay(1);
            animator.setDuration(500);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(this);
            animator.addListener(new BlotterAnimAdapter(this));
            animator.start();
            invalidate(handleRect);
        } else if (!closed) {
            closeAnimated();
        }
    }

    public void setHandleAlignment(HandleAlignment alignment) {
        handleAlignment = alignment;
        // The old rect is copied before recomputing so that both the old and the new handle areas
        // are redrawn.
        Rect oldHandleRect = new Rect(handleRect);
        updateHandleRect();
        invalidate(handleRect);
        invalidate(oldHandleRect);
    }

    public HandleAlignment getHandleAlignment() {
        return handleAlignment;
    }

    public Rect getHandleRect() {
        // Returns the live rect itself, so any changes made through it affect drawing and hit
        // tests.
        return handleRect;
    }

    public Rect getBlottingRect() {
        // The copy is shifted by Y, which gives the paper area in the parent's coordinates.
        Rect r = new Rect(blotterRect);
        r.offset(0, (int)getY());
        return r;
    }

    public void addListener(BlottingPaperViewListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BlottingPaperViewListener listener) {
        listeners.remove(listener);
    }

    final void notifyMoveStart(boolean fromScroll) {
        for (Object o : listeners) {
            ((BlottingPaperViewListener)o).onMoveStart(fromScroll);
        }
    }

    final void notifyMoveEnd(float yTop, boolean fromScroll) {
        for (Object o : listeners) {
            ((BlottingPaperViewListener)o).onMoveEnd(yTop, yTop + handleRect.height(), fromScroll);
        }
        // Reports the closed state to analytics after every move end.
        FlurryReporter.reportBlotterOpen(context, closed);
    }

    public void onPageToScreenTransformChanged(PageTransform transform) {
        pageTransform = transform;
    }

    /**
     * Turns animation start and end into move start and move end notifications with fromDrag
     * false.
     */
    private static class BlotterAnimAdapter extends AnimatorListenerAdapter {
        final BlottingPaperView blottingView;

        BlotterAnimAdapter(BlottingPaperView blottingView) {
            this.blottingView = blottingView;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            blottingView.notifyMoveStart(false);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            blottingView.notifyMoveEnd(blottingView.getY(), false);
        }
    }

    public interface BlottingPaperViewListener {
        /**
         * The user has started to drag the blotting paper or the move has been
         * initiated programmatically and just started.
         *
         * @param fromDrag whether the move is a response to a user action or it is
         *            programmatic.
         */
        void onMoveStart(boolean fromDrag);

        /**
         * The user has stopped to drag the blotting paper or the move has been
         * initiated programmatically and ended.
         *
         * @param yTop the blotting paper top position
         * @param yBottom the bottom of the handle
         */
        void onMoveEnd(float yTop, float yBottom, boolean canceled);
    }

    public enum HandleAlignment {
        LEFT_ALIGN, RIGHT_ALIGN;

        public static HandleAlignment findByOrdinal(int ordinal) {
            // Ordinals outside 0..1 throw ArrayIndexOutOfBoundsException, so saved and attribute
            // values depend on the order in which the constants are declared.
            return HandleAlignment.values()[ordinal];
        }
    }
}
