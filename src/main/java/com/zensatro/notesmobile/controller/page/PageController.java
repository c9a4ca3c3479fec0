package com.zensatro.notesmobile.controller.page;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zensatro.msat.controller.InkController;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.notebook.NotebookChangedListener;
import com.zensatro.notesmobile.progress.ProgressIndicator;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Controls page loading, duplication, moving and deletion for the current
 * notebook and notifies the registered listeners.
 */
public class PageController implements NotebookChangedListener {

	/**
	 * Copy-on-write lists let listeners register during a notification without a
	 * ConcurrentModificationException.
	 */
	private final List currentPageListeners;
	private final List notebookSelectedListeners;
	private final List pageContentListeners;
	private final List pageListsChangedListeners;
	private final List pageEventListeners;
	private final List pageDataListeners;
	private final List pageLoadingListeners;
	private final List pagesAddedListeners;
	private final List pagesLoadedListeners;
	private final List pageUpdatedListeners;
	final PageManager state;
	private Bundle savedState;
	private PageDuplicationTask batchTask;
	private PageMoveTask moveTask;
	private PageDeletionTask deletionTask;
	/**
	 * Non-null while a load is in flight. loadPage ignores requests until onPageLoaded or
	 * cancelLoad clears it.
	 */
	PageLoaderTask loadTask;
	private ProgressIndicator batchListener;
	private ProgressIndicator deletionListener;
	private ProgressIndicator loadListener;
	private ProgressIndicator moveListener;
	private final DataManager dataStorage;

	/**
	 * Creates a page loading system.
	 */
	public PageController(Context context) {
		state = new PageManager(context);
		currentPageListeners = new CopyOnWriteArrayList();
		pageLoadingListeners = new CopyOnWriteArrayList();
		pagesLoadedListeners = new CopyOnWriteArrayList();
		pagesAddedListeners = new CopyOnWriteArrayList();
		pageUpdatedListeners = new CopyOnWriteArrayList();
		notebookSelectedListeners = new CopyOnWriteArrayList();
		pageContentListeners = new CopyOnWriteArrayList();
		pageEventListeners = new CopyOnWriteArrayList();
		pageListsChangedListeners = new CopyOnWriteArrayList();
		pageDataListeners = new CopyOnWriteArrayList();
		dataStorage = new DataManager(context);
	}

	public void addPageLoadingListener(PageLoadingListener listener) {
		if (!pageLoadingListeners.contains(listener)) {
			pageLoadingListeners.add(listener);
		}
	}

	public void addPagesAddedListener(PagesAddedListener listener) {
		if (!pagesAddedListeners.contains(listener)) {
			pagesAddedListeners.add(listener);
		}
	}

	public void addPagesLoadedListener(PagesLoadedListener listener) {
		if (!pagesLoadedListeners.contains(listener)) {
			pagesLoadedListeners.add(listener);
		}
	}

	public void addPageUpdatedListener(PageUpdatedListener listener) {
		if (!pageUpdatedListeners.contains(listener)) {
			pageUpdatedListeners.add(listener);
		}
	}

	public void addNotebookSelectedListener(NotebookSelectedListener listener) {
		if (!notebookSelectedListeners.contains(listener)) {
			notebookSelectedListeners.add(listener);
		}
	}

	public void addPageContentListener(PageContentListener listener) {
		if (!pageContentListeners.contains(listener)) {
			pageContentListeners.add(listener);
		}
	}

	public void addPageEventListener(PageEventListener l) {
		if (!pageEventListeners.contains(l)) {
			pageEventListeners.add(l);
		}
	}

	public void addPageListsChangedListener(PageListsChangedListener listener) {
		if (!pageListsChangedListeners.contains(listener)) {
			pageListsChangedListeners.add(listener);
		}
	}

	public void addPageDataListener(PageDataListener listener) {
		if (!pageDataListeners.contains(listener)) {
			pageDataListeners.add(listener);
		}
	}

	public void removePageLoadingListener(PageLoadingListener listener) {
		pageLoadingListeners.remove(listener);
	}

	/**
	 * Notifies current-page listeners before they are cleared. Because loadTask may still be set,
	 * the page may not be saved here. Added, updated and list-changed listeners and moveListener
	 * are kept.
	 */
	public void reset() {
		notifyCurrentPage();
		cancelLoad();
		currentPageListeners.clear();
		pageLoadingListeners.clear();
		pagesLoadedListeners.clear();
		notebookSelectedListeners.clear();
		pageContentListeners.clear();
		pageEventListeners.clear();
		pageDataListeners.clear();
		batchListener = null;
		deletionListener = null;
		loadListener = null;
	}

