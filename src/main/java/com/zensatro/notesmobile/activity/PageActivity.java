/*
 * Hosts the single-page editor: onCreate builds the page fragment, an optional page navigator,
 * export managers and progress popups, and registers them as listeners of one PageController. The
 * notebook and page come from saved state or the launching Intent. They are applied in
 * onPostCreate and again in onNewIntent, along with any search result, media URI or shared text
 * extras. Lifecycle callbacks run the analytics session, close popups on pause, check for
 * languages needing search indexing on resume, and save the notebook, page position and
 * sub-component state. When page size setup fails, none of this wiring happens and the component
 * fields stay null.
 */
package com.zensatro.notesmobile.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.SearchResult;
import com.zensatro.notesmobile.controller.ToolbarStateController;
import com.zensatro.notesmobile.controller.page.PageController;
import com.zensatro.notesmobile.dialog.IntentCallback;
import com.zensatro.notesmobile.dialog.PenDialogHost;
import com.zensatro.notesmobile.enums.ThumbnailSize;
import com.zensatro.notesmobile.feature.pdf.PdfExportManager;
import com.zensatro.notesmobile.fragment.PageFragment;
import com.zensatro.notesmobile.fragment.PagesNavigatorFragment;
import com.zensatro.notesmobile.fragment.PagesNavigatorFragment.DropIndicatorPosition;
import com.zensatro.notesmobile.fragment.SelectionListener;
import com.zensatro.notesmobile.manager.view.pentool.PageSelectionListener;
import com.zensatro.notesmobile.listeners.ListenerHub;
import com.zensatro.notesmobile.manager.view.progress.CompositeProgress;
import com.zensatro.notesmobile.manager.view.progress.DeterminateProgress;
import com.zensatro.notesmobile.manager.view.progress.IndeterminateProgress;
import com.zensatro.notesmobile.manager.view.progress.ProgressBase;
import com.zensatro.notesmobile.manager.view.notebook.TextExportViewManager;
import com.zensatro.notesmobile.manager.view.notebook.PlainTextExportViewManager;
import com.zensatro.notesmobile.manager.view.overlay.ConversionResultHandler;
import com.zensatro.notesmobile.manager.view.page.DisplayViewRefresher;
import com.zensatro.notesmobile.manager.view.page.GridPickerDialog;
import com.zensatro.notesmobile.manager.view.page.ToggleExpandListener;
import com.zensatro.notesmobile.manager.view.page.dialog.MissingLanguagesDialog;
import com.zensatro.notesmobile.manager.view.page.tutorial.QuantityLabel;
import com.zensatro.notesmobile.export.ControllerTasks;
import com.zensatro.notesmobile.provider.datastorage.DataManager;
import com.zensatro.notesmobile.util.LanguageUtils;
import com.zensatro.notesmobile.util.OrientationHelper;
import com.zensatro.notesmobile.util.PageSizer;
import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the controller after the homepage. It contains the viewer for a
 * single page.
 */
public class PageActivity extends InAppActivity implements PenDialogHost, IntentCallback, SelectionListener, PageSelectionListener, ToggleExpandListener {

	private PageController pageController;
	private PageFragment pageFragment;

	private ListenerHub pageSettings;
	private ToolbarStateController pageListener;
	private GridPickerDialog pageViewManager;

	/**
	 * Badge for the number of selected pages; onSelectionChanged sets its count and visibility.
	 */
	private QuantityLabel loadingIndicator;
	/**
	 * Null when the current layout has no navigator container, and pagesNavigator then stays null
	 * as well.
	 */
	private View navigatorContainer;
	private PagesNavigatorFragment pagesNavigator;

	/** The controller of the export and print interaction. */
	private PdfExportManager pdfController;
	/** The controller of the notebook export interaction. */
	private PlainTextExportViewManager plainTextExportViewManager;

	/** The notebook shown. */
	private NotebookHeader notebook;

	/**
	 * Every progress popup the controller reports to, kept together so onPause can close each one.
	 */
	private List<ProgressBase> menuItems;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// When initPageSize returns false, onSetupDone runs before super.onCreate and the whole
		// block below is skipped. Every component field is then left null, and the null checks in
		// onStop, onPause, onSaveInstanceState and onPostCreate depend on that.
		final boolean isPageSizeSet = PageSizer.initPageSize(this, true);

		if (!isPageSizeSet) {
			onSetupDone();
		}

