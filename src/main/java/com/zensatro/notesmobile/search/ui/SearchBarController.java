/*
 * Ties an AmazingSearchView to a ListPopupWindow that lists search results under a status header
 * and, optionally, above a clear footer. The constructor inflates the header. setAdapter and
 * attachView must both run before showSearch, hideSearch or showPopup, because those methods use
 * the adapter, the search view and the footer. Query text events go to an optional listener, and
 * each text change dismisses an open popup. showSearch and hideSearch move the header between
 * searching and results states. The expanded flag and selectedId decide whether the popup is
 * rebuilt, whether adapter state is reset and whether the footer's clear view shows.
 */
package com.zensatro.notesmobile.search.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.SearchResult;
import com.zensatro.test.util.DisplayUtils;
import com.zensatro.notesmobile.widget.AmazingSearchView;
import com.zensatro.notesmobile.widget.AmazingSearchView.OnExpandCollapseListener;

public class SearchBarController implements OnQueryTextListener, OnExpandCollapseListener {

    SearchResultAdapter adapter;
    ResultSelectionListener listener;
    AmazingSearchView searchView;
    SearchQueryCallback queryCallback;
    /**
     * Set by the footer's clear click and reset at the end of hideSearch, so it lasts one search
     * cycle. While it is true, showSearch keeps the open popup and the adapter's inserted headers.
     * hideSearch then hides the clear view and skips requesting an adapter reset.
     */
    boolean expanded;
    FooterHolder footerHolder;
    final ListPopupWindow popup;
    private final Context context;
    private final Activity activity;
    private CompletionListener popupListener;
    private boolean altHint;
    /**
     * A value of -1 means no notebook is selected. Any other value lets showPopup add the footer
     * and hideSearch show the clear view.
     */
    private long selectedId = -1;
    private View headerView;
    private View footerView;
    private OnQueryTextListener queryListener;
    private HeaderHolder headerHolder;
    private SearchStateListener expandListener;

    /**
     * Only the header is inflated here; the footer is inflated in attachView.
     */
    public SearchBarController(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        popup = new ListPopupWindow(this.activity);
        inflateHeader();
    }

    /**
     * The hint is read from altHint here, so setAltHint only has an effect when it is called
     * before this method.
     */
    public void attachView(AmazingSearchView searchView) {
        if (searchView != null) {
            this.searchView = searchView;
        } else {
            throw new IllegalArgumentException("SearchView cannot be null.");
        }
        configurePopup();
        inflateFooter();
        searchView.setQueryHint(context.getString(altHint ? R.string.action_search_hint_alt : R.string.action_search_hint));
        searchView.setOnQueryTextListener(this);
        searchView.setOnExpandCollapseListener(this);
    }

