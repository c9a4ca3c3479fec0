/*
 * Adapts search results for the popup list using two row kinds. A section title row has nonzero
 * flags holding a string resource id; a result card has zero flags. Every notifyDataSetChanged
 * sorts the shared items list with the comparator and inserts up to two title entries, unless a
 * touch on a card's menu button holds touchLock. A menu click expands one card and collapses the
 * previously expanded one. It slides the card's divider area open or closed by animating its
 * bottom margin, and the slide progress resizes the ListPopupWindow passed in through setPopup.
 * SearchBarController drives the adapter through resetHeaders, requestReset and setSelectedId.
 */
package com.zensatro.notesmobile.search.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.zensatro.msat.page.PageTransformImpl;
import com.zensatro.notesmobile.NotesMobileApplication;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.SearchResult;
import com.zensatro.notesmobile.feature.thumbnail.PageThumbnailLoader;
import com.zensatro.notesmobile.feature.thumbnail.ThumbnailMaker;
import com.zensatro.notesmobile.util.PageSizer;
import com.zensatro.notesmobile.widget.page.selection.HighlightView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class SearchResultAdapter extends ArrayAdapter<SearchResult> implements SlideProgressListener {

    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Holds the cards whose slide is running. bindResult leaves their expand state alone so that a
     * rebind mid-animation does not snap the margin.
     */
    final Set<ResultViewHolder> animatingHolders;
    private final PageThumbnailLoader pageThumbnailLoader;
    private final ViewSlideAnimation expandSlide;
    private final ViewSlideAnimation collapseSlide;
    private final List<RectF> highlightRects;
    private final Matrix scaleMatrix;
    private final String pageLabel;
    private final SearchResultComparator comparator;
    private final ThumbnailMaker thumbnailMaker;
    private final List<SearchResult> items;
    private final ThumbnailHandler thumbnailHandler = new ThumbnailHandler();
    /**
     * Locked on a menu button's ACTION_DOWN and unlocked on the next event from it. While it is
     * held, notifyDataSetChanged neither rearranges nor notifies.
     */
    final ReentrantLock touchLock;
    ListPopupWindow popup;
    /**
     * The popup height in pixels that a slide starts from, including the background padding.
     * onProgress adds the animated margin to it.
     */
    int extraHeight;
    ResizePopup resizeMode;
    /**
     * The card currently expanded; both fields are null when none is.
     */
    SearchResult expandedResult;
    ResultViewHolder expandedHolder;
    /**
     * Keys of the headerResults entries already inserted into items. resetHeaders clears it so
     * that the titles can be inserted again.
     */
    private Set<Integer> insertedHeaders;
    private SparseArray<SearchResult> headerResults;
    private Long selectedId;
    private PageTransformImpl pageTransform;
    /**
     * Set by requestReset and consumed by the next bind of position 1, which expands that card.
     */
    private boolean resetPending;
    private ResultViewHolder expandSlideHolder;
    private ResultViewHolder collapseSlideHolder;
    /**
     * A negative bottom margin that hides a collapsed card's divider area. It is minus the
     * thumbnail height at the page's aspect ratio, minus the card's bottom padding.
     */
    int collapsedMargin;
    /**
     * Returns false so that the button's click still fires after the lock bookkeeping.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touchLock.lock();
            } else if (touchLock.isLocked()) {
                touchLock.unlock();
            }
            return false;
        }
    };

    /**
     * The items list is the same one that ArrayAdapter holds, and arrangeItems sorts it and
     * inserts into it in place. initHeaders must run before the comparator is built, because the
     * comparator takes both header entries.
     */
    public SearchResultAdapter(Activity activity, List<SearchResult> items, ThumbnailMaker thumbnailMaker, PageThumbnailLoader pageThumbnailLoader) {
        super(activity, R.layout.result_item, items);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.scaleMatrix = new Matrix();
        this.highlightRects = new ArrayList<>();
        this.animatingHolders = new HashSet<>();
        this.expandSlide = new ViewSlideAnimation(300, this);
        this.collapseSlide = new ViewSlideAnimation(300, this);
        this.thumbnailMaker = thumbnailMaker;
        this.pageThumbnailLoader = pageThumbnailLoader;
        this.pageLabel = activity.getResources().getString(R.string.label_page);
        initHeaders();
        configureSizes(activity);
        comparator = new SearchResultComparator(headerResults.get(0), headerResults.get(1));
        touchLock = new ReentrantLock();
    }

    private void initHeaders() {
        insertedHeaders = new HashSet<>();
        headerResults = new SparseArray<>();
        headerResults.put(0, new SearchResult(R.string.header_document));
        headerResults.put(1, new SearchResult(R.string.header_other_document));
    }

    /**
     * The page height is multiplied before dividing so that integer division keeps precision. For
     * example, cards 200px wide and page bounds of 1000×1400 give -(200×1400/1000) = -280, and a
     * 16px padding makes it -296. The scale maps page coordinates to thumbnail pixels: a page 1000
     * wide and 200px cards give 0.2.
     */
    private void configureSizes(Context context) {
        final Rect bounds = PageSizer.getPageBounds();
        final RectF pageSize = PageSizer.getPageRectF(context);
        final int cardWidth = context.getResources().getDimensionPixelSize(R.dimen.thumbnailWidth);
        collapsedMargin = -(cardWidth * bounds.height() / bounds.width());
        collapsedMargin -= context.getResources().getDimensionPixelSize(R.dimen.card_padding_bottom);
        final float scale = cardWidth / pageSize.width();
        scaleMatrix.setScale(scale, scale);
    }

    /**
     * Returns the decor view height minus the theme's action bar size. onProgress uses it as the
     * ceiling for the popup height.
     */
    private int getAvailableHeight() {
        final View rootView = activity.getWindow().getDecorView();
        final TypedValue tv = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        final int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        return rootView.getHeight() - actionBarHeight;
    }

    @Override
    public int getViewTypeCount() {
        // The two types are section titles (0) and result cards (1), matching getItemViewType.
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * A notification skipped while the lock is held is not replayed. A later one, such as the one
     * at the end of each slide, rearranges the list.
     */
    @Override
    public void notifyDataSetChanged() {
        // Ignore notifications when list is in use
        if (!touchLock.isLocked()) {
            arrangeItems(items);
            super.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Section titles are disabled so that they cannot be selected or clicked.
        final int viewType = getItemViewType(position);
        return viewType != 0;
    }

    @Override
    public int getItemViewType(int position) {
        final SearchResult result = getItem(position);
        final int viewType;
        // Real results carry no flags. Header entries carry their title's string resource id as
        // flags.
        if (result.getFlags() == 0) {
            viewType = 1;
        } else {
            viewType = 0;
        }
        return viewType;
    }

    /**
     * Lets arrangeItems insert both section titles again on the next notification.
     */
    public void resetHeaders() {
        insertedHeaders.clear();
    }

    /**
     * Recycled views come from the same type, so each tag can be cast to that type's holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        final SearchResult item = getItem(position);
        switch (viewType) {
            case 0:
                if (convertView == null) {
                    convertView = createTitleView();
                }
                bindTitle(position, (TitleViewHolder) convertView.getTag(), item);
                break;
            case 1:
                if (convertView == null) {
                    convertView = createResultView();
                }
                bindResult(position, (ResultViewHolder) convertView.getTag(), item);
                break;
        }
        return convertView;
    }

    /**
     * Fills a recycled card: title, date, scaled highlights, thumbnail, menu behaviour, and expand
     * state.
     */
    private void bindResult(final int position, final ResultViewHolder holder, final SearchResult result) {
        // Page information
        final String page = pageLabel + " " + (result.getPage() + 1);
        final long notebookId = result.getNotebook().getId();
        final long strokeTime = result.getStartTime();
        // Cards from the selected notebook show only the page. Other cards prefix the page with
        // the notebook name.
        if (selectedId != null && selectedId == notebookId) {
            holder.title.setText(page);
        } else {
            holder.title.setText(result.getNotebook().getName() + " [" + page + "]");
        }
        // Page date
        holder.subtitle.setText(formatDateTime(result.getEndTime()));
        // Stroke highlights
        highlightRects.clear();
        // Highlights are mapped from page coordinates into thumbnail coordinates through
        // scaleMatrix, reusing one shared list.
        for (RectF originalRect : result.getHighlights()) {
            RectF transformedRect = new RectF();
            scaleMatrix.mapRect(transformedRect, originalRect);
            highlightRects.add(transformedRect);
        }
        holder.highlight.setHighlights(highlightRects, 0x5F00FF00);
        // Next item
        if (position < getCount() - 1) {
            if (getItemViewType(position + 1) == 0) {
                holder.container.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.VISIBLE);
            }
        } else {
            holder.container.setVisibility(View.VISIBLE);
        }
        // Thumbnail
        if (holder.thumbnailLoader != null) {
            thumbnailMaker.cancelRequest(holder.thumbnailLoader);
            holder.thumbnail.setImageBitmap(null);
        }
        final Bitmap pageThumbnail = pageThumbnailLoader.loadThumbnail(result.getNotebook(), false);
        holder.placeholder.setImageBitmap(pageThumbnail);
        // A negative stroke time means there is no stroke thumbnail, so only the page placeholder
        // shows. A cached thumbnail shows at once. Otherwise both images stay invisible while
        // thumbnailHandler receives the request enqueued with this holder.
        if (strokeTime >= 0) {
            if (thumbnailMaker.hasThumbnail(notebookId, strokeTime)) {
                final Bitmap thumbnail = thumbnailMaker.getCachedThumbnail(notebookId, strokeTime);
                holder.thumbnail.setImageBitmap(thumbnail);
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.placeholder.setVisibility(View.VISIBLE);
            } else {
                holder.thumbnail.setVisibility(View.INVISIBLE);
                holder.placeholder.setVisibility(View.INVISIBLE);
                holder.thumbnailLoader = thumbnailMaker.enqueue(notebookId, strokeTime, thumbnailHandler, holder);
            }
        } else {
            holder.thumbnail.setVisibility(View.INVISIBLE);
            holder.placeholder.setVisibility(View.VISIBLE);
        }
        holder.thumbnail.setTag(null);
        // Popup menu
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // padding
                final Rect padding = new Rect();
                popup.getBackground().getPadding(padding);
                final int popupPadding = padding.top + padding.bottom;
                // Card & popup behavior
                if (result == expandedResult) {
                    // Collapse
                    resizeMode = (expandedHolder != null) ? ResizePopup.DECREASE : ResizePopup.NONE;
                    if (resizeMode == ResizePopup.DECREASE) {
                        extraHeight = popupPadding + (popup.getListView().getHeight() + collapsedMargin);
                    }
                    collapseItem(holder, position, true);
                } else {
                    // Expand
                    resizeMode = (expandedHolder == null) ? ResizePopup.INCREASE : ResizePopup.NONE;
                    if (resizeMode == ResizePopup.INCREASE) {
                        extraHeight = popupPadding + popup.getListView().getHeight();
                    }
                    if (expandedHolder != null) {
                        collapseItem(expandedHolder, getPosition(expandedResult), true);
                    }
                    expandItem(holder, position, true);
                }
            }
        });
        holder.menuButton.setOnTouchListener(touchListener);
        // Expand
        if (!animatingHolders.contains(holder)) {
            if (result == expandedResult || (position == 1 && resetPending)) {
                expandItem(holder, position, false);
                if (resetPending) {
                    resetPending = false;
                }
            } else {
                collapseItem(holder, position, false);
            }
        }
    }

    private void bindTitle(final int position, final TitleViewHolder holder, final SearchResult result) {
        holder.title.setText(result.getFlags());
    }

    private View createResultView() {
        final View view = inflater.inflate(R.layout.result_item, null);
        final ResultViewHolder holder = new ResultViewHolder();
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
        holder.menuButton = (ImageButton) view.findViewById(R.id.imageButton);
        holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnailImageView);
        holder.placeholder = (ImageView) view.findViewById(R.id.pagePlaceholder);
        holder.divider = view.findViewById(R.id.divider);
        holder.container = view.findViewById(R.id.cardContainer);
        holder.highlight = (HighlightView) view.findViewById(R.id.highlights);
        if (pageTransform != null) {
            pageTransform.addListener(holder.highlight);
        }
        view.setTag(holder);
        return view;
    }

    private View createTitleView() {
        final View view = inflater.inflate(R.layout.result_header, null);
        view.setClickable(false);
        final TitleViewHolder holder = new TitleViewHolder();
        holder.title = (TextView) view.findViewById(R.id.headerTitle);
        view.setTag(holder);
        return view;
    }

    /**
     * Animated expansion starts from the collapsed margin and lets the slide open it. Without
     * animation, the divider simply appears with a zero margin.
     */
    private void expandItem(ResultViewHolder holder, int position, boolean animate) {
        if (position <= getCount()) {
            expandedResult = getItem(position);
            expandedHolder = holder;
            if (animate) {
                setBottomMargin(holder.divider, collapsedMargin);
                holder.divider.startAnimation(createExpandAnimation(holder));
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                setBottomMargin(holder.divider, 0);
            }
            holder.menuButton.setImageResource(R.drawable.ic_card_menu_close);
        }
    }

    /**
     * The expanded state is cleared only when this position holds the expanded result. Rebinding
     * some other card as collapsed leaves it intact.
     */
    final void collapseItem(ResultViewHolder holder, int position, boolean animate) {
        if (getPosition(expandedResult) == position) {
            expandedResult = null;
            expandedHolder = null;
        }
        if (animate) {
            setBottomMargin(holder.divider, 0);
            holder.divider.startAnimation(createCollapseAnimation(holder));
        } else {
            holder.divider.setVisibility(View.GONE);
            setBottomMargin(holder.divider, collapsedMargin);
        }
        holder.menuButton.setImageResource(R.drawable.ic_card_menu_open);
    }

    /**
     * One slide object is shared by all expansions. Attaching it to a new card removes the
     * previous card from animatingHolders, because that card's slide has been taken over. At the
     * end, onProgress(1f) applies the final height and the notification rebinds the rows.
     */
    private Animation createExpandAnimation(final ResultViewHolder holder) {
        if (expandSlideHolder != null && expandSlideHolder != holder) {
            animatingHolders.remove(expandSlideHolder);
        }
        expandSlideHolder = holder;
        expandSlide.attachView(holder.divider);
        expandSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animatingHolders.add(holder);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onProgress(1f);
                animatingHolders.remove(holder);
                notifyDataSetChanged();
            }
        });
        return expandSlide;
    }

    /**
     * Mirrors createExpandAnimation for collapsing, with its own shared slide and holder.
     */
    private Animation createCollapseAnimation(final ResultViewHolder holder) {
        if (collapseSlideHolder != null && collapseSlideHolder != holder) {
            animatingHolders.remove(collapseSlideHolder);
        }
        collapseSlideHolder = holder;
        collapseSlide.attachView(holder.divider);
        collapseSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animatingHolders.add(holder);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onProgress(1f);
                animatingHolders.remove(holder);
                notifyDataSetChanged();
            }
        });
        return collapseSlide;
    }

    /**
     * Assumes the divider sits in a LinearLayout.
     */
    private void setBottomMargin(View v, int bottomMarginPixels) {
        ((LinearLayout.LayoutParams) v.getLayoutParams()).bottomMargin = bottomMarginPixels;
    }

    /**
     * The second section title reads "other document" when no notebook is selected and "recent
     * documents" otherwise. The list is then re-sorted around the new id.
     */
    public void setSelectedId(Long notebookId) {
        if (selectedId != notebookId) {
            selectedId = notebookId;
            comparator.setCurrentId(notebookId);
            headerResults.get(1).setFlags(notebookId == null ? R.string.header_other_document : R.string.header_recent_documents);
            notifyDataSetChanged();
        }
    }

    public void setPageTransform(PageTransformImpl pageTransform) {
        this.pageTransform = pageTransform;
    }

    /**
     * Titles are inserted at the index of the first matching result in sorted order. The title
     * itself has nonzero flags, so the loop sees that result again at the next index, where its
     * title is already recorded. For example, [A selected, B other] becomes [H0, A, B] and then
     * [H0, A, H1, B].
     */
    private void arrangeItems(List<SearchResult> results) {
        Collections.sort(results, comparator);
        if (!insertedHeaders.contains(0) || !insertedHeaders.contains(1)) {
            for (int i = 0; i < results.size(); i++) {
                SearchResult result = results.get(i);
                if (result.getFlags() == 0) {
                    long notebookId = result.getNotebook().getId();
                    if (Long.valueOf(notebookId).equals(selectedId) && !insertedHeaders.contains(0)) {
                        insertedHeaders.add(0);
                        results.add(i, headerResults.get(0));
                    } else if (!Long.valueOf(notebookId).equals(selectedId) && !insertedHeaders.contains(1)) {
                        insertedHeaders.add(1);
                        results.add(i, headerResults.get(1));
                    }
                }
            }
        }
    }

    public void requestReset() {
        resetPending = true;
    }

    /**
     * Uses the device's locale date and time formats, joined by a space.
     */
    private static String formatDateTime(long time) {
        final Date date = new Date(time);
        final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(NotesMobileApplication.getAppContext());
        final DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(NotesMobileApplication.getAppContext());
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }

    public void setPopup(ListPopupWindow popup) {
        this.popup = popup;
    }

    /**
     * The height is -collapsedMargin × progress + extraHeight, capped at the available height;
     * DECREASE reverses the progress. For example, a margin of -296, progress 0.5 and extraHeight
     * 520 give 148 + 520 = 668.
     */
    @Override
    public void onProgress(float progress) {
        if (resizeMode != ResizePopup.NONE) {
            if (resizeMode == ResizePopup.INCREASE) {
                // Ok already on progress
            } else if (resizeMode == ResizePopup.DECREASE) {
                progress = 1f - progress;
            } else {
                progress = 0f;
            }
            int diff = (int) (-collapsedMargin * progress);
            diff += extraHeight;
            diff = Math.min(getAvailableHeight(), diff);
            popup.setHeight(diff);
            popup.postShow();
        }
    }

    /**
     * NONE leaves the popup height untouched during a slide.
     */
    enum ResizePopup {NONE, INCREASE, DECREASE}
}
