/*
 * Shows the current notebook's pages in a grid: a tap opens a page, a long press selects or starts
 * a drag, the add cell creates a page, and drops move or copy pages. PageController drives it
 * through listener interfaces: notebookSelected builds the adapter, pagesLoaded fills it,
 * pageLoading scrolls to the open page, and pagesAdded and pageListsChanged reselect affected
 * pages. Selection lives in PagesAdapter, whose changes start the contextual action mode via
 * onSelectionChanged. Scroll position and selection survive recreation through the saved Bundle
 * and are reapplied on the next pagesLoaded. onAttach and bindViewHelper must precede
 * notebookSelected, and setPageActionController must precede grid events, since clicks, drops and
 * loads call the controller.
 */
package com.zensatro.notesmobile.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zensatro.notesmobile.NotesMobileApplication;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.ControllableView;
import com.zensatro.notesmobile.controller.ControlListener;
import com.zensatro.notesmobile.controller.GridViewPageDragController;
import com.zensatro.notesmobile.controller.PageDragCallbacks;
import com.zensatro.notesmobile.controller.SettingsPreferenceNotifier;
import com.zensatro.notesmobile.controller.ToolbarStateController;
import com.zensatro.notesmobile.controller.page.NotebookSelectedListener;
import com.zensatro.notesmobile.controller.page.PageContentListener;
import com.zensatro.notesmobile.controller.page.PageController;
import com.zensatro.notesmobile.controller.page.PageListsChangedListener;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.controller.page.PagesAddedListener;
import com.zensatro.notesmobile.controller.page.PagesLoadedListener;
import com.zensatro.notesmobile.controller.page.PageUpdatedListener;
import com.zensatro.notesmobile.enums.ThumbnailSize;
import com.zensatro.notesmobile.feature.pdf.PdfExportManager;
import com.zensatro.notesmobile.feature.thumbnail.CacheManager;
import com.zensatro.notesmobile.feature.thumbnail.DiskImageCache;
import com.zensatro.notesmobile.feature.thumbnail.PageThumbnailLoader;
import com.zensatro.notesmobile.feature.thumbnail.ThumbnailMaker;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.notesmobile.inapp.plan.IInAppPlan;
import com.zensatro.notesmobile.listeners.ListenerHub;
import com.zensatro.notesmobile.listener.PageEditor;
import com.zensatro.notesmobile.manager.view.pentool.PageSelectionListener;
import com.zensatro.notesmobile.manager.view.notebook.NotebookLimitChecker;
import com.zensatro.notesmobile.manager.view.notebook.PageDragDropActionManager;
import com.zensatro.notesmobile.manager.view.notebook.TextExportViewManager;
import com.zensatro.notesmobile.manager.view.notebook.PlainTextExportViewManager;
import com.zensatro.notesmobile.manager.view.page.DisplayViewRefresher;
import com.zensatro.notesmobile.util.PageSizer;
import com.zensatro.notesmobile.widget.ArrowGridView;
import com.zensatro.notesmobile.widget.adapter.PageHeaderSelectionListener;
import com.zensatro.notesmobile.widget.adapter.PagesAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PagesNavigatorFragment extends Fragment implements ControllableView, NotebookSelectedListener, PageLoadingListener,
		PageUpdatedListener, PagesAddedListener, PagesLoadedListener, PageListsChangedListener, PageContentListener, PageDragCallbacks,
		PageHeaderSelectionListener {

	/**
	 * Last list given to pagesLoaded; its size drives the plan and limit checks for adding,
	 * duplicating and cross-notebook drops.
	 */
	private List pages = new ArrayList();
	GridView gridView;
	PagesAdapter pagesAdapter;
	GridViewPageDragController gridController;
	private final PagesActionModeCallback actionModeCallback = new PagesActionModeCallback(
			this);
	private PageDragDropActionManager dragDropManager;
	private ThumbnailMaker thumbnailLoader;
	private PageThumbnailLoader thumbnailGenerator;
	private DisplayViewRefresher pageViewHelper;
	private ThumbnailSize thumbnailSize = ThumbnailSize.PRIMARY;
	private SettingsPreferenceNotifier pageSelectionController;
	private NotebookLimitChecker pageLimitChecker;
	/**
	 * Picks which bar inside a page cell marks the drop target while dragging.
	 */
	private DropIndicatorPosition dropIndicatorPosition= DropIndicatorPosition.LEFT;
	/**
	 * Grid position to jump to on the next pagesLoaded; -1 means none.
	 */
	private int pendingScrollPosition = -1;
	private int layoutId;
	/**
	 * True only when onInflate got the default page layout; it sets multiple-choice mode in
	 * onCreateView and skips notifyCurrentPage when adding a page.
	 */
	private boolean singleChoiceMode;
	private boolean enabled = true;

	/**
	 * Pixels left above a page when pageLoading smooth-scrolls to it; half the column padding from
	 * setThumbnailSize.
	 */
	int scrollOffset;
	/**
	 * False until the first pageLoading scroll, which jumps instead of animating.
	 */
	boolean hasScrolledOnce;

	/**
	 * Page open in the editor; null means none, which the analytics calls report as "DMS".
	 */
	PageHeader currentPage;
	NotebookHeader notebookHeader;
	ActionMode actionMode;
	/**
	 * Positions saved while action mode was on, applied once by the next pagesLoaded, then
	 * cleared.
	 */
	int[] pendingSelectedPositions;

	PageController pageActionController;
	PdfExportManager pdfManager;
	PlainTextExportViewManager plainTextExportViewManager;
	TextExportViewManager textExportViewManager;
	SelectionListener hostListener;
	PageSelectionListener pageSelectionListener;
	private PageEditor selectionCallbacks;


	private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The add cell and clicks during action mode are consumed there; any other click opens
			// the page and drops leftover selection.
			boolean handledByActionMode = handleItemClick(position, view);
			if (!handledByActionMode && pageSelectionListener != null) {
				pageSelectionListener.onPageSelected(position);
				pagesAdapter.clearSelection();
			}

		}
	};

	private final AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The add cell ignores long presses but still consumes them.
			if (pagesAdapter.isAddPosition(position)) {
				return true;
			}

			PageHeader pageHeader = (PageHeader) pagesAdapter.getItem(position);
			// Pressing an already selected page drags every selected page; an unselected page is
			// only toggled. Returning true keeps a click from following.
			if (pagesAdapter.isPageSelected(pageHeader)) {
				gridController.startDrag(view, pagesAdapter.getSelectedPageHeaders());
			} else {
				toggleSelection(pageHeader, view);
			}

			return true;
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Both thumbnail helpers take the scaled page size, and the generator also the relative
		// page size; notebookSelected passes them to each new adapter.
		Rect pageRect = PageSizer.computeScaledRect(activity);
		RectF relativePageRect = PageSizer.getPageRectF(activity);

		CacheManager cacheManager = NotesMobileApplication.getCacheManager();
		DiskImageCache thumbnailCache = NotesMobileApplication.getThumbnailCache();
		thumbnailLoader = new ThumbnailMaker(activity, cacheManager,
      thumbnailCache, pageRect.width(), pageRect.height());
		thumbnailGenerator = new PageThumbnailLoader(activity, cacheManager,
				pageRect.width(), pageRect.height(), relativePageRect.width(), relativePageRect.height());
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);

		// Index 0 of the fragment styleable gives the layout, defaulting to R.layout.page.
		// singleChoiceMode is computed only here, so a layoutId restored in onCreate or set by
		// setLayoutId leaves it unchanged.
		TypedArray attributes = activity.obtainStyledAttributes(attrs, R.styleable.fragment);
		layoutId = attributes.getResourceId(0, R.layout.page);
		singleChoiceMode = layoutId == R.layout.page;
		attributes.recycle();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("gridview:position")) {
				pendingScrollPosition = savedInstanceState.getInt("gridview:position");
			}
			if (savedInstanceState.containsKey("gridview:layoutId")) {
				layoutId = savedInstanceState.getInt("gridview:layoutId");
			}
			// This key is written only while action mode was active, so its absence means no
			// selection to restore.
			if (savedInstanceState.containsKey("selectedPages:position")) {
				pendingSelectedPositions = savedInstanceState.getIntArray("selectedPages:position");
			} else {
				pendingSelectedPositions = null;
			}
		}

		FragmentActivity activity = getActivity();
		pageLimitChecker = new NotebookLimitChecker(activity);
		// pageActionController is still null unless setPageActionController ran earlier; that
		// setter hands it over later otherwise.
		dragDropManager = new PageDragDropActionManager(activity, pageActionController);
		pageSelectionController = new SettingsPreferenceNotifier(activity);

		// The notifier and drag-drop manager are registered with each other in both directions.
		pageSelectionController.addLanguageListener(dragDropManager);
		dragDropManager.setCallback(pageSelectionController);

		//Set listener if parent supports it.
		FragmentActivity context = getActivity();
		if (context instanceof SelectionListener) {
			hostListener = (SelectionListener)context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId, container, false);
		gridView = (GridView)view.findViewById(android.R.id.list);
		// The controller watches this grid and reports drag events back through PageDragCallbacks.
		gridController = new GridViewPageDragController(gridView, this);

		gridView.setOnItemClickListener(onItemClickListener);
		gridView.setOnItemLongClickListener(onItemLongClickListener);
		if (singleChoiceMode) {
			gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("gridview:position", gridView.getFirstVisiblePosition());
		outState.putInt("gridview:layoutId", layoutId);

		// The selected ids are copied in the set's iteration order; pagesLoaded reads them back as
		// adapter positions.
		if (actionMode != null) {
			int[] selectedPages = new int[pagesAdapter.getSelectedIds().size()];
			Iterator<Integer> selectedIdsIterator = pagesAdapter.getSelectedIds().iterator();
			int index = 0;

			while (selectedIdsIterator.hasNext()) {
				selectedPages[index] = selectedIdsIterator.next().intValue();
				index++;
			}

			outState.putIntArray("selectedPages:position", selectedPages);
		}
	}

	public void setThumbnailSize(ThumbnailSize size) {
		this.thumbnailSize = size;

		// Width and offset only change here when isAdded() holds; thumbnailSize is stored either way.
		if (isAdded()) {
			// Zoom in/out
			int columnWidth = getResources().getDimensionPixelSize(thumbnailSize.getColWidthResId());
			// Padding is the column's spare width; e.g. a 120 px column and a 100 px thumbnail
			// give padding 20 and scrollOffset 10.
			int padding = columnWidth - getResources().getDimensionPixelSize(thumbnailSize.getWidthResId());

			gridView.setColumnWidth(columnWidth);
			scrollOffset = padding / 2;
		}
	}

	public void setPageActionController(PageController pageOperations) {
		this.pageActionController = pageOperations;
		// Registers for list changes on each call.
		this.pageActionController.addPageListsChangedListener(this);
		// dragDropManager is null until onCreate has run; it then takes the controller in its
		// constructor.
		if (dragDropManager != null) {
			dragDropManager.setPageOperations(pageOperations);
		}
	}

	public void setDropIndicatorPosition(DropIndicatorPosition position) {
		this.dropIndicatorPosition = position;
	}

	public void attachTo(ToolbarStateController toolbarController) {
		// Registers whatever pageViewHelper holds now, so bindViewHelper must come first;
		// setListenerHub has the same order rule.
		toolbarController.addControlListener(pageViewHelper);
		toolbarController.addItemControl(this);
		toolbarController.addExclusiveControl(this);
	}

	public void bindViewHelper(DisplayViewRefresher viewRefresher) {
		this.pageViewHelper = viewRefresher;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setListenerHub(ListenerHub hub) {
		hub.register(pageViewHelper);
	}

	public void setPdfManager(PdfExportManager pdfManager)
	{
		this.pdfManager = pdfManager;
	}

	public void setPlainTextExportViewManager(PlainTextExportViewManager plainTextExportViewManager)
	{
		this.plainTextExportViewManager = plainTextExportViewManager;
	}

	public void setTextExportViewManager(TextExportViewManager textExportViewManager)
	{
		this.textExportViewManager = textExportViewManager;
	}

	public void setPageSelectionListener(PageSelectionListener listener) {
		this.pageSelectionListener = listener;
	}

	public void setSelectionCallbacks(PageEditor callbacks)
	{
		selectionCallbacks = callbacks;
	}


	@Override
	public void addListener(ControlListener listener) {
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		gridView.setEnabled(enabled);
	}

	@Override
	public void setClickable(boolean clickable) {
		// false always disables; true enables only if setEnabled last left enabled true, so
		// setEnabled(false) then setClickable(true) keeps the grid disabled.
		if(!clickable || enabled){
			gridView.setEnabled(clickable);
		}
	}

	@Override
	public void pageLoading(final PageHeader header) {
		currentPage = header;

		// No scroll during action mode. The scroll is posted so it runs after pending layout; the
		// first one jumps with setSelection, later ones animate over 300 ms leaving scrollOffset
		// above the page.
		if (actionMode == null) {
			gridView.post(new Runnable() {

				@Override
				public void run() {
					if (hasScrolledOnce) {
						gridView.smoothScrollToPositionFromTop(header.getPosition(), scrollOffset, 300);
					} else {
						gridView.setSelection(header.getPosition());
						hasScrolledOnce = true;
					}
				}
			});
		}
		// The arrow is moved onto the new page but hidden, and its cell highlighted.
		if (gridView instanceof ArrowGridView){
			((ArrowGridView)gridView).setArrowItem(header.getPosition());
			((ArrowGridView)gridView).setArrowVisible(false);
			pagesAdapter.setHighlightedPosition(header.getPosition());
		}
	}

	@Override
	public void pageContentChanged(PageHeader selectedPage) {
		pagesAdapter.notifyDataSetChanged();
	}

	@Override
	public void pagesLoaded(List pages) {
		// Needs an adapter, so notebookSelected with a non-null notebook must have run first.
		this.pages = pages;
		pagesAdapter.clear();
		pagesAdapter.addAll(pages);
		pagesAdapter.notifyDataSetChanged();

		// Restore any pending scroll action
		if (pendingScrollPosition != -1) {
			gridView.setSelection(pendingScrollPosition);
			pendingScrollPosition = -1;
		}

		//Retrieve current page
		currentPage = pageActionController.getCurrentPage();
		// The current page is read back from the controller; without one the arrow is hidden.
		if (currentPage != null) {
			pagesAdapter.setHighlightedPosition(currentPage.getPosition());
			if (gridView instanceof ArrowGridView){
				((ArrowGridView)gridView).setArrowItem(currentPage.getPosition());
			}
		} else {
			if (gridView instanceof ArrowGridView){
				((ArrowGridView)gridView).setArrowVisible(false);
			}
		}

		// Positions restored in a(Bundle) are selected on the first load only; selectPage skips pages
		// already selected.
		if (pendingSelectedPositions != null) {
			for (int position : pendingSelectedPositions) {
				selectPage((PageHeader)pagesAdapter.getItem(position));
			}
			pendingSelectedPositions = null;
		}
	}

	@Override
	public void pagesAdded(List pages) {
		// Nothing happens when isAdded() is false.
		if (!isAdded()) {
			return;
		}

		if (!pages.isEmpty()) {
			PageHeader firstAdded = (PageHeader)pages.get(0);
			gridView.smoothScrollToPosition(firstAdded.getPosition());
		}

		// Exactly the new pages become selected; an empty list skips the scroll but still reaches
		// setSelectedPages.
		pagesAdapter.setSelectedPages(pages);
		if (actionMode != null) {
			// Invalidating makes the mode re-prepare its title and menu for the new selection.
			actionMode.invalidate();
		}
	}

	@Override
	public void notebookSelected(NotebookHeader notebook) {
		// Same id as before: only the adapter's notebook is refreshed, keeping scroll and
		// selection. A different notebook gets a fresh adapter, its action mode ends and pending
		// thumbnail work is cancelled; null hides the grid. notebookHeader is updated last, so
		// this comparison sees the previous notebook.
		if (pagesAdapter != null && notebook != null &&
				notebookHeader != null && notebookHeader.getId() == notebook.getId()) {
			// Same notebook: only refresh the adapter
			pagesAdapter.setNotebook(notebook);
			pagesAdapter.notifyDataSetChanged();
		} else if (notebook != null) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				// The new adapter starts from the current pages list; pagesLoaded later replaces
				// its contents.
				pagesAdapter = new PagesAdapter(activity, notebook, this.pageViewHelper,
						thumbnailLoader, thumbnailGenerator, pages);
				pagesAdapter.setListener(this);
				pagesAdapter.setController(gridController);
				gridView.setAdapter(pagesAdapter);
				gridView.setRecyclerListener(pagesAdapter);
				gridController.setAdapter(pagesAdapter);
				gridView.setVisibility(View.VISIBLE);
			}

			if (actionMode != null) {
				finishActionMode();
			}

			thumbnailLoader.cancelAll();
		} else {
			gridView.setVisibility(View.GONE);

			if (actionMode != null) {
				finishActionMode();
			}

			thumbnailLoader.cancelAll();
		}
		notebookHeader = notebook;
	}

	@Override
	public void pageUpdated(PageHeader selectedPage) {
		// Points the controller's current page at the updated page's position.
		pageActionController.selectPageQuietly(selectedPage.getPosition());
	}


	private void toggleSelection(PageHeader selectedPage, View view) {
		pagesAdapter.togglePage(selectedPage);
	}

	/**
	 * Unlike toggleSelection this only adds, so repeated calls leave the page selected; restores
	 * and reselections use it.
	 */
	void selectPage(PageHeader selectedPage) {
		if (!pagesAdapter.isPageSelected(selectedPage)) {
			pagesAdapter.togglePage(selectedPage);
		}
	}
	/**
	 * Returns true when the click was on the add cell or action mode is on. For the add cell, the
	 * plan check comes first, then the page limit, and a page is created only if both pass.
	 */
	private boolean handleItemClick(int position, View view) {
		boolean itemHandled = false;
		if (pagesAdapter.isAddPosition(position) ) {
			itemHandled = true;
            InAppManager im = InAppManager.getInstance();
            IInAppPlan plan = im.getPlan();
            // The plan sees the current page count; if it refuses, the purchase dialog shows and
            // nothing is created.
            if (!plan.canAddPages(pages.size())) {
                im.showPurchaseDialog(getFragmentManager());
            } else {
				if (!singleChoiceMode) {
					pageActionController.notifyCurrentPage();
				}
				if (pageLimitChecker.exceedsThreshold(pages.size())) {
					pageLimitChecker.showLimitDialog(getChildFragmentManager(), null);
				} else {
					//since the page is created next, clear any previous selections
					if (selectionCallbacks != null) {
						selectionCallbacks.clearSelections();
					}

					// Selections and action mode are cleared before the controller creates the
					// page at the add cell's position.
					finishActionMode();

					//Create a new page
					pageActionController.updatePage(position);

					//Report where the page was created from
					if(currentPage==null){
						FlurryReporter.reportPageCreation(getActivity(), "DMS");
					} else {
						FlurryReporter.reportPageCreation(getActivity(), "Page navigator");
					}
				}
			}
		} else if (actionMode != null) {
			itemHandled = true;
			PageHeader selectedPage = (PageHeader)pagesAdapter.getItem(position);
			toggleSelection(selectedPage, view);
		}
		return itemHandled;
	}

    /**
     * Returns false when the plan or the page limit stops the duplication, showing the matching
     * dialog; otherwise passes a copy of the selected headers to fetchPages and returns true.
     */
    final boolean duplicateSelectedPages() {
        pageActionController.notifyCurrentPage();

        List duplicatePages = pagesAdapter.getSelectedPageHeaders();
        InAppManager im = InAppManager.getInstance();
        IInAppPlan plan = im.getPlan();
        // As in handleItemClick, where the count before adding one page is checked, this is the
        // count just before the last copy: 10 pages and 3 selected give 12.
        int pageCount = pages.size() + duplicatePages.size() - 1;
        if (!plan.canAddPages(pageCount)) {
            im.showPurchaseDialog(getFragmentManager());
            return false;
        }
		if (pageLimitChecker.exceedsThreshold(pageCount)) {
			pageLimitChecker.showLimitDialog(getFragmentManager(), null);
			return false;
		}

		pageActionController.fetchPages(new ArrayList(duplicatePages));
		//That means we're coming from the DMS and we duplicate pages
		if (currentPage == null) {
			FlurryReporter.reportPageDuplication(getActivity(), "DMS");
		} else {
			FlurryReporter.reportPageDuplication(getActivity(), "Page navigator");
		}

		return true;
	}

	@Override
	public void pageListsChanged(final List targetPages) {
		pagesAdapter.clearSelection();

		FlurryReporter.reportPageMove(getActivity(), "Page navigator");

		// Expects at least one page, since the first one's notebook decides whether the moved
		// pages land in this grid.
		PageHeader firstPage = (PageHeader)targetPages.get(0);
		if (firstPage.getNotebook().getId() == notebookHeader.getId()) {
			// Posted so the reselection runs after the grid has handled the adapter changes
			// already queued.
			gridView.post(new Runnable() {

				@Override
				public void run() {
					for (Iterator iterator = targetPages.iterator(); iterator.hasNext();) {
						PageHeader page = (PageHeader) iterator.next();
						selectPage(page);
					}
				}
			});
		}
	}

	@Override
	public void onDragStarted(View touchedView) {
		if (pagesAdapter == null || touchedView == null) {
			return;
		}

		// Selected ids are adapter positions; only visible ones have child views, at index
		// position minus first visible, e.g. first visible 8 and selected 10 give child 2.
		for (Integer position : (Set<Integer>) pagesAdapter.getSelectedIds()) {
			if (position >= gridView.getFirstVisiblePosition() && position <= gridView.getLastVisiblePosition()) {
				int deltaPosition = position - gridView.getFirstVisiblePosition();
				View page = gridView.getChildAt(deltaPosition);
				if (page != null) {
					FragmentActivity activity = getActivity();
					if (activity != null) {
						page.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.page_appear));
						// These cells stay hidden until onDrop makes them visible again.
						page.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		pageActionController.notifyCurrentPage();
	}

	@Override
	public void onDragEntered(View dragView) {
		// Hidden cells, such as dragged ones, get no drop bar.
		if (dragView.getVisibility() == View.VISIBLE) {
			View leftBar = dragView.findViewById(dropIndicatorPosition.getViewId());
			leftBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDragExited(View dragView) {
		FragmentActivity activity = getActivity();
		if (dragView.getVisibility() == View.VISIBLE && activity != null) {
			View leftBar = dragView.findViewById(dropIndicatorPosition.getViewId());
			leftBar.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
			leftBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDrop(View draggedView, View dropView, final List headers) {
		// A drop outside any visible cell moves nothing, but the cleanup below still runs.
		if (dropView != null && dropView.getVisibility() == View.VISIBLE) {
			int dropPosition = gridView.getPositionForView(dropView);
			View leftBar = dropView.findViewById(dropIndicatorPosition.getViewId());
			leftBar.setVisibility(View.INVISIBLE);

			PageHeader firstHeader = (PageHeader)headers.get(0);
			if (firstHeader.getNotebook().getId() != notebookHeader.getId()) {
				// Pages from another notebook count against the limit, e.g. 20 pages plus 3
				// dropped give 22; same-notebook drops only reorder.
				int count = pages.size() + headers.size() - 1;
				if (pageLimitChecker.exceedsThreshold(count)) {
					pageLimitChecker.showLimitDialog(getFragmentManager(), null);
				} else {
					dragDropManager.handleDrop(notebookHeader, headers, dropPosition);
				}
			} else {
				pageActionController.movePages(headers, dropPosition);
			}
		}

		// Unhides the selected cells hidden by onDragStarted, whether or not the drop landed.
		for (Integer position : (Set<Integer>) pagesAdapter.getSelectedIds()) {
			if (position >= gridView.getFirstVisiblePosition() && position <= gridView.getLastVisiblePosition()) {
				int deltaPosition = position - gridView.getFirstVisiblePosition();
				final View childView = gridView.getChildAt(deltaPosition);
				Activity activity = getActivity();
				if (childView != null && activity != null) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							childView.setVisibility(View.VISIBLE);
						}
					});

				}
			}
		}

		// In the notebooks screen no page is open, so there is no current page to point at.
		if (gridView instanceof ArrowGridView && currentPage != null){
			((ArrowGridView)gridView).setArrowItem(currentPage.getPosition());
			pagesAdapter.setHighlightedPosition(currentPage.getPosition());
		}
	}


	@Override
	public void onSelectionChanged(PageHeader selectedPage, boolean isSelected, int selectedCount) {
		// The first selection change starts the action mode; later changes only invalidate it to
		// refresh title and menu.
		if (actionMode == null) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.startActionMode(actionModeCallback);
			}
		}
		actionMode.invalidate();

		// With exactly one page selected while a page is open, that page is opened unless it is
		// already current.
		if (selectedCount == 1 && currentPage != null) {
			PageHeader firstSelectedPage = (PageHeader)pagesAdapter.getSelectedPageHeaders().get(0);
			if (pageSelectionListener != null && currentPage.getId() != firstSelectedPage.getId()) {
				pageSelectionListener.onPageSelected(firstSelectedPage.getPosition());
			}
		}

		//Notify parent of the selection
		if (hostListener != null) {
			hostListener.onSelectionChanged(selectedCount);
		}

		// The arrow is hidden while pages are being selected.
		if (gridView instanceof ArrowGridView){
			((ArrowGridView)gridView).setArrowVisible(false);
		}
	}

	public void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	/**
	 * Each constant holds the id of the bar view inside a page cell that onDragEntered,
	 * onDragExited and onDrop show or hide.
	 */
	public enum DropIndicatorPosition {
		LEFT(R.id.left_bar), TOP(R.id.top_bar);

		private final int mViewId;

		private DropIndicatorPosition(int id) {
			mViewId = id;
		}

		public int getViewId() {
			return mViewId;
		}
	}


}
