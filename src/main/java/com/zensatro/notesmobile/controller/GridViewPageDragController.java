package com.zensatro.notesmobile.controller;

import android.content.ClipData;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.widget.adapter.PagesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the drag and drop functionality of Android to page grid view. Provides auto scroll on drag at edge of
 * view and long touch to begin drag of selected pages.
 */
public class GridViewPageDragController implements View.OnDragListener, View.OnTouchListener {

    /**
     * View the current drag started from; set by startDrag and handed back to every callback.
     */
    private View dragView;

    /**
     * True from startDrag until a drop or drag end. Package-private because the scroll thread
     * reads it to stop its loop.
     */
    boolean dragging;

    /**
     * Page view under the last ACTION_DOWN; a drag starts only while the move stays over this same
     * view.
     */
    private View touchDownView;

    /**
     * Page view the drag is over now, kept so enter and exit callbacks fire once per change.
     */
    private View hoveredView;

    /**
     * Set to null once a drag starts, so later moves in the same gesture measure zero distance and
     * cannot start a second drag.
     */
    private Point touchDownPoint;

    private long touchDownTime;

    /**
     * Number of pages in the current drag, shown as the label on the drag shadow.
     */
    private int dragCount = 0;

    /**
     * Latest drag y. The UI thread writes it and the scroll thread reads it; it is volatile so the
     * scroll thread always sees the latest value.
     */
    volatile Float dragY = 0.0F;

    /** Size of region at top and bottom edge of view that triggers auto scroll. */
    private final int edgeSize;

    /**
     * Maximum number of pixels to scroll during each auto scroll step when the drag command is at the extreme edge of
     * the view.
     */
    private final int scrollSpeed;

    /** This is put here to avoid creating a new Runnable object for each scroll step. */
    private final Runnable scrollRunnable = new GridScrollRunnable(this);

    /**
     * Package-private so GridScrollRunnable can scroll it.
     */
    final GridView gridView;

    private final PageDragCallbacks callbacks;

    /**
     * At most one scroll thread runs at a time; a new one starts only when the previous one has
     * finished.
     */
    private Thread scrollThread;

    private PagesAdapter adapter;

    /**
     * Pages passed to the latest startDrag.
     */
    private List dragPageHeaders;

    /**
     * Registers this object as both the drag and the touch listener of the grid, replacing any
     * listeners set before. Edge size and scroll speed are dimension resources, in pixels.
     */
    public GridViewPageDragController(final GridView gridView, final PageDragCallbacks callbacks) {
        this.gridView = gridView;
        this.gridView.setOnDragListener(this);
        this.gridView.setOnTouchListener(this);
        this.callbacks = callbacks;

        Resources r = this.gridView.getResources();
        this.edgeSize = r.getDimensionPixelSize(R.dimen.page_visualize_grid_edge_size);
        this.scrollSpeed = r.getDimensionPixelSize(R.dimen.page_visualize_grid_scroll_speed);
    }