		super.onCreate(savedInstanceState);
		if (isPageSizeSet) {
			setContentView(R.layout.activity_page);

			// Setup the action bar
			final ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setCustomView(R.layout.view_action_bar);
			actionBar.setDisplayShowCustomEnabled(true);
			// The title is shown if either boolean resource is true, so either resource alone
			// turns it on for the current configuration.
			actionBar.setDisplayShowTitleEnabled(getResources().getBoolean(R.bool.page_activity_displays_title) || getResources().getBoolean(R.bool.settings_activity_displays_title));

			final FragmentManager fragmentManager = getSupportFragmentManager();
			pageFragment = (PageFragment) fragmentManager.findFragmentById(R.id.fragment_page);
			pagesNavigator = null;

			navigatorContainer = findViewById(R.id.navigator_container);
			if (navigatorContainer != null) {
				pagesNavigator = new PagesNavigatorFragment();
				pagesNavigator.setLayoutId(R.layout.fragment_pages);

				final FragmentTransaction navigatorTransaction = fragmentManager.beginTransaction();
				// After recreation the fragment manager can already hold a restored navigator in
				// the container, so the new one replaces it instead of being added alongside it.
				if (fragmentManager.findFragmentById(R.id.navigator_container) == null) {
					navigatorTransaction.add(R.id.navigator_container, pagesNavigator);
				} else {
					navigatorTransaction.replace(R.id.navigator_container, pagesNavigator);
				}
				navigatorTransaction.commit();
			}

			// Set all tool listeners
			pageListener = new ToolbarStateController(this);
			pageFragment.setPenToolManager(pageListener);

			if (pagesNavigator != null) {
				pagesNavigator.setSelectionCallbacks(pageFragment);
			}

			pageSettings = new ListenerHub();

			loadingIndicator = new QuantityLabel(findViewById(android.R.id.content), R.plurals.selected_pages, R.drawable.selection_count);
			pdfController = new PdfExportManager(this, savedInstanceState);
			pageFragment.setPdfLoader(pdfController);
			pageViewManager = new GridPickerDialog(this);

			pageController = new PageController(this);
			pageController.addNotebookSelectedListener(pageViewManager);

			// Connect all the controllers together
			pageController.addPagesLoadedListener(pageFragment);
			pageController.addPagesLoadedListener(pageListener);
			pageFragment.setPageController(pageController);
			pageFragment.setToolbarOverlay(pageViewManager);

			pageFragment.setStrokeListener(pageSettings);
			// initViews runs only after the controller, toolbar overlay and stroke listener have
			// been set on the fragment.
			pageFragment.initViews();

			// Navigator-only wiring: the navigator receives page loaded, added, loading, notebook
			// and update events, and shares the export managers. For this reason
			// plainTextExportViewManager exists only when the navigator does.
			if (pagesNavigator != null) {
				final DisplayViewRefresher displayRefresher = new DisplayViewRefresher(pageFragment.getDocumentModelController());
				pageFragment.getPenStateDispatcher().addActiveListener(displayRefresher);

				pageController.addPagesLoadedListener(pagesNavigator);
				pageController.addPagesAddedListener(pagesNavigator);
				pageController.addPageLoadingListener(pagesNavigator);
				pageController.addNotebookSelectedListener(pagesNavigator);
				pageController.addPageUpdatedListener(pagesNavigator);

				pagesNavigator.setPageActionController(pageController);
				pagesNavigator.setPdfManager(pdfController);
				plainTextExportViewManager = new PlainTextExportViewManager(this, savedInstanceState);
				pagesNavigator.setPlainTextExportViewManager(plainTextExportViewManager);
				pagesNavigator.setTextExportViewManager(new TextExportViewManager(this, savedInstanceState));
				pagesNavigator.setPageSelectionListener(this);

				pagesNavigator.setThumbnailSize(ThumbnailSize.SECONDARY);
				pagesNavigator.setDropIndicatorPosition(DropIndicatorPosition.TOP);

				pagesNavigator.bindViewHelper(displayRefresher);
				pagesNavigator.attachTo(pageListener);
				pagesNavigator.setListenerHub(pageSettings);
			}

			// Each popup gets a cancel action built from the controller: the deletion popup shows
			// determinate progress with its own cancel label, and the loading popup has no title.
			final DeterminateProgress deletionPopup = new DeterminateProgress(this, R.string.page_deletion_progress, ControllerTasks.cancelDeletionTask(pageController));
			deletionPopup.setCancelLabel(R.string.page_deletion_cancel);
			final IndeterminateProgress loadingPopup = new IndeterminateProgress(this, null, getString(R.string.page_loading_progress), ControllerTasks.cancelBatchTask(pageController));
			final CompositeProgress stackedPopups = new CompositeProgress();

			menuItems = new ArrayList<ProgressBase>();
			menuItems.add(stackedPopups);
			menuItems.add(deletionPopup);
			menuItems.add(loadingPopup);

			// Load progress goes to the composite popup, which is also handed to the fragment;
			// batch and deletion progress each go to their own popup.
			pageController.setLoadListener(stackedPopups);
			pageController.setBatchListener(loadingPopup);
			pageController.setDeletionListener(deletionPopup);
			pageFragment.setCompositeProgress(stackedPopups);

			// Set the auto-save functionality
			pageFragment.setAutoSaveEnabled(true);

			// Restore state from the last app usage
			pageFragment.restoreState(savedInstanceState);
			// Only Bundle state is restored here; choosing the notebook and page from state or
			// Intent happens later in onPostCreate, once all listeners are attached.
			pageController.restoreState(savedInstanceState);

			// Start the resource manager service
			final Intent scanServiceIntent = new Intent();
			// The service is addressed by this app's package name plus the class name constant, so
			// the intent targets a service inside this app.
			scanServiceIntent.setClassName(getPackageName(), ResourceManagerConstants.SERVICE_CLASS);
			startService(scanServiceIntent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (FlurryReporter.isFlurryEnabled(this)) {
			FlurryAgent.onStartSession(this, FlurryReporter.getApiKey(this));
		}
		// Orientation, pen and zoom tracking restart on each start; onStop reports the matching
		// usage.
		FlurryReporter.trackOrientation(this);
		FlurryReporter.trackPageSelectedPen(this);
		FlurryReporter.resetZoomCounters(this);
		FlurryReporter.reportSettings(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryReporter.reportOrientationUsage(this);
		// Pen reports need the fragment's pen settings controller, so they are skipped when setup
		// did not run.
		if (pageFragment != null) {
			FlurryReporter.reportPageSelectedPenUsage(this, pageFragment.getPenSettingsController());
			FlurryReporter.reportPageSelectedPenTime(this, pageFragment.getPenSettingsController());
		}
		if (FlurryReporter.isFlurryEnabled(this)) {
			FlurryAgent.onEndSession(this);
		}
	}

	// {{ Pause/Resume/Close Background Operations
	@Override
	protected void onPause() {
		super.onPause();

		// Null when setup was skipped; otherwise every popup is closed so none stays on screen
		// while paused.
		if (menuItems != null) {
			for (final ProgressBase item : menuItems) {
				item.close();
			}
		}

		if (pdfController != null) {
			pdfController.dismissProgress();
		}

		if (plainTextExportViewManager != null) {
			plainTextExportViewManager.dismissProgress();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pageFragment != null) {
			pageFragment.refreshLanguage();
		}
		// Runs on every resume, even when setup was skipped, so the missing-language dialog can
		// appear again each time languages are still pending.
		checkMissingLanguages(this, getSupportFragmentManager());
		// Enforce user's orientation
		OrientationHelper.applySavedOrientation(this);
	}
	// }}

	// {{ State Management
	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		if (pageController != null) {
			// Order is search result, then notebook and page, then inserted media or text, so
			// insertion happens after the notebook and page have been selected.
			handleSearchResultExtra(getIntent());
			restoreState(savedInstanceState, getIntent());

			handleUriExtra(getIntent());
		}
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 and 2 apply returned settings or a bundle only on RESULT_OK. Code 1230 goes to
		// the fragment whatever the result code, and any other code is ignored.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				pageFragment.applyIntentSettings(data);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				pageFragment.applyIntentBundle(data);
			}
		} else if (1230 == requestCode) {
			pageFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		if (pageFragment != null) {
			pageFragment.onSaveInstanceState(outState);
		}
		if (notebook != null) {
			outState.putParcelable("notebook", notebook);
		}
		if (pdfController != null) {
			pdfController.saveState(outState);
		}
		if (plainTextExportViewManager != null) {
			plainTextExportViewManager.saveState(outState);
		}
		if (pageController != null) {
			final PageHeader current = pageController.getCurrentPage();

			// The position is saved only when a current page exists. restoreState prefers it over
			// the Intent's value: a notebook opened at position 0 and rotated while on position 4
			// reopens position 4, if the controller reports it available.
			if (current != null) {
				// Page position on orientation change
				outState.putInt("page:position", current.getPosition());
				pageController.saveState(outState);
				pageController.notifyCurrentPage();
			}
		}
		if (pageFragment != null) {
			pageFragment.saveState(outState);
		}
	}