	public void addCurrentPageListener(CurrentPageListener observer) {
		if (!currentPageListeners.contains(observer)) {
			currentPageListeners.add(observer);
		}
	}

	final void notifyPageListsLoaded() {
		Iterator l = pagesLoadedListeners.iterator();
		while (l.hasNext()) {
			PagesLoadedListener o = (PagesLoadedListener) l.next();
			o.pagesLoaded(state.getPages());
		}
	}

	private void notifyPagesAdded(List addedPages) {
		Iterator l = pagesAddedListeners.iterator();
		while (l.hasNext()) {
			PagesAddedListener o = (PagesAddedListener) l.next();
			o.pagesAdded(addedPages);
		}
	}

	private void notifyPageLoading(PageHeader header) {
		Iterator l = pageLoadingListeners.iterator();
		while (l.hasNext()) {
			PageLoadingListener o = (PageLoadingListener) l.next();
			o.pageLoading(header);
		}
	}

	private void notifyPageUpdated(PageHeader header) {
		Iterator l = pageUpdatedListeners.iterator();
		while (l.hasNext()) {
			PageUpdatedListener o = (PageUpdatedListener) l.next();
			o.pageUpdated(header);
		}
	}

	private void notifyPageListsChanged(List pages) {
		Iterator l = pageListsChangedListeners.iterator();
		while (l.hasNext()) {
			PageListsChangedListener listener = (PageListsChangedListener) l
					.next();
			listener.pageListsChanged(pages);
		}
	}

	/**
	 * Duplication and load tasks are cancelled without interrupt, and their state goes into both
	 * bundles. A move is only cancelled and not saved, so it is not resumed. A deletion is left
	 * running.
	 */
	public void saveState(Bundle outState) {
		if (savedState == null) {
			savedState = new Bundle();
		}
		if (batchTask != null
				&& !batchTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			batchTask.cancel(false);
			batchTask.saveState(outState);
			batchTask.saveState(savedState);
		}
		if (moveTask != null && !moveTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			moveTask.cancel(false);
		}
		if (loadTask != null && !loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			loadTask.cancel(false);
			loadTask.saveState(outState);
			loadTask.saveState(savedState);
		}
	}

	/**
	 * The internal copy is used once and then cleared. Only a duplication is resumed here.
	 */
	public void restoreState(Bundle savedState) {
		if (savedState == null && this.savedState != null) {
			savedState = this.savedState;
			this.savedState = null;
		}
		if (PageDuplicationTask.hasSavedState(savedState)) {
			batchTask = new PageDuplicationTask(state, dataStorage, batchListener);
			batchTask.restoreState(savedState);
			batchTask.execute(new Void[0]);
		}
	}

	public boolean isPageAvailable(int index) {
		return state.hasPage(index);
	}

	/**
	 * Loads the page at the specified location.
	 * 
	 * @param input
	 *            the location of the page to load.
	 */
	public void selectPage(int input) {
		selectPage(input, true);
	}

	/**
	 * Loads the page at the specified location without prompting update of page
	 * displays.
	 * 
	 * @param input
	 *            the location of the page to load.
	 */
	public void selectPageQuietly(int input) {
		selectPage(input, false);
	}

	/**
	 * Dropped while another load is in flight. Current-page listeners hear about the outgoing page
	 * before the new one loads.
	 */
	public void selectPage(int input, boolean doPageUpdate) {
		if (loadTask == null) {
			PageHeader header = new PageHeader(state.getNotebook(), input);
			boolean hasCurrentPage = state.getCurrentPage() != null;
			if (hasCurrentPage) {
				Iterator l = currentPageListeners.iterator();
				while (l.hasNext()) {
					CurrentPageListener listener = (CurrentPageListener) l
							.next();
					listener.currentPageChanged(state.getCurrentPage());
				}
			}
			loadTask = new PageLoaderTask(state, loadListener);
			attachLoadCallback(loadTask, doPageUpdate);
			// Content listeners fire for the new data only when a page was current before.
			attachDataCallback(loadTask, hasCurrentPage);
			attachLoadedCallback(loadTask);
			loadTask.setPage(header, doPageUpdate);
			loadTask.setObservers(pageDataListeners);
			loadTask.execute(new Void[0]);
		}
	}