    /**
     * Must be set before the first touch move over a page, since onTouch uses the adapter without
     * a null check.
     */
    public void setAdapter(PagesAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Packs the pages into the clip so any drop target can read them back. The "vo/page" type is
     * the one both drag listeners accept.
     */
    public void startDrag(View view, List pageHeaders) {
        dragPageHeaders = pageHeaders;
        Intent intent = new Intent();
        // Copied into an ArrayList because putParcelableArrayListExtra takes only that type. The
        // extra key must match the one read back in getPageHeaders here and in
        // ListViewNotebookDropController.
        intent.putParcelableArrayListExtra("com.zensatro.notesmobile.pageHeaders", new ArrayList<>(pageHeaders));
        ClipData.Item item1 = new ClipData.Item(intent);
        ClipData data = new ClipData(null, new String[] { "vo/page" }, item1);
        dragCount = pageHeaders.size();
        view.startDrag(data, new PageDragShadowBuilder(view.getContext(), dragCount), null, 0);
        dragging = true;
        dragView = view;
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        boolean result = false;
        switch (event.getAction()) {
        // onDragStarted runs for every drag, even one this grid then rejects. Returning false here
        // means the grid gets no location or drop events for that drag.
        case DragEvent.ACTION_DRAG_STARTED:
            callbacks.onDragStarted(dragView);
            // Only accept the drag if it has the matching MIME type.
            result = event.getClipDescription().hasMimeType("vo/page");
            break;
        case DragEvent.ACTION_DRAG_LOCATION:
            synchronized (dragY) {
                dragY = event.getY();
            }
            // Starts a scroll thread only when y is in an edge zone. A thread already running
            // picks up the new dragY on its next step.
            scrollIfNeeded(dragY);
            updateHoverView(event);
            break;
        case DragEvent.ACTION_DRAG_ENTERED:
        case DragEvent.ACTION_DRAG_EXITED:
            result = true;
            break;
        // The target view is null when the pages are dropped on empty grid space. Clearing
        // dragging here stops the scroll loop and keeps ACTION_DRAG_ENDED from reporting a second
        // drop.
        case DragEvent.ACTION_DROP:
            View hoverDraggedView = findViewAt((int) event.getX(), (int) event.getY());
            List headers = getPageHeaders(event.getClipData());
            if (hoveredView != null) {
                callbacks.onDragExited(hoveredView);
                hoveredView = null;
            }
            callbacks.onDrop(dragView, hoverDraggedView, headers);
            result = true;
            dragging = false;
            break;
        // Delivered at the end of every drag, including one that was already dropped here.
        case DragEvent.ACTION_DRAG_ENDED:
            if (dragging) {
                // The drag ended without a drop, so clear the hover and report an empty drop.
                if (hoveredView != null) {
                    callbacks.onDragExited(hoveredView);
                    hoveredView = null;
                }
                callbacks.onDrop(dragView, null, null);
                dragging = false;
            }
            result = true;
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * The thread keeps scrolling while y stays in a zone, so repeated location events do not start
     * more threads.
     */
    private void scrollIfNeeded(final float y) {
        if (isInScrollZone(y) && (scrollThread == null || !scrollThread.isAlive())) {
            scrollThread = new Thread(scrollRunnable);
            scrollThread.start();
        }
    }

    /**
     * Checks if the specified y location is within one of the auto scroll regions of the view.
     * 
     * @param y
     *            the y coordinate of the user's touch
     * @return {@code true} if it is within the top or bottom auto scroll region; {@code false} otherwise
     */
    final boolean isInScrollZone(final float y) {
        // Bounds are exclusive. With edgeSize 100 and height 1000 the zones are y < 100 and y >
        // 900. When the view is shorter than two edge sizes the zones overlap, and the top zone is
        // checked first.
        return isAboveZone(y) || isBelowZone(y);
    }

    /**
     * Checks if the specified y location is within the region that triggers auto scroll at the top of the view.
     * 
     * @param y
     *            the y coordinate of the user's touch
     * @return {@code true} if it is within the top auto scroll region; {@code false} otherwise
     */
    final boolean isAboveZone(final float y) {
        return y < edgeSize;
    }

    /**
     * Checks if the specified y location is within the region that triggers auto scroll at the bottom of the view.
     * 
     * @param y
     *            the y coordinate of the user's touch
     * @return {@code true} if it is within the bottom auto scroll region; {@code false} otherwise
     */
    final boolean isBelowZone(final float y) {
        return y > gridView.getMeasuredHeight() - edgeSize;
    }

    /**
     * Gets the number of pixels required to scroll the top of the grid.
     * 
     * @param y
     *            the y coordinate of the user's touch (which should be in the top auto scroll region).
     * @return the number of pixels to scroll
     */
    final int topScrollAmount(final float y) {
        // Scrolls faster nearer the edge. With edgeSize 100 and scrollSpeed 20: y 0 gives 20, y 50
        // gives 10, y 100 gives 0.
        return Math.round((1 - y / edgeSize) * scrollSpeed);
    }

    /**
     * Gets the number of pixels required to scroll the bottom of the grid.
     * 
     * @param y
     *            the y coordinate of the user's touch (which should be in the bottom auto scroll region).
     * @return the number of pixels to scroll
     */
    final int bottomScrollAmount(final float y) {
        // Mirrors topScrollAmount from the bottom edge. With height 1000, edgeSize 100 and
        // scrollSpeed 20: y 950 gives 10, y 1000 gives 20.
        return Math.round((1 - (gridView.getMeasuredHeight() - y) / edgeSize) * scrollSpeed);
    }

    /**
     * Determines whether the grid is completely scrolled to the bottom.
     * 
     * @return {@code true} if the grid is at the bottom scroll position; {@code false} otherwise
     */
    final boolean isAtBottom() {
        boolean result = false;
        // Only when the last adapter item is on screen. The grid counts as at the bottom when that
        // item's visible height equals the first child's full height, which assumes all rows are
        // equally tall.
        if (gridView.getLastVisiblePosition() >= gridView.getCount() - 1) {
            final int firstPos = 0;
            final View firstChild = gridView.getChildAt(firstPos);
            // getChildAt indexes only attached children, so the adapter position is made relative
            // to the first visible one.
            final int lastPos = gridView.getLastVisiblePosition() - gridView.getFirstVisiblePosition();
            final View lastChild = gridView.getChildAt(lastPos);
            if (lastChild != null) {
                Rect last = new Rect();
                lastChild.getGlobalVisibleRect(last);
                if (last.bottom - last.top == firstChild.getHeight()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Exits the old view before entering the new one, so callbacks always see balanced exit and
     * enter calls.
     */
    private void updateHoverView(DragEvent event) {
        View hoverDraggedView = findViewAt((int) event.getX(), (int) event.getY());
        if (hoverDraggedView != null && !hoverDraggedView.equals(hoveredView)) {
            if (hoveredView != null) {
                callbacks.onDragExited(hoveredView);
            }
            hoveredView = hoverDraggedView;
            callbacks.onDragEntered(hoveredView);
        } else if (hoverDraggedView == null) {
            // Not over a page, so clear any hover view.
            if (hoveredView != null) {
                callbacks.onDragExited(hoveredView);
                hoveredView = null;
            }
        }
    }

    /**
     * Find the child view under the x, y coordinates.
     * 
     * @param x
     *            x pos
     * @param y
     *            y pos
     * @return the child view under the position, or {@code null} if there is none
     */
    private View findViewAt(int x, int y) {
        // Hit rects are in the grid's coordinates, the same space as drag and touch event x and y.
        // The loop ends at the first missing child, because getChildAt returns null past the
        // attached children.
        View r = null;
        Rect hitRect = new Rect();

        for (int i = 0; i < gridView.getCount(); i++) {
            r = gridView.getChildAt(i);

            if (r != null) {
                r.getHitRect(hitRect);

                if (hitRect.contains(x, y)) {
                    return r;
                }
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * The class loader must be set before reading, so the Bundle can rebuild PageHeader objects.
     */
    private List getPageHeaders(ClipData clipData) {
        Bundle bundle = clipData.getItemAt(0).getIntent().getExtras();
        bundle.setClassLoader(PageHeader.class.getClassLoader());
        List headers = bundle.getParcelableArrayList("com.zensatro.notesmobile.pageHeaders");
        return headers;
    }

    /**
     * A drag starts only from a selected page. The "add pages" cell and unselected pages never
     * start one.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint = touchPoint(event);
            touchDownTime = event.getDownTime();

            // Stash down position and the page view under it.
            touchDownView = findViewAt((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Point touchPoint = touchPoint(event);
            long touchTime = event.getEventTime();

            // Check if we are still touching same view.
            View touchView = findViewAt((int) event.getX(), (int) event.getY());
            if (touchView != null && touchView.equals(touchDownView)) {

                // Get item from adapter at touched position.
                int position = gridView.getPositionForView(touchView);
                // We don't want to provide drag target for "add pages" button, so exit early.
                if (adapter.isAddPosition(position)) {
                    return false;
                }
                PageHeader header = (PageHeader) adapter.getItem(position);
                if (adapter.isPageSelected(header)) {
                    // Check if touch point has moved enough to start drag.
                    if (distanceSquared(touchDownPoint, touchPoint) > 250 /* pixel squared */) {
                        // Check if the touch has been held for long enough (250ms) to start drag.
                        if ((touchTime - touchDownTime) > 250) {
                            // Start drag.
                            List headers = adapter.getSelectedPageHeaders();
                            startDrag(touchView, headers);
                            // Reset touch point to start of drag.
                            // We don't want subsequent touch event to trigger another drag.
                            touchDownPoint = null;
                        }
                    }
                }
            }
        }
        // Always false, so the grid still handles the touch itself (scroll, click, selection).
        return false;
    }

    private Point touchPoint(MotionEvent event) {
        return new Point((int) event.getX(), (int) event.getY());
    }

    /**
     * Returns 0 when either point is null, so no drag can start again until the next ACTION_DOWN
     * sets touchDownPoint. Squares are compared to avoid a square root.
     */
    private double distanceSquared(Point p1, Point p2) {
        if (p1 == null || p2 == null) {
            return 0;
        }
        return Math.pow(p2.x - p1.x, 2) + Math.pow(p2.y - p1.y, 2);
    }

}
