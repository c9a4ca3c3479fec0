package com.zensatro.notesmobile.controller;

import android.content.ClipData;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.DragEvent;
import android.view.View;
import android.widget.ListView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;

import java.util.List;

/**
 * Extends the drag and drop functionality of Android to notebook list view. Provides auto scroll on drag at edge of
 * view.
 */
public class ListViewNotebookDropController implements View.OnDragListener {

    /**
     * Read by ListScrollRunnable to decide whether to keep scrolling.
     */
    boolean dragging;

    private View hoveredView;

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

    /**
     * May be null; a drop is then still reported as handled but does nothing.
     */
    private NotebookDropListener dropListener;

    /** This is put here to avoid creating a new Runnable object for each scroll step. */
    private final Runnable scrollRunnable = new ListScrollRunnable(this);

    /**
     * Package-private so ListScrollRunnable can scroll it.
     */
    final ListView listView;

    /**
     * Must be set before a drag moves over the list, since hover handling calls it without a null
     * check.
     */
    ListDropCallbacks dropCallbacks;

    /**
     * Static and built at class load, so it runs posted hover timers on the looper of the thread
     * that first loads this class.
     */
    private static final Handler mainHandler = new Handler();

    private Thread scrollThread;

    /**
     * The one pending hover timer; it is replaced each time a new row is hovered.
     */
    private Runnable hoverRunnable;

    /**
     * Leaves the drop listener and callbacks unset; use the three-argument constructor or the
     * setter to supply them.
     */
    public ListViewNotebookDropController(final ListView listView) {
        this.listView = listView;
        this.listView.setOnDragListener(this);

        Resources resources = this.listView.getResources();
        this.edgeSize = resources.getDimensionPixelSize(R.dimen.page_visualize_grid_edge_size);
        this.scrollSpeed = resources.getDimensionPixelSize(R.dimen.page_visualize_grid_scroll_speed);
    }

    public ListViewNotebookDropController(ListView listView, NotebookDropListener listener, ListDropCallbacks callbacks) {
        this(listView);
        this.dropListener = listener;
        this.dropCallbacks = callbacks;
    }

    public void setDropListener(NotebookDropListener listener) {
        this.dropListener = listener;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        boolean result = false;
        switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:
            // A drag with no clip description is rejected before the MIME type check.
            if (event.getClipDescription() == null) {
                result = false;
            } else {
                // Only accept the drag if it has the matching MIME type.
                result = event.getClipDescription().hasMimeType("vo/page");
            }
            break;
        case DragEvent.ACTION_DRAG_LOCATION:
            synchronized (dragY) {
                dragY = event.getY();
            }
            scrollIfNeeded(dragY);
            updateHoverView(event);
            result = true;
            break;
        case DragEvent.ACTION_DROP:
            // Cancels the hover timer first, so onHoverExpired cannot fire after the drop.
            cancelHover();

            View hoverDraggedView = findViewAt((int) event.getX(), (int) event.getY());
            if (hoverDraggedView != null && dropListener != null) {
                List headers = getPageHeaders(event.getClipData());
                int listPos = listView.getPositionForView(hoverDraggedView);
                NotebookHeader header = (NotebookHeader) listView.getItemAtPosition(listPos);
                // The source notebook is taken from the first page, so the clip must hold at least
                // one page.
                NotebookHeader sourceNotebook = ((PageHeader)headers.get(0)).getNotebook();
                // Ignore a drop on the checked notebook the pages came from.
                if(!(listView.isItemChecked(listPos) && header.getId() == sourceNotebook.getId())) {
	                dropListener.onPagesDropped(header, headers);
                }
            }
            clearHover();
            result = true;
            break;
        // Leaving the list clears the hover highlight and any pending hover timer.
        case DragEvent.ACTION_DRAG_EXITED:
            clearHover();
            cancelHover();
            result = true;
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * The class loader must be set before reading, so the Bundle can rebuild PageHeader objects.
     * The key must match the one used in GridViewPageDragController.startDrag.
     */
    private List getPageHeaders(ClipData clipData) {
        Bundle bundle = clipData.getItemAt(0).getIntent().getExtras();
        bundle.setClassLoader(PageHeader.class.getClassLoader());
        List headers = bundle.getParcelableArrayList("com.zensatro.notesmobile.pageHeaders");
        return headers;
    }

    private void updateHoverView(DragEvent event) {
        View hoverDraggedView = findViewAt((int) event.getX(), (int) event.getY());
        if (hoverDraggedView != null && !hoverDraggedView.equals(hoveredView)) {
            if (hoveredView != null) {
                dropCallbacks.onDragExited(hoveredView);
            }
            hoveredView = hoverDraggedView;
            dropCallbacks.onDragEntered(hoveredView);
            // The timer restarts only when the drag moves to a different row; staying on one row
            // lets it run out.
            scheduleHover(hoveredView);
        } else if (hoverDraggedView == null) {
            // Not over a notebook drop target, so clear any hover.
            if (hoveredView != null) {
                dropCallbacks.onDragExited(hoveredView);
                hoveredView = null;
            }
            cancelHover();
        }
    }

    private void clearHover() {
        if (hoveredView != null) {
            dropCallbacks.onDragExited(hoveredView);
            hoveredView = null;
        }
    }

    /**
     * Posts a 1000 ms timer for the view after removing any earlier one, so at most one is
     * pending.
     */
    private void scheduleHover(View view) {
        if (hoverRunnable != null) {
            mainHandler.removeCallbacks(hoverRunnable);
        }
        hoverRunnable = new HoverExpiredRunnable(this, view);
        mainHandler.postDelayed(hoverRunnable, 1000);
    }

    /**
     * The hoverRunnable reference is kept; removing a runnable that already ran has no effect.
     */
    final void cancelHover() {
        if (hoverRunnable != null) {
            mainHandler.removeCallbacks(hoverRunnable);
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
    private View findViewAt(final int x, final int y) {
        // Hit rects are in the list's coordinates, the same space as drag event x and y. The loop
        // ends at the first missing child, because getChildAt returns null past the attached
        // children.
        View r = null;
        Rect hitRect = new Rect();

        for (int i = 0; i < listView.getCount(); i++) {
            r = listView.getChildAt(i);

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
     * Starts a thread only when y is in an edge zone and no earlier scroll thread is still alive.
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
        return y > listView.getMeasuredHeight() - edgeSize;
    }

    /**
     * Gets the number of pixels required to scroll the top of the list.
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
     * Gets the number of pixels required to scroll the bottom of the list.
     *
     * @param y
     *            the y coordinate of the user's touch (which should be in the bottom auto scroll region).
     * @return the number of pixels to scroll
     */
    final int bottomScrollAmount(final float y) {
        // With height 1000, edgeSize 100 and scrollSpeed 20: y 950 gives 10, y 1000 gives 20.
        return Math.round((1 - (listView.getMeasuredHeight() - y) / edgeSize) * scrollSpeed);
    }

    /**
     * Determines whether the list is completely scrolled to the bottom.
     *
     * @return {@code true} if the list is at the bottom scroll position; {@code false} otherwise
     */
    final boolean isAtBottom() {
        boolean result = false;
        // The list counts as at the bottom when the last item is on screen and its visible height
        // equals the first child's full height, which assumes equal row heights.
        if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {
            final int firstPos = 0;
            final View firstChild = listView.getChildAt(firstPos);
            final int lastPos = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
            final View lastChild = listView.getChildAt(lastPos);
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

}