	@Override
	public void onBackPressed() {
		// The undo history is cleared before the default back handling closes the screen.
		pageFragment.clearUndoHistory();
		super.onBackPressed();
	}

	// }}

	// {{ External Call Handling

	@Override
	public void onIntentReceived(final Intent intent) {
		pageController.notifyCurrentPage();
		pdfController.exportFromIntent(intent);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		handleSearchResultExtra(intent);
		// Passing null state makes restoreState read the notebook and page position only from the
		// new Intent.
		restoreState(null, intent);
		handleUriExtra(intent);

		super.onNewIntent(intent);
	}

	@Override
	public void setExpanded(final boolean expanded) {
		if (expanded) {
			// GONE rather than INVISIBLE, so the hidden navigator also gives up its layout space.
			navigatorContainer.setVisibility(View.VISIBLE);
		} else {
			navigatorContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public ConversionResultHandler getPenController() {
		return pageFragment.getConversionResultHandler();
	}

	@Override
	public void onPageSelected(final int position) {
		pageController.selectPageQuietly(position);
	}

	@Override
	public void onSelectionChanged(final int count) {
		// The badge shows only for a multi-page selection: a count of 1 hides it, and a count of 3
		// shows it with 3.
		loadingIndicator.setVisible(count > 1);
		loadingIndicator.setCount(count);
	}

	// }}

	// {{ Settings Management

	/**
	 * Updates the GUI localization.
	 */
	public void updateLanguage(final String language) {
		pageFragment.updateLanguage(language);
	}
	// }}

	// {{ Notebook Management
	/**
	 * Parses the given Intent and access the notebook from it. It will check
	 * the state for a notebook announcement too.
	 * 
	 * @param savedState
	 *            The corresponding state.
	 * @param intent
	 *            The source Intent.
	 */
	private void restoreState(final Bundle savedState, final Intent intent) {
		// Saved-state keys take priority over Intent extras for both values. Without either, the
		// position defaults to 0 and the notebook is whatever the Intent holds, possibly null,
		// which is passed to setNotebook as is.
		final int position = (savedState != null && savedState.containsKey("page:position")) ? savedState.getInt("page:position") : intent.getIntExtra(getString(R.string.intent_arg_page_position), 0);
		notebook = (savedState != null && savedState.containsKey("notebook")) ? savedState.<NotebookHeader>getParcelable("notebook") : intent.<NotebookHeader>getParcelableExtra(getString(R.string.intent_arg_notebook));
		pageController.setNotebook(notebook);
		// A position the controller reports as unavailable leaves the current selection as it is.
		if (pageController.isPageAvailable(position)) {
			pageController.selectPageQuietly(position);
		}
	}

	private void handleUriExtra(Intent intent) {
		final String argueName = getString(R.string.intent_arg_insert_uri);
		Uri uri = intent.getParcelableExtra(argueName);
		if (uri != null) {
			pageFragment.insertMediaFromUri(uri);
			// Removing the extra keeps a later call with this same Intent object from inserting
			// the media again.
			intent.removeExtra(argueName);
		}
		// The shared text and its language, under the literals TextShareHandler puts them.
		String text = intent.getStringExtra("sharedText");
		// Null, empty or whitespace-only text is ignored and left in the Intent; the language code
		// is passed as found, possibly null.
		if (text != null && !text.trim().isEmpty()) {
			pageFragment.insertText(text, intent.getStringExtra("sharedTextLanguageCode"));
			intent.removeExtra("sharedText");
		}
	}

	private void handleSearchResultExtra(Intent intent) {
		final String argueName = getString(R.string.intent_arg_search_result);
		SearchResult searchResult = intent.getParcelableExtra(argueName);
		if (searchResult != null) {
			pageFragment.showSearchResult(searchResult);
			// Removed for the same reason as the URI extra, so one result is shown once per
			// Intent.
			intent.removeExtra(argueName);
		}
	}

	/**
	 * Checks for any missing languages not searchable and adds them to the
	 * pending list, then display a dialog telling the user to download these
	 * languages.
	 * 
	 * @return true if any language is missing.
	 */
	public static boolean checkMissingLanguages(final Context context, final FragmentManager fragmentManager) {
		// The installed languages' names go to markSearchIndexed and then markSearchPending. A
		// pending count above zero is what triggers the dialog and the true result.
		final DataManager dataManager = new DataManager(context);
		final List<String> languages = LanguageUtils.getLanguageNames(new LanguageProvider(context).getLanguages());
		dataManager.markSearchIndexed(languages);
		final boolean searchMissing = dataManager.markSearchPending(languages) > 0;

		if (searchMissing) {
			// The dialog lists whatever DataManager reports as pending after the marking above.
			MissingLanguagesDialog.newInstance(dataManager.getPendingSearchLanguages()).show(fragmentManager, "MissingLangDialog");
		}

		return searchMissing;
	}

	/**
	 * Shows a dialog listing all the languages which require search indexing.
	 */
	public static void showMissingLanguageDialog(final Context context, final FragmentManager fragmentManager) {
		final DataManager dataManager = new DataManager(context);
		final List<String> languages = dataManager.getPendingSearchLanguages();

		// A null or empty pending list shows nothing, and unlike checkMissingLanguages this method
		// marks no languages.
		if (languages != null && !languages.isEmpty()) {
			MissingLanguagesDialog.newInstance(languages).show(fragmentManager, "MissingLangDialog");
		}
	}
	// }}

}