    /**
     * Runs from attachView and again on each non-expanded showSearch, which replaces the click
     * listener each time. The width is the smaller of 400dp and the display width in pixels. For
     * example, at density 2 the 400dp limit is 800px, so a 720px-wide display gets 720px.
     */
    private void configurePopup() {
        final int popupPadding = searchView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.search_popup_offset);
        popup.setHeight(ListPopupWindow.WRAP_CONTENT);
        popup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        popup.setAnchorView(searchView);
        popup.setVerticalOffset(popupPadding);
        popup.setWidth(Math.min((int) DisplayUtils.dpToPx(400, activity), getPopupWidth(activity.getWindowManager())));
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (listener != null) {
                    // Position 0 is the header view
                    SearchResult result = (position > 0) ? adapter.getItem(position - 1) : null;
                    listener.onResultSelected(result);
                }
            }
        });
    }

    /**
     * The header is inflated without a parent so showPopup can later add it to the popup's list.
     */
    private void inflateHeader() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_view, null);
        headerHolder = new HeaderHolder(this);
        headerHolder.progressBar = (ProgressBar) headerView.findViewById(R.id.progressBar);
        headerHolder.icon = (ImageView) headerView.findViewById(R.id.searchIcon);
        headerHolder.label = (TextView) headerView.findViewById(R.id.searchLabel);
        headerHolder.actionButton = (ImageButton) headerView.findViewById(R.id.actionButton);
        headerHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderButtonClick();
            }
        });
    }

    /**
     * A tap on the clear view marks the next cycle as expanded so the popup and its headers stay
     * in place. It then reruns the current query through queryCallback, which must be set before
     * the footer can be tapped.
     */
    private void inflateFooter() {
        footerView = LayoutInflater.from(activity).inflate(R.layout.clear_search, popup.getListView(), false);
        footerHolder = new FooterHolder(this);
        footerHolder.clearView = footerView.findViewById(R.id.clearView);
        footerHolder.clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = true;
                footerHolder.clearView.setVisibility(View.GONE);
                // Undoes any fixed height that the adapter's onProgress applied while resizing for
                // a card.
                popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                queryCallback.onQueryChanged(searchView.getQuery());
                popup.postShow();
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns false when no listener is set, which leaves the submit to the search view's
        // default handling.
        return queryListener != null && queryListener.onQueryTextSubmit(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each edit hides the results of the previous query until showSearch reopens the popup.
        if (popup.isShowing()) {
            popup.dismiss();
        }
        return queryListener != null && queryListener.onQueryTextChange(newText);
    }

    /**
     * Switches the header to the searching state, with a spinner and a cancel button. Outside an
     * expanded cycle, it also re-anchors and shows the popup and clears the adapter's inserted
     * headers, so section titles are inserted again for the new results. It hides the keyboard
     * last, using the search view's window token.
     */
    public void showSearch() {
        if (!expanded) {
            // Initialize popup content
            configurePopup();
            showPopup();
        }
        // Configure header and footer
        final int label = R.string.status_searching;
        headerHolder.icon.setVisibility(View.GONE);
        headerHolder.actionButton.setVisibility(View.VISIBLE);
        headerHolder.progressBar.setVisibility(View.VISIBLE);
        headerHolder.label.setText(label);
        footerHolder.clearView.setVisibility(View.GONE);
        // Reset headers
        if (!expanded) {
            adapter.resetHeaders();
        }
        hideKeyboard();
    }

    /**
     * Chooses the summary label from the adapter count: zero rows gives the no-results text,
     * anything else gives the results text. Outside an expanded cycle, it asks the adapter to
     * expand the card at position 1 on its next bind.
     */
    public void hideSearch() {
        final int label;
        if (adapter.getCount() == 0) {
            label = R.string.status_no_results;
        } else {
            label = R.string.status_results;
        }
        headerHolder.icon.setVisibility(View.VISIBLE);
        headerHolder.actionButton.setVisibility(View.GONE);
        headerHolder.progressBar.setVisibility(View.GONE);
        headerHolder.label.setText(label);
        // The clear view shows only when a notebook is selected and this is not an expanded cycle.
        footerHolder.clearView.setVisibility((selectedId != -1 && !expanded) ? View.VISIBLE : View.GONE);
        if (!expanded) {
            adapter.requestReset();
        }
        // Ends the expanded cycle whichever branch was taken.
        expanded = false;
    }

    /**
     * Notifies the popup listener before showing the cancelling text. The spinner is made
     * INVISIBLE rather than GONE, so it keeps its space in the header.
     */
    public void onHeaderButtonClick() {
        if (popupListener != null) {
            popupListener.onComplete();
        }
        headerHolder.icon.setVisibility(View.GONE);
        headerHolder.actionButton.setVisibility(View.GONE);
        headerHolder.progressBar.setVisibility(View.INVISIBLE);
        headerHolder.label.setText(R.string.status_cancelling);
        footerHolder.clearView.setVisibility(View.GONE);
    }

    /**
     * Iconifies the search view, then takes the same cancel path as the header button.
     */
    public void collapseSearch() {
        searchView.setIconified(true);
        onHeaderButtonClick();
    }

    public void setAltHint(boolean altHint) {
        this.altHint = altHint;
    }

    /**
     * The popup is shown first so that its list view exists. Header and footer are added only when
     * one of them is missing, and the footer is added only when a notebook is selected. The
     * adapter is detached around the additions and then set again, so the list is rebuilt with
     * them.
     */
    public void showPopup() {
        popup.show();

        if (popup.getListView().getHeaderViewsCount() == 0 || popup.getListView().getFooterViewsCount() == 0) {
            popup.setAdapter(null);
            if (popup.getListView().getHeaderViewsCount() == 0) {
                popup.getListView().addHeaderView(headerView);
            }
            if (popup.getListView().getFooterViewsCount() == 0 && selectedId != -1) {
                popup.getListView().addFooterView(footerView);
            }
            popup.setAdapter(adapter);
            popup.getListView().setDivider(null);
        }
        popup.postShow();
    }

    /**
     * Hands over the popup so the adapter can resize it while cards slide open or closed.
     */
    public void setAdapter(SearchResultAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setPopup(popup);
    }

    /**
     * The argument is unboxed into a long, so it must not be null. When no adapter is set yet, the
     * id is only stored; setAdapter does not pass it on later.
     */
    public void setSelectedId(Long notebookId) {
        this.selectedId = notebookId;
        if (adapter != null) {
            adapter.setSelectedId(notebookId);
        }
    }

    public long getSelectedId() {
        return selectedId;
    }

    /**
     * Both branches return the default display's width in pixels. The Point-based call is used
     * from API 13.
     */
    @SuppressWarnings("deprecation")
    private static int getPopupWidth(WindowManager wm) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) ? getDisplayWidthApi13(wm) : getDisplayWidthLegacy(wm);
    }

    @TargetApi(13)
    private static int getDisplayWidthApi13(WindowManager wm) {
        final Display display = wm.getDefaultDisplay();
        final Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize.x;
    }

    private static int getDisplayWidthLegacy(WindowManager wm) {
        return wm.getDefaultDisplay().getWidth();
    }

    private void hideKeyboard() {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    public void setListener(ResultSelectionListener listener) {
        this.listener = listener;
    }

    public void setQueryListener(OnQueryTextListener queryListener) {
        this.queryListener = queryListener;
    }

    public void setQueryCallback(SearchQueryCallback queryCallback) {
        this.queryCallback = queryCallback;
    }

    public void setPopupListener(CompletionListener popupListener) {
        this.popupListener = popupListener;
    }

    public void setExpandListener(SearchStateListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * When the reopened view still has a previous query and the adapter has rows, the results
     * header and popup are restored without searching again. The expand listener is notified in
     * every case.
     */
    @Override
    public void onActionViewExpanded() {
        if (!TextUtils.isEmpty(searchView.getLastQuery()) && !adapter.isEmpty()) {
            hideSearch();
            showPopup();
        }
        if (expandListener != null) {
            expandListener.onSearchExpanded();
        }
    }

    @Override
    public void onActionViewCollapsed() {
        // The popup is dismissed before the collapse listener is notified.
        popup.dismiss();
        if (expandListener != null) {
            expandListener.onSearchCollapsed();
        }
    }

}