	private void attachLoadCallback(PageLoaderTask loadTask,
			final boolean notify) {
		loadTask.setLoadedListener(new PageLoadedListener() {
			@Override
			public void onPageLoaded(PageHeader header) {
				if (notify) {
					notifyPageUpdated(header);
				}
				notifyPageLoading(header);
				// Clearing this is what lets the next loadPage run.
				PageController.this.loadTask = null;
			}
		});
	}

	private void attachDataCallback(PageLoaderTask loadTask,
			final boolean notify) {
		loadTask
				.setDataListener(notify ? new PageDataReadyListener() {

					@Override
					public void onPageDataReady(PageHeader header, byte[] data) {
						Iterator l = pageContentListeners.iterator();
						while (l.hasNext()) {
							PageContentListener listener = (PageContentListener) l
									.next();
							listener.pageContentChanged(header);
						}
					}
				}
						: null);
	}

	private void attachLoadedCallback(PageLoaderTask loadTask) {
		loadTask.setAddedListener(new PageAddedListener() {
			@Override
			public void onPageAdded(PageHeader header) {
				// Skips rebuilding the page list when nobody listens.
				if (pagesLoadedListeners == null
						|| pagesLoadedListeners.isEmpty()) {
					return;
				}
				notifyPageListsLoaded();
			}
		});
	}

