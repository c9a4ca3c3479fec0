/*
 * Drives a page thumbnail grid for one notebook, with a cell per page plus one trailing cell that
 * acts as an add-page button. Each page cell shows its 1-based number and a background bitmap from
 * the PageThumbnailLoader. It then shows a cached thumbnail, a thumbnail queued on the
 * ThumbnailMaker, or, for the highlighted page, a DisplayView added to the DisplayViewRefresher.
 * That DisplayView is removed again when the grid recycles the cell. Selection is a set of page
 * positions; together with the highlight and the drag controller's dragging flag it decides each
 * cell's background, border and visibility. setController must be called before the first page
 * cell is bound.
 */
package com.zensatro.notesmobile.widget.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatro.msat.view.DisplayView;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.GridViewPageDragController;
import com.zensatro.notesmobile.feature.thumbnail.PageThumbnailLoader;
import com.zensatro.notesmobile.feature.thumbnail.ThumbnailMaker;
import com.zensatro.notesmobile.feature.thumbnail.ThumbnailRequest;
import com.zensatro.notesmobile.manager.view.page.DisplayViewRefresher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PagesAdapter extends ArrayAdapter implements AbsListView.RecyclerListener {

    /**
     * Type 1 is used only for the last position. getViewTypeCount returns 2, so the grid keeps
     * separate recycle pools and never passes an add view to a page cell.
     */
    private static final int ITEM_VIEW_TYPE_REGULAR = 0;
    private static final int ITEM_VIEW_TYPE_ADD = 1;

    private final Context context;
    private final ThumbnailMaker thumbnailLoader;
    private final DisplayViewRefresher linkedViewManager;
    private final PageThumbnailLoader thumbnailCache;
    private NotebookHeader notebook;

    private final LayoutInflater inflater;
    /**
     * The same instance is passed to every enqueue call, together with the requesting cell's
     * holder.
     */
    private final ThumbnailLoadHandler viewCache = new ThumbnailLoadHandler();
    /**
     * Holds page positions taken from PageHeader.getPosition, not page ids. getSelectedPageHeaders
     * uses these values directly as adapter indexes.
     */
    private final HashSet<Integer> selectedIds = new HashSet<>();
    private final Drawable selectedForeground;
    private final int selectedColor;
    private final int selectableBackground;

    private PageHeaderSelectionListener listener;
    private GridViewPageDragController controller;
    /**
     * -1 means no page is highlighted, since no adapter position is negative.
     */
    private int highlightedPosition = -1;


    public PagesAdapter(Context context, NotebookHeader notebook,
                        DisplayViewRefresher linkedViewManager, ThumbnailMaker thumbnailLoader,
                        PageThumbnailLoader thumbnailCache, List pages) {
        super(context, R.layout.grid_item_thumbnail, pages);
        this.context = context;
        this.thumbnailLoader = thumbnailLoader;
        this.linkedViewManager = linkedViewManager;
        this.thumbnailCache = thumbnailCache;
        this.notebook = notebook;

        inflater = LayoutInflater.from(this.context);

        Resources resources = getContext().getResources();
        selectedForeground = resources.getDrawable(R.drawable.selector_border);
        selectedColor = resources.getColor(R.color.page_thumbnail_highlighted);
        selectableBackground = resolveThemeAttribute(android.R.attr.selectableItemBackground);
    }


    @Override
    public int getViewTypeCount() {
        return 2; // item, add
    }


    @Override
    public int getItemViewType(int position) {
        // The add cell is always the last position and exists even for an empty notebook. With 3
        // pages, getCount is 4 and position 3 is the add cell.
        if (position == getCount() - 1) {
            return ITEM_VIEW_TYPE_ADD;
        }
        else {
            return ITEM_VIEW_TYPE_REGULAR;
        }
    }


    @Override
    public void onMovedToScrapHeap(View view) { // called by the list / grid view when a view is recycled
        // Add cells carry no tag, so only page cells reach the removeView call. A recycled page
        // cell is taken off the linked-view manager before it is rebound to another position.
        if (linkedViewManager != null && view.getTag() != null) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder) view.getTag();
            linkedViewManager.removeView(holder.itemThumbnailLinked);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        switch (getItemViewType(position)) {
            case ITEM_VIEW_TYPE_REGULAR:
                // The grid recycles per view type, so a non-null convertView here is a page cell
                // that carries a ThumbnailViewHolder tag.
                view = convertView == null ? createItemView() : convertView;
                bindItem(position, view);
                break;

            case ITEM_VIEW_TYPE_ADD:
                view = convertView == null ? createAddView() : convertView;
                bindAddView(view);
                break;

            default:
                view = convertView;
                break;
        }
        return view;
    }


    @Override
    public int getCount() {
        // This is one more than the number of pages. The base getItem is valid only for the
        // positions before the last, so getItem must not be called for the add position.
        return super.getCount() + 1; // add "new page" button
    }


    public boolean isAddPosition(int position) {
        return getItemViewType(position) == ITEM_VIEW_TYPE_ADD;
    }


    private void bindItem(int position, View view) {
        PageHeader page = (PageHeader) getItem(position);

        ThumbnailViewHolder holder = (ThumbnailViewHolder) view.getTag();

        // Update page index display
        holder.itemPagePosition.setVisibility(View.VISIBLE);
        // The displayed number is 1-based, so a page at position 0 shows "1".
        holder.itemPagePosition.setText(String.valueOf(page.getPosition() + 1));

        // Reset thumbnail
        if (holder.thumbnailTask != null) {
            thumbnailLoader.cancelRequest(holder.thumbnailTask);
            holder.itemThumbnail.setImageBitmap(null);
        }

        // Load background and set visibility / visible bitmap
        Bitmap background = thumbnailCache.loadThumbnail(notebook, position, true);
        holder.itemThumbnailBackground.setImageBitmap(background);

        // Set background / border if highlighted or selected
        applyItemState(holder, page, position, view);

        // If this page is highlighted, show the linked DisplayView, otherwise the thumbnail
        if (position == highlightedPosition) {
            this.linkedViewManager.addView(holder.itemThumbnailLinked);
            holder.itemThumbnailLinked.setVisibility(View.VISIBLE);
            holder.itemThumbnail.setVisibility(View.INVISIBLE);
            holder.itemThumbnailBackground.setVisibility(View.VISIBLE);
        }
        else {
            holder.itemThumbnailLinked.setVisibility(View.GONE);

            // Display thumbnail if available, otherwise load it
            long pageId = page.getId();
            // A negative id marks a page that is not saved yet. There is nothing to fetch, so the
            // cell shows only the background.
            if (pageId >= 0) { // page saved => thumbnails available
                long notebookId = notebook.getId();
                if (thumbnailLoader.hasThumbnail(notebookId, pageId)) { // thumbnail in cache => immediate display
                    // View not loading anymore, set final thumbnail and make it visible
                    Bitmap bitmap = thumbnailLoader.getCachedThumbnail(notebookId, pageId);
                    holder.itemThumbnail.setImageBitmap(bitmap);
                    holder.itemThumbnail.setVisibility(View.VISIBLE);
                    holder.itemThumbnailBackground.setVisibility(View.VISIBLE);
                }
                else { // thumbnail not cached yet
                    // While loading, both images are hidden so no stale picture is shown. The
                    // returned request is stored in the holder so a later bind of this cell can
                    // cancel it.
                    holder.itemThumbnail.setVisibility(View.INVISIBLE);
                    holder.itemThumbnailBackground.setVisibility(View.INVISIBLE);

                    // Load thumbnail on background thread
                    holder.thumbnailTask = thumbnailLoader.enqueue(notebookId, pageId, viewCache, holder);
                }
            }
            else { // page not yet saved => display blank page
                holder.itemThumbnail.setVisibility(View.INVISIBLE);
                holder.itemThumbnailBackground.setVisibility(View.VISIBLE);
            }
        }

        // Hide selected pages while they are being dragged
        if (controller.isDragging() && isPageSelected(page)) {
            view.setVisibility(View.INVISIBLE);
        }
        else {
            view.setVisibility(View.VISIBLE);
        }
    }


    private void applyItemState(ThumbnailViewHolder holder, PageHeader page, int position, View view) {
        // The highlight colour applies only when nothing is selected. Otherwise a selected page
        // gets the border foreground and no colour, and an unselected page gets the theme's
        // selectable background. For example, with page 2 highlighted and page 5 selected, page 2
        // gets the selectable background, not the highlight.
        if (!hasSelection() && position == highlightedPosition) {
            view.setBackgroundColor(selectedColor);
            holder.itemThumbnailWrapper.setForeground(null);
        }
        else {
            if (isPageSelected(page)) {
                view.setBackgroundColor(0);
                holder.itemThumbnailWrapper.setForeground(selectedForeground);
            }
            else {
                holder.itemThumbnailWrapper.setForeground(null);

                // Restore background (otherwise previous color can remain)
                setBackgroundResourceKeepPadding(view, selectableBackground);
            }
        }
    }


    private void bindAddView(View view) {
        ImageView background = (ImageView) view.findViewById(R.id.item_thumbnail_background);

        Bitmap bitmap = thumbnailCache.loadThumbnail(notebook, false);
        background.setImageBitmap(bitmap);

        // The add cell is set to unfocusable, not activated and not selected on every bind, so it
        // never shows a choice state left on the view.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        view.setActivated(false);
        view.setSelected(false);
    }


    /**
     * setBackgroundResource can replace the view's padding with the drawable's own padding. The
     * four values are therefore saved before the call and restored after it.
     */
    private void setBackgroundResourceKeepPadding(View view, int resId) {
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();

        view.setBackgroundResource(resId);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }


    private View createItemView() {
        View view = inflater.inflate(R.layout.grid_item_thumbnail, null);

        ThumbnailViewHolder holder = new ThumbnailViewHolder();
        holder.itemPagePosition = (TextView) view.findViewById(R.id.item_page_position);
        holder.itemThumbnail = (ImageView) view.findViewById(R.id.item_thumbnail);
        holder.itemThumbnailLinked = (DisplayView) view.findViewById(R.id.item_thumbnail_linked);
        holder.itemThumbnailBackground = (ImageView) view.findViewById(R.id.item_thumbnail_background);
        holder.itemThumbnailWrapper = (FrameLayout) view.findViewById(R.id.item_thumbnail_wrapper);

        // bindItem and onMovedToScrapHeap read this tag back; the add view gets no tag.
        view.setTag(holder);

        return view;
    }


    private View createAddView() {
        return inflater.inflate(R.layout.grid_item_add_page, null);
    }


    /**
     * Returns the resource id that the theme attribute resolves to, following references. The
     * result is 0 when the theme does not resolve the attribute to a resource.
     */
    public int resolveThemeAttribute(int attr) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(attr, outValue, true);
        return outValue.resourceId;
    }


    public void setListener(PageHeaderSelectionListener listener) {
        this.listener = listener;
    }


    public void setController(GridViewPageDragController controller) {
        this.controller = controller;
    }


    // --------------------------------------------------------------------------------
    // Features for page selection
    // --------------------------------------------------------------------------------


    public void togglePage(PageHeader page) {
        // Selection is keyed by position: selecting adds the page's position and deselecting
        // removes it.
        setPageSelected(page, !isPageSelected(page));
    }


    public boolean isPageSelected(PageHeader page) {
        return selectedIds.contains(page.getPosition());
    }


    public Set getSelectedIds() {
        // Returns the live set, not a copy; clearSelection relies on this to clear it in place.
        return selectedIds;
    }


    public List getSelectedPageHeaders() {
        List selectedPageHeaders = new ArrayList();
        // HashSet iteration order is not guaranteed, so the returned list need not follow page
        // order.
        for (Integer id : selectedIds) {
            PageHeader page = (PageHeader) getItem(id);
            selectedPageHeaders.add(page);
        }
        return selectedPageHeaders;
    }


    public void setSelectedPages(List pages) {
        // Replaces the whole selection without notifying the grid, so a redraw has to be requested
        // separately.
        selectedIds.clear();
        for (PageHeader page : (List<PageHeader>) pages) {
            selectedIds.add(page.getPosition());
        }
    }


    private boolean hasSelection() {
        return selectedIds.size() > 0;
    }


    public void clearSelection() {
        Set selection = getSelectedIds();
        // Notifies only when something was selected, which avoids a needless grid redraw.
        if (selection.size() > 0) {
            selection.clear();
            notifyDataSetChanged();
        }
    }


    private void setPageSelected(PageHeader page, boolean isSelected) {
        if (isSelected) {
            selectedIds.add(page.getPosition());
        }
        else {
            selectedIds.remove(page.getPosition());
        }

        // The listener receives the page, its new state and the new selection size, for example 3
        // after a third page is added. The grid redraw happens in the same branch.
        if (listener != null) {
            listener.onSelectionChanged(page, isSelected, selectedIds.size());
            notifyDataSetChanged();
        }
    }


    // --------------------------------------------------------------------------------
    // Features for editor page registration
    // --------------------------------------------------------------------------------


    public void setHighlightedPosition(int index) {
        // Rebinding all cells moves the DisplayView and highlight colour to the new position and
        // clears them from the old one.
        highlightedPosition = index;
        notifyDataSetChanged();
    }


    public void setNotebook(NotebookHeader notebook) {
        // Does not redraw by itself. Later binds use the new notebook for backgrounds and
        // thumbnail ids.
        this.notebook = notebook;
    }


    /**
     * The view references are set once in createItemView and kept as the view tag. thumbnailTask
     * outlives a bind so the next bind of the same cell can cancel it.
     */
    public static class ThumbnailViewHolder implements Serializable {

        private static final long serialVersionUID = -7515423113716540118L;


        public TextView itemPagePosition;
        public ImageView itemThumbnail;
        public DisplayView itemThumbnailLinked;
        public ImageView itemThumbnailBackground;
        public FrameLayout itemThumbnailWrapper;

        public ThumbnailRequest thumbnailTask; // used to cancel running thumbnail tasks
    }
}