	/**
	 * Prevents the controller from loading a page.
	 * <p/>
	 * The page loading task will have its callback removed and will cancel
	 * itself.
	 */
	public void cancelLoad() {
		// Callbacks are detached before cancelling, so a result arriving afterwards reaches
		// nobody. cancel(true) may interrupt the worker. loadTask is then cleared.
		if (loadTask != null) {
			loadTask.setObservers(null);
			loadTask.setLoadedListener(null);
			loadTask.setDataListener(null);
			loadTask.setAddedListener(null);
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	/**
	 * Gets the current page.
	 * 
	 * @return the current page.
	 */
	public PageHeader getCurrentPage() {
		return state.getCurrentPage();
	}

	/**
	 * Sets a notebook option and notifies the page list listeners.
	 * 
	 * @param option
	 *            the option to change.
	 * @param enabled
	 *            whether the option is now enabled.
	 */
	public void setPageOption(int option, boolean enabled) {
		state.setNotebookOption(option, enabled);
		notifyPageListsLoaded();
	}

	/**
	 * Sets whether the notebook is locked for modification or not.
	 * 
	 * @param locked
	 *            whether the notebook is locked.
	 */
	public void setNotebookLocked(boolean locked) {
		// The notebook's isFavorite flag holds the locked state. Only a change is written.
		if (state.getNotebook().isFavorite() != locked) {
			state.setNotebookLocked(locked);
		}
	}

	public void notifyCurrentPage() {
		Iterator l = currentPageListeners.iterator();
		while (l.hasNext()) {
			CurrentPageListener listener = (CurrentPageListener) l.next();
			listener.currentPageChanged(state.getCurrentPage());
		}

		// While a load is in flight the current page is not saved. Content listeners fire only
		// when saveCurrentPage returns non-null.
		if (loadTask != null) {
			return;
		}
		if (state.saveCurrentPage() == null) {
			return;
		}
		l = pageContentListeners.iterator();
		while (l.hasNext()) {
			PageContentListener listener = (PageContentListener) l.next();
			listener.pageContentChanged(state.getCurrentPage());
		}
	}

	/**
	 * Inserts a page at the given index and notifies the listeners.
	 * 
	 * @param index
	 *            the index of the page.
	 */
	public void updatePage(int index) {
		// Page-list listeners see the new list before page-updated listeners get the inserted
		// page.
		PageHeader updated = state.insertPage(index);
		notifyPageListsLoaded();
		for (Iterator i = pageUpdatedListeners.iterator(); i.hasNext();) {
			((PageUpdatedListener) i.next()).pageUpdated(updated);
		}
	}

	/**
	 * Changes the currently opened notebook.
	 * 
	 * @param notebook
	 *            the notebook that has been selected.
	 */
	public void setNotebook(NotebookHeader notebook) {
		// State switches first, so selection and list listeners read the new notebook's pages.
		state.setNotebook(notebook);
		Iterator o = notebookSelectedListeners.iterator();
		while (o.hasNext()) {
			NotebookSelectedListener observer = (NotebookSelectedListener) o
					.next();
			observer.notebookSelected(notebook);
		}
		notifyPageListsLoaded();
	}

	public void setRecognizer(InkController recognizer) {
		state.setRecognizer(recognizer);
	}

	/**
	 * Listener method for when the session state notebook changed.
	 */
	@Override
	public void notebookChanged(NotebookHeader notebook) {
		setNotebook(notebook);
	}

	/* Asynchronous operations */

	/**
	 * Sets the progress listener for when pages are added.
	 * 
	 * @param listener
	 *            the progress listener when pages are added.
	 */
	public void setBatchListener(ProgressIndicator listener) {
		batchListener = listener;
	}

	public void setDeletionListener(ProgressIndicator listener) {
		deletionListener = listener;
	}

	public void setMoveListener(ProgressIndicator listener) {
		moveListener = listener;
	}

	public void setLoadListener(ProgressIndicator listener) {
		loadListener = listener;
	}

	/**
	 * Cancels the running page duplication.
	 */
	public void cancelBatch() {
		if (batchTask != null) {
			batchTask.cancel(false);
		}
	}

	/**
	 * Prevents the controller from removing pages.
	 */
	public void cancelDeletion() {
		if (deletionTask != null) {
			deletionTask.cancel(false);
		}
	}

	public void cancelMove() {
		if (moveTask != null) {
			moveTask.cancel(false);
		}
	}

	public void movePages(List changes, int target) {
		// A null notebook is what movePages passes for moves within the current notebook.
		movePagesToNotebook(changes, null, target);
	}

	public void movePagesToNotebook(List changes, NotebookHeader notebook,
			int target) {
		final PageMoveListener listener = new PageMoveListener() {
			@Override
			public void onMoveDone(boolean success, List changes) {
				// Listeners hear nothing when the move fails.
				if (success) {
					notifyPageListsLoaded();
					notifyPageListsChanged(changes);
				}
			}
		};

		// Ignored while another move is pending or running.
		if (moveTask == null
				|| moveTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			moveTask = new PageMoveTask(state, moveListener);
			moveTask.setMove(changes, notebook, target);
			moveTask.setListener(listener);
			moveTask.execute(new Void[0]);
		}
	}

	/**
	 * Copies pages from some other source into the current notebook.
	 * 
	 * @param pages
	 *            the pages to insert.
	 * @param source
	 *            the source notebook.
	 * @param target
	 *            the insertion position.
	 */
	public void insertPages(ArrayList pages, final NotebookHeader source,
			int target) {
		final PageDuplicationListener listener = new PageDuplicationListener() {
			@Override
			public void onDuplicationDone(boolean success, List duplicated) {
				// Notifies whether or not the duplication succeeded.
				notifyPageListsLoaded();
				notifyPagesAdded(duplicated);
			}
		};

		// Ignored while another duplication is pending or running; the same holds in fetchPages.
		if (batchTask == null
				|| batchTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			batchTask = new PageDuplicationTask(state, dataStorage, batchListener);
			batchTask.setSourceAt(source, pages, target);
			batchTask.setListener(listener);
			batchTask.execute(new Void[0]);
		}
	}

	/**
	 * Copies pages within the current notebook. The difference with
	 * insertPages is that no page index is needed.
	 * 
	 * @param pages
	 *            the pages to insert.
	 */
	public void fetchPages(ArrayList pages) {
		final PageDuplicationListener listener = new PageDuplicationListener() {
			@Override
			public void onDuplicationDone(boolean success, List duplicated) {
				notifyPageListsLoaded();
				notifyPagesAdded(duplicated);
			}
		};

		if (batchTask == null
				|| batchTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			batchTask = new PageDuplicationTask(state, dataStorage, batchListener);
			batchTask.setSource(state.getNotebook(), pages);
			batchTask.setListener(listener);
			batchTask.execute(new Void[0]);
		}
	}

	/**
	 * Removes some pages from the notebook.
	 * 
	 * @param pages
	 *            the positions of the pages to remove.
	 */
	public void deletePages(final ArrayList pages) {
		// Ignored while another deletion is pending or running.
		if (deletionTask == null
				|| deletionTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			PageDeletionListener listener = new PageDeletionListener() {
				@Override
				public void onDeletionDone(boolean success) {
					notifyPageListsLoaded();
					PageHeader current = state.getCurrentPage();
					// pages holds positions. If the current page was deleted, it is cleared and
					// the page before its old position loads without a display update.
					if (current != null && pages.contains(current.getPosition())) {
						state.setCurrentPage(null);
						selectPageQuietly(state.pageNumberBefore(current
								.getPosition()));
					}
				}
			};
			deletionTask = new PageDeletionTask(state, dataStorage, deletionListener);
			deletionTask.setTargets(state.getNotebook(), pages);
			deletionTask.setListener(listener);
			deletionTask.execute(new Void[0]);
		}
	}
}
