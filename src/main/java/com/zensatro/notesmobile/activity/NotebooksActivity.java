/*
 * Hosts the notebook list and the page navigator, and joins one NotebookManager and one
 * PageController to the two fragments, the export managers, the progress views and the settings
 * notifier in initComponents. The activity then acts as listener for all of them, turning their
 * callbacks into screen updates and new activities. Startup runs in a fixed order: page size
 * check, layout, storage dialog, component wiring and a service start; later onStorageReady
 * migrates legacy folders and picks at most one startup dialog. Share intents are handled on
 * creation and in onNewIntent, search results and query text only in onNewIntent, and each handler
 * clears what it consumed. Backup export and restore run behind ProgressDialogTask, and a
 * background thread removes leftover export files.
 */
package com.zensatro.notesmobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.flurry.android.FlurryAgent;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.exporter.NotebookExporter;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.SearchResult;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.controller.NotebookDropListener;
import com.zensatro.notesmobile.controller.SettingsPreferenceNotifier;
import com.zensatro.notesmobile.controller.ShareIntentHandler;
import com.zensatro.notesmobile.controller.backup.BackupController;
import com.zensatro.notesmobile.controller.notebook.NotebookCountListener;
import com.zensatro.notesmobile.controller.notebook.NotebookCreatedListener;
import com.zensatro.notesmobile.controller.notebook.NotebookManager;
import com.zensatro.notesmobile.controller.page.PageController;
import com.zensatro.notesmobile.controller.page.PageListsChangedListener;
import com.zensatro.notesmobile.dialog.InputDialogCallback;
import com.zensatro.notesmobile.dialog.IntentCallback;
import com.zensatro.notesmobile.dialog.TutorialDialogFragment;
import com.zensatro.notesmobile.enums.ThumbnailSize;
import com.zensatro.notesmobile.exception.BackupCompatibilityException;
import com.zensatro.notesmobile.exception.BackupException;
import com.zensatro.notesmobile.exception.BackupRestoreException;
import com.zensatro.notesmobile.exception.ExternalStorageException;
import com.zensatro.notesmobile.export.ControllerTasks;
import com.zensatro.notesmobile.feature.pdf.PdfExportManager;
import com.zensatro.notesmobile.fragment.NotebooksFragment;
import com.zensatro.notesmobile.fragment.PageCountListener;
import com.zensatro.notesmobile.fragment.PagesNavigatorFragment;
import com.zensatro.notesmobile.fragment.onboarding.InkCollectionInfoDialog;
import com.zensatro.notesmobile.manager.view.pentool.PageSelectionListener;
import com.zensatro.notesmobile.manager.view.backup.BackupErrorNotifier;
import com.zensatro.notesmobile.manager.view.notebook.ExportDialogListener;
import com.zensatro.notesmobile.manager.view.notebook.ExportDialogView;
import com.zensatro.notesmobile.manager.view.notebook.NotebookLimitChecker;
import com.zensatro.notesmobile.manager.view.notebook.PageDragDropActionManager;
import com.zensatro.notesmobile.manager.view.notebook.PlainTextExportViewManager;
import com.zensatro.notesmobile.manager.view.notebook.SubtitleViewHolder;
import com.zensatro.notesmobile.manager.view.notebook.TextExportViewManager;
import com.zensatro.notesmobile.manager.view.page.SearchViewManager;
import com.zensatro.notesmobile.manager.view.page.dialog.LanguageHintPopup;
import com.zensatro.notesmobile.manager.view.page.tutorial.QuantityLabel;
import com.zensatro.notesmobile.manager.view.progress.DeterminateProgress;
import com.zensatro.notesmobile.manager.view.progress.IndeterminateProgress;
import com.zensatro.notesmobile.manager.view.progress.ProgressBase;
import com.zensatro.notesmobile.provider.DataStorageProvider;
import com.zensatro.notesmobile.provider.ProviderClientHolder;
import com.zensatro.notesmobile.provider.datastorage.DataManager;
import com.zensatro.notesmobile.search.indexer.IndexerService;
import com.zensatro.notesmobile.task.BackgroundAction;
import com.zensatro.notesmobile.task.LanguageSetupCallback;
import com.zensatro.notesmobile.task.ProgressDialogTask;
import com.zensatro.notesmobile.util.FileUtils;
import com.zensatro.notesmobile.util.GlobalFlag;
import com.zensatro.notesmobile.util.OrientationHelper;
import com.zensatro.notesmobile.util.PageSizer;
import com.zensatro.resourcemanager.ResourceManagerConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Main screen listing the notebooks.
 */
public class NotebooksActivity extends BaseActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		NotebookCreatedListener,
		NotebookCountListener,
		PageListsChangedListener,
		NotebookDropListener,
		InputDialogCallback,
		IntentCallback,
		PageCountListener,
		PageSelectionListener,
		ExportDialogListener,
		LanguageSetupCallback {

	/**
	 * Dialog request identifier for creating a notebook.
	 */
	private static final int ACTION_CREATE = 1;

	/**
	 * Activity result identifier for loading data.
	 */
	static final int ACTION_LOAD = 1;

	/**
	 * Dialog request identifier for renaming a notebook.
	 */
	private static final int ACTION_RENAME = 2;

	/**
	 * Current version of the "what's new" screen.
	 */
	private static final int WHATS_NEW_VERSION_CURRENT = 9;

	/**
	 * The PDF and text export managers are built in initComponents from the saved bundle and
	 * handed to both fragments. They save state in onSaveInstanceState and drop their progress in
	 * onPause. All stay null when the page size is unsupported, which is why those callbacks check
	 * for null.
	 */
	private PdfExportManager pdfManager;
	private PlainTextExportViewManager	plainTextExportViewManager;
	private TextExportViewManager	textExportViewManager;
	/**
	 * Holds the search view manager. It takes queries from incoming intents, supplies the query
	 * and result list passed to PageActivity, and is stopped and closed in onPause.
	 */
	private SearchViewManager shareManager;

	/**
	 * Notebook management object.
	 */
	NotebookManager notebookManager;
	
	/**
	 * Export dialog view over the backdrop. dispatchTouchEvent hides it on any touch outside it,
	 * and it is shown again after a successful load from BackupActivity.
	 */
	private ExportDialogView touchManager;
	/**
	 * Carries out drops of pages onto notebooks through the shared page controller. It also
	 * listens for language changes and calls back into the settings notifier.
	 */
	private PageDragDropActionManager pageDragDropManager;

	/**
	 * Object for managing lists of pages (DMS)
	 */
	private PageController pageListController;

	/**
	 * Pushes stroke style to the notebook manager and language to the drag-drop manager.
	 * loadAllSettings reruns on every preference change and after language setup. A non-null value
	 * also means initComponents ran, which onPostCreate relies on.
	 */
	private SettingsPreferenceNotifier stateController;

	/**
	 * Notebooks fragment.
	 */
	private NotebooksFragment notebooksFragment;
	
	/**
	 * Pages navigator fragment.
	 */
	private PagesNavigatorFragment pagesNavigator;
	
	/**
	 * Empty title.
	 */
	private SubtitleViewHolder emptyView;
	
	/**
	 * Page numbers label.
	 */
	private QuantityLabel hintView;

	/**
	 * Progress managers which are dismissed when the activity pauses.
	 */
	private List navigationItems;

	/**
	 * Connection to shared settings.
	 */
	private SharedPreferences preferences;
	/**
	 * True when PageSizer rejects the current configuration. Set in onCreate and refreshed in
	 * onResume, it gates the layout, component wiring, saved orientation and startup dialogs.
	 */
	private boolean unsupported;

	/**
	 * The page size check runs before super.onCreate so the unsupported screen is chosen first. In
	 * that case no layout, components or service are set up, so later callbacks must cope with
	 * null managers.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Check whether the page size is supported by this configuration
		unsupported = !PageSizer.initPageSize(this, true);
		if (unsupported) {
			showUnsupported();
		}
		
		super.onCreate(savedInstanceState);
		// The first launch is recorded on each creation, whatever the page size outcome.
		FlurryReporter.recordFirstLaunch(getApplicationContext());
		// Forces the usage of the overflow menu item
		try {
			final ViewConfiguration config = ViewConfiguration.get(this);

			// The private platform field is cleared by reflection so devices with a hardware menu
			// key still show the overflow button. Any failure, such as a missing field or denied
			// access, is only logged and startup continues.
			final Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");

			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (final Exception ex) {
			Log.e("NotebooksActivity",
					"impossible to force the use of the overflow menu item!");
			ex.printStackTrace();
		}

		if (!unsupported) {
			setContentView(R.layout.act_notebooks);
			
			// Without storage, a dialog that cannot be cancelled is shown, and its only button
			// finishes the activity. Wiring still proceeds below, so the components exist behind
			// the dialog.
			if (!isStorageAvailable()) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						this);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.GLOBAL_android_dialog_button_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								finish();
							}
						});
				builder.setTitle(R.string.NOTEBOOKS_STORAGE_dialog_title);
				builder.setMessage(getString(
						R.string.NOTEBOOKS_STORAGE_dialog_message,
						getString(R.string.GLOBAL_app_title)));
				builder.show();
			}

			initComponents(savedInstanceState);
			// Start the resource manager service
			final Intent serviceIntent = new Intent();
			// The service is addressed by this package name plus the class name constant from the
			// resource manager.
			serviceIntent.setClassName(getPackageName(), ResourceManagerConstants.SERVICE_CLASS);
			startService(serviceIntent);
		}
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		// The hint timer resets only on a fresh launch with no saved state, and only when
		// components were wired. A recreation from saved state leaves it untouched.
		if (savedInstanceState == null && stateController != null) {
			LanguageHintPopup.resetHintTimer();
		}
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The analytics session starts only when reporting is enabled for this context.
		// Orientation tracking starts either way and is reported in onStop.
		if (FlurryReporter.isFlurryEnabled(this)) {
			FlurryAgent.onStartSession(this, FlurryReporter.getApiKey(this));
		}

		FlurryReporter.trackDmsOrientation(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryReporter.reportDmsOrientationUsage(this);

		if (FlurryReporter.isFlurryEnabled(this)) {
			FlurryAgent.onEndSession(this);
		}
	}

	@Override
	public void onDestroy() {
		// Preferences are assigned only in initComponents, so the listener is unregistered only
		// when it was registered.
		if (preferences != null) {
			preferences.unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		// Order matters here. handleSearchIntent removes the query extra along with a search
		// result, so handleExtraText only acts on a query sent without a result.
		handleSendIntent(intent);
		handleSearchIntent(intent);
		handleExtraText(intent);

		// Display the tutorial again only if it is already showing.
		if (GlobalFlag.isEnabled()) {
			showTutorial(true);
		}

		super.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each manager writes its own entries into the same bundle. They are read back by the
		// manager constructors, PageController.restoreState and NotebookManager.resumeDeletion in
		// initComponents.
		if (pdfManager != null) {
			pdfManager.saveState(outState);
		}
		if (plainTextExportViewManager != null) {
			plainTextExportViewManager.saveState(outState);			
		}
		if (textExportViewManager != null) {
			textExportViewManager.saveState(outState);
		}
		if (pageListController != null) {
			pageListController.saveState(outState);
		}
		if (notebookManager != null) {
			notebookManager.saveDeletionState(outState);
		}
	}

	@Override
	protected void onPause() {
		// The list holds the batch export, deletion and load progress views; the move progress
		// built in initComponents is not in it and is not dismissed here.
		if (navigationItems != null) {
			for (Object object : navigationItems) {
				((ProgressBase)object).dismiss();
			}
		}
		if (pdfManager != null) {
			pdfManager.dismissProgress();
		}
		if (plainTextExportViewManager != null) {
			plainTextExportViewManager.dismissProgress();
		}
		if (textExportViewManager != null) {
			textExportViewManager.dismissProgress();
		}
		// Leaving the screen ends any running search and closes the search view.
		if (shareManager != null) {
			shareManager.stopSearch();
			shareManager.close();
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (pageListController != null) {
			// After a stop, the page lists are restored with no bundle, unlike the saved-state
			// restore in initComponents.
			pageListController.restoreState(null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main_menu_activity_notes, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();
		boolean handled = true;
		// Each listed menu id runs one action and returns true. Any other id goes to the base
		// class, whose answer is returned.
		if (itemId == R.id.NOTEBOOKS_note_preferences) {
			final Intent settingsIntent = new Intent(this, NotesPrefActivity.class);
			startActivity(settingsIntent);
		} else if (item.getItemId() == R.id.NOTEBOOKS_data_backup) {
			// The backup screen's result comes back to onActivityResult under ACTION_LOAD.
			startActivityForResult(new Intent(this, BackupActivity.class),
					ACTION_LOAD);
		} else if (item.getItemId() == R.id.GLOBAL_tutorial) {
			showTutorial(false);
		} else if (item.getItemId() == R.id.NOTEBOOKS_help) {
			startActivity(new Intent(this, HelpActivity.class));
		} else if (item.getItemId() == R.id.NOTEBOOKS_whats_new) {
			showWhatsNew();
		} else if (item.getItemId() == R.id.NOTEBOOKS_save_mybook) {
			backupData();
		} else {
			handled = super.onOptionsItemSelected(item);			
		}
		return handled;
	}

	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// ACTION_LOAD shares the value 1 with ACTION_CREATE. This works because one arrives as an
		// activity request code and the other as a dialog request code in onInputConfirmed.
		if (ACTION_LOAD == requestCode) {
			// On success, local storage is reset before the refresh so the manager reads the
			// loaded data. Any other result finishes this activity and relaunches it with its own
			// intent, rebuilding every component.
			if (RESULT_OK == resultCode) {
				reloadDataStorage();
				notebookManager.refresh();
				touchManager.show();
			} else {
				final Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		}
	}

	@Override
	public void onInputConfirmed(final int requestCode,
			final String input,
			final Bundle extra) {
		if (ACTION_CREATE == requestCode) {
			notebookManager.createNotebook(input);
		} else if (ACTION_RENAME == requestCode) {
			// For a rename, the dialog carries the notebook header parcelled under
			// "notebookHeader". The new name is set on that header before it goes to the manager,
			// then the fragment reloads its list and the rename is reported.
			final NotebookHeader header = extra.getParcelable("notebookHeader");
			header.setName(input);
			notebookManager.removeNotebooks(new NotebookHeader[]{header});
			notebooksFragment.reloadNotebooks();

			FlurryReporter.reportNotebookRenamed(getApplicationContext());
		}
	}

	@Override
	public void onIntentReceived(final Intent intent) {
		pdfManager.exportFromIntent(intent);
	}

	@Override
	public void onExport() {
		// The system backup restore runs off the main thread behind a progress dialog. Storage is
		// reset on that thread, and the manager refresh is posted to the UI thread.
		new ProgressDialogTask(getFragmentManager(), getString(R.string.EXPORT_notebook_restore_progress))
				.execute(new BackgroundAction() {

					@Override
					public void run() {
						// Each caught failure goes to the notifier tagged with the activity name,
						// and no refresh follows a failure.
						final BackupErrorNotifier errorNotifier = new BackupErrorNotifier("NotebooksActivity",
								NotebooksActivity.this);
						final BackupController controller = new BackupController(getBaseContext());
						try {
							controller.restoreSystemBackup();
							reloadDataStorage();
							// The notebook list reloads on the main thread (its loader restarts there).
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									notebookManager.refresh();
								}
							});
						} catch (final FileNotFoundException e) {
							errorNotifier.reportError(e);
						} catch (final BackupRestoreException e) {
							errorNotifier.reportError(e);
						} catch (final BackupCompatibilityException e) {
							errorNotifier.reportError(e);
						} catch (final ExternalStorageException e) {
							errorNotifier.reportError(e);
						} catch (final BackupException e) {
							errorNotifier.reportError(e);
						}
					}
				});
	}

	@Override
	public void onPageSelected(final int index) {
		// Any selection mode in the notebook list ends before the page opens. PageActivity
		// receives the current notebook and the tapped page index.
		notebooksFragment.dismissActionMode();
		final Intent intent = new Intent(this, PageActivity.class);
		intent.putExtra(getResources().getString(R.string.EXTRA_notebook),
				notebookManager.getCurrentNotebook());
		intent.putExtra(getResources().getString(R.string.EXTRA_page), index);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page size is recomputed on every resume, with false as the second argument where
		// onCreate passes true. The saved orientation is applied only when the size is supported.
		unsupported = !PageSizer.initPageSize(this, false);
		if (!unsupported) {
			OrientationHelper.applySavedOrientation(this);
		}
	}

	@Override
	protected void onStorageReady() {
		// Legacy folders are migrated on each storage-ready callback even when the size is
		// unsupported; only the startup dialogs are skipped then.
		migrateFiles();
		if (!unsupported) {
			checkStartupDialogs();
		}
		super.onStorageReady();
	}

	@Override
	public void onResult(final boolean success) {
		// Settings reload whether or not the language setup succeeded.
		stateController.loadAllSettings();
	}
	
	//-- D M S
	
	//-- PageCountListener

	@Override
	public void countChanged(final int newCount) {
		// The empty title shows only when there are no notebooks.
		emptyView.setVisible(newCount == 0);
	}

	@Override
	public void onPageCountChanged(final int numberOfPages) {
		// The label shows only for more than one page: 1 page hides it, 3 pages show it with count
		// 3. The count is updated even while hidden.
		hintView.setVisible(numberOfPages > 1);
		hintView.setCount(numberOfPages);
	}
	
	//-- NotebookCreatedListener
	
	@Override
	public void notebookCreated(final NotebookHeader notebookHeader) {
		// A newly created notebook becomes current and its page list loads at index 0.
		notebookManager.setCurrentNotebook(notebookHeader);
		pageListController.updatePage(0);
	}
	
	//-- NotebookDropListener
	
	@Override
	public void onPagesDropped(final NotebookHeader targetNotebook, final List pageList) {
		// The navigator's selection mode ends before the drop is checked.
		pagesNavigator.finishActionMode();
		
		final NotebookLimitChecker limitChecker = new NotebookLimitChecker(this);
		// The limit check uses target pages plus dropped pages minus one, so 10 pages plus 3
		// dropped checks 12. Over the threshold the limit dialog shows and nothing moves.
		// Otherwise the drop goes to the drag-drop manager with position -1.
		if (limitChecker.exceedsThreshold(targetNotebook.getPageCount() + pageList.size() - 1)) {
			limitChecker.showLimitDialog(getSupportFragmentManager(), null);
		} else {
			pageDragDropManager.handleDrop(targetNotebook, pageList, -1);
		}
	}
	
	//-- PageListsChangedListener
	
	@Override
	public void pageListsChanged(final List notebooks) {
		// Page moves from this screen are reported under "DMS", then the notebook list refreshes.
		FlurryReporter.reportPageMove(getApplicationContext(), "DMS");
		notebookManager.refresh();
	}

	//-- OnSharedPreferenceChangeListener

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
			final String key) {
		// Any changed key triggers a full settings reload; the key itself is not inspected.
		stateController.loadAllSettings();
	}

	/**
	 * Hides the touch manager when the event falls outside of it.
	 *
	 * @param event a motion event
	 * @return <code>true</code> if the event was handled
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// Normal dispatch still runs after hiding, so the same touch also reaches the views
		// beneath.
		if (null != touchManager && !touchManager.hitTest(event)) {
			touchManager.hide();
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Handle a search action intent.
	 *
	 * @param intent the intent
	 */
	private void handleSearchIntent(final Intent intent) {
		if (null != intent) {
			final String searchResultKey = getString(R.string.EXTRA_matched_result);
			// Only an intent that carries a search result opens a page; a bare query is left for
			// handleExtraText.
			final SearchResult result = intent.getParcelableExtra(searchResultKey);

			if (null != result) {
				final String queryKey = getString(R.string.EXTRA_search_query);
				final String query = intent.getStringExtra(queryKey);
				if (null != query) {
					// The query is set before the result list is read, so PageActivity gets the
					// same query the search manager holds. Without a query extra, the previous
					// query is kept and forwarded.
					shareManager.setQuery(query);
				}

				notebookManager.setCurrentNotebook(result.getNotebook());

				final Intent searchIntent = new Intent(this, PageActivity.class);
				searchIntent.putExtra(getResources().getString(R.string.EXTRA_notebook),
					result.getNotebook());
				searchIntent.putExtra(getResources().getString(R.string.EXTRA_page), result.getPage());
				searchIntent.putExtra(getResources().getString(R.string.EXTRA_matched_result), result);
				searchIntent.putExtra(getResources().getString(R.string.EXTRA_search_query), shareManager.getQuery());
				searchIntent.putParcelableArrayListExtra(getResources().getString(R.string.EXTRA_matched_results), shareManager.getResults());

				// Remove the result from current intent in order to prevent reusing the intent next time
				intent.removeExtra(searchResultKey);
				intent.removeExtra(queryKey);

				startActivity(searchIntent);
			}
		}
	}
	
	private void handleExtraText(final Intent intent) {
		if (null != intent) {
			final String queryKey = getString(R.string.EXTRA_search_query);
			final String query = intent.getStringExtra(queryKey);
			
			if (null != query) {
				// The query extra is removed after use so a later delivery of the same intent does
				// not set it again.
				shareManager.setQuery(query);
				intent.removeExtra(queryKey);
			}
		}
	}

	private void showTutorial(final boolean showLanguagesTutorial) {
		// The flag is raised on every request, and onNewIntent uses it to show the language
		// tutorial again.
		GlobalFlag.setEnabled(true);

		if (getResources().getBoolean(R.bool.is_tablet)) {
			final FragmentManager fm = getSupportFragmentManager();
			// The tag lookup keeps a second tutorial dialog from stacking on one already showing,
			// such as when onNewIntent asks again.
			if (fm.findFragmentByTag("TutorialDialogFragment") == null) {
				// If the tutorial is not displayed
				final Bundle args = new Bundle();
				args.putBoolean("displayLanguages", showLanguagesTutorial);

				final TutorialDialogFragment frag = new TutorialDialogFragment();
				frag.setArguments(args);
				frag.show(fm, "TutorialDialogFragment");
			}
		} else {
			final Intent intent = new Intent(this, TutorialActivity.class);
			intent.putExtra("displayLanguages", showLanguagesTutorial);
			startActivity(intent);
			// The fade transition is used only for the language tutorial, the variant used at
			// startup and from onNewIntent.
			if (showLanguagesTutorial) {
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}

	private void showWhatsNew() {
		final SharedPreferences.Editor preferences = this.preferences.edit();
		// Storing the current version makes isWhatsNewNeeded return false on later starts.
		preferences.putInt("pref::whats_new_version", WHATS_NEW_VERSION_CURRENT);
		preferences.commit();
		startActivity(new Intent(this, WhatsNewActivity.class));
	}

	private void initComponents(final Bundle savedInstanceState) {
		// Retrieve and set the fragments
		notebooksFragment = (NotebooksFragment) getSupportFragmentManager().findFragmentById(R.id.notebooks_fragment_layout);
		pagesNavigator = (PagesNavigatorFragment) getSupportFragmentManager().findFragmentById(R.id.drawer);
		
		pdfManager = new PdfExportManager(this, savedInstanceState);
		plainTextExportViewManager = new PlainTextExportViewManager(this, savedInstanceState);
		textExportViewManager = new TextExportViewManager(this, savedInstanceState);
		shareManager = new SearchViewManager(this, false, null);

		// The page controller is built before the notebook manager because the manager registers
		// it as a change listener.
		pageListController = new PageController(this);
		pageListController.addPagesLoadedListener(pagesNavigator);
		pageListController.addPagesAddedListener(pagesNavigator);
		pageListController.addNotebookSelectedListener(notebooksFragment);
		pageListController.addPageLoadingListener(pagesNavigator);
		pageListController.addNotebookSelectedListener(pagesNavigator);
		
		notebookManager = new NotebookManager(this);
		// Both this activity and the notebook fragment hear creations. Count changes reach the
		// fragment and countChanged here.
		notebookManager.addCreateListener(this);
		notebookManager.addCreateListener(notebooksFragment);
		notebookManager.addChangeListener(notebooksFragment);
		notebookManager.addCountListener(notebooksFragment);
		notebookManager.addCountListener(this);
		notebookManager.addChangeListener(pageListController);
		
		// Picks up a deletion saved by saveDeletionState when the bundle holds one.
		notebookManager.resumeDeletion(savedInstanceState);
		
		shareManager.setNotebookListener(notebookManager);

		final View root = findViewById(android.R.id.content);
		
		emptyView = new SubtitleViewHolder(root);
		// countChanged only reports later changes, so the empty title's first state is set here
		// from the initial list.
		if (notebookManager.getNotebooks().size() == 0) {
			emptyView.setVisible(true);
		}
		
		// Page count indicator
		hintView = new QuantityLabel(root, R.plurals.quantity_notes, R.drawable.quantity_notes_label);
		
		touchManager = new ExportDialogView(this, findViewById(R.id.backdrop), this);
		
		// Each cancellable progress view gets a cancel action built by ControllerTasks for the
		// matching batch, deletion or move task on the page controller.
		final DeterminateProgress pbBatchExport = new DeterminateProgress(this, R.string.BATCH_EXPORT_progress_title, ControllerTasks.cancelBatchTask(pageListController));
		pbBatchExport.setCancelLabel(R.string.GLOBAL_cancel);
		
		final IndeterminateProgress pbDelete = new IndeterminateProgress(this, null, getString(R.string.DELETE_progress_title), ControllerTasks.cancelDeletionTask(pageListController));
		
		final IndeterminateProgress touchReceiver = new IndeterminateProgress(this, null, getString(R.string.GLOBAL_dms_loading_global_text), ControllerTasks.cancelMoveTask(pageListController));
		
		final DeterminateProgress loadProgress = new DeterminateProgress(this, R.string.GLOBAL_dms_loading_progress_text);
		
		// The list is untyped, and onPause casts each entry to ProgressBase, so only progress
		// views may be added.
		navigationItems = new ArrayList();
		navigationItems.add(pbBatchExport);
		navigationItems.add(pbDelete);
		navigationItems.add(loadProgress);
		
		pageListController.setBatchListener(pbBatchExport);
		pageListController.setDeletionListener(pbDelete);
		pageListController.setMoveListener(touchReceiver);
		pageListController.addPageListsChangedListener(this);
		
		notebookManager.setProgressListener(loadProgress);
		
		notebooksFragment.setController(notebookManager);
		notebooksFragment.setPdfFeature(pdfManager);
		notebooksFragment.setPlainTextExportViewManager(plainTextExportViewManager);
		notebooksFragment.setTextExportViewManager(textExportViewManager);
		notebooksFragment.setMenuHelper(shareManager);
		notebooksFragment.setFilter(this);
		notebooksFragment.setHasOptionsMenu(true);
		
		pagesNavigator.setPageActionController(pageListController);
		pagesNavigator.setPageSelectionListener(this);
		pagesNavigator.setPdfManager(pdfManager);
		pagesNavigator.setPlainTextExportViewManager(plainTextExportViewManager);
		pagesNavigator.setTextExportViewManager(textExportViewManager);
		pagesNavigator.setThumbnailSize(ThumbnailSize.PRIMARY);
		
		pageDragDropManager = new PageDragDropActionManager(this, pageListController);
		
		// Clean up exported files.
		cleanUpFiles();

		// Launch the indexer service
		IndexerService.start(this);

		// Maintain note settings.
		stateController = new SettingsPreferenceNotifier(this);
		// Listeners are registered before loadAllSettings so the first load reaches them.
		stateController.addStrokeStyleListener(notebookManager);
		stateController.addLanguageListener(pageDragDropManager);
		pageDragDropManager.setCallback(stateController);
		stateController.loadAllSettings();
		// Registered after the first load, so startup itself triggers no change callback. It is
		// unregistered in onDestroy.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.registerOnSharedPreferenceChangeListener(this);

		// Handle send intents
		handleSendIntent(getIntent());
		
		// Restore DMS states
		pageListController.restoreState(savedInstanceState);
		
		final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// When the activation preference is true, it is cleared and every "pref_debug_view_"
		// preference is set to false in one commit. When it is false or missing, nothing changes.
		if (defaultPrefs.getBoolean("pref_easter_egg_debug_activation", false)) {
			final SharedPreferences.Editor editor = defaultPrefs.edit();
			editor.putBoolean("pref_easter_egg_debug_activation", false);
			for (Map.Entry<String, ?> entry : defaultPrefs.getAll().entrySet()) {
				if (entry.getKey().startsWith("pref_debug_view_")) {
					editor.putBoolean(entry.getKey(), false);
				}
			}
			editor.commit();
		}
	}

	/**
	 * Check if some dialogs should be displayed such as for example
	 * <ul>
	 * <li>Tutorial with languages</li>
	 * <li>What's new</li>
	 * <li>Ink collection</li>
	 * </ul>
	 * .
	 */
	private void checkStartupDialogs() {
		// At most one dialog opens per start, in priority order. With no languages configured, the
		// language tutorial opens. Otherwise what's new opens if the stored version is older.
		// Failing both, the ink collection screen opens when the feature is enabled and its info
		// key is absent.
		final LanguageManager lm = LanguageManager.getInstance(getApplicationContext());
		final List languages = lm.getLanguages();
		if (languages == null || languages.isEmpty()) {
			showTutorial(true);
		} else if (isWhatsNewNeeded()) {
			showWhatsNew();
		} else if (getResources().getBoolean(R.bool.ink_collection_enabled) && shouldShowInkCollection()) {
			// Display the ink collection 'about' dialog
			showInkCollection();
		}
	}

	private void migrateFiles() {
		final String sdp = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		final String zonesPath = sdp + getString(R.string.EXPORT_zones_path);
		final String pagesPath = sdp + getString(R.string.EXPORT_pages_path);
		final String notesPath = sdp + getString(R.string.EXPORT_notes_path);
		final File zonesDir = new File(zonesPath);
		final File pagesDir = new File(pagesPath);
		final File notesDir = new File(notesPath);
		// The three folders are created only when the zones folder is missing. mkdir makes a
		// single level, so each parent must already exist.
		if (!zonesDir.exists()) {
			zonesDir.mkdir();
			pagesDir.mkdir();
			notesDir.mkdir();
		}
		// Old application directory: move files to a new location.
		final File oldAppDir = new File(sdp + getString(R.string.EXPORT_legacy_path));
		// Only plain files move from the legacy folder into the pages folder; subdirectories stay.
		// File.delete removes a directory only when it is empty, so the old folder remains if
		// anything is left in it.
		if (oldAppDir.exists()) {
			final List<File> contents = com.ipaulpro.afilechooser.utils.FileUtils.getFileList(oldAppDir.getAbsolutePath());
			for (File f : contents) {
				if (!f.isDirectory()) {
					FileUtils.moveToDirectory(f, pagesDir);
				}
			}
			oldAppDir.delete();
		}
		// Old folder: move its contents to the notes directory.
		final File oldZones = new File(sdp + getString(R.string.EXPORT_old_zones_path));
		// Every entry of the old folder, directories included, moves into the notes folder before
		// the folder is deleted.
		if (oldZones.exists()) {
			final List<File> zoneContents = com.ipaulpro.afilechooser.utils.FileUtils.getFileList(oldZones.getAbsolutePath());
			for (File f : zoneContents) {
				FileUtils.moveToDirectory(f, notesDir);
			}
			oldZones.delete();
		}
	}
	
	/**
	 * Display the ink collection 'about' dialog
	 */
	private void showInkCollection() {
		if (getResources().getBoolean(R.bool.is_tablet)) {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// The condition reduces to the visibility preference being absent or false, so the
			// dialog is skipped only when that preference is stored as true.
			if (!preferences.contains("SharedPref:TutorialDialogVisibility") ||
					(preferences.contains("SharedPref:TutorialDialogVisibility") &&
							!preferences.getBoolean("SharedPref:TutorialDialogVisibility", false))) {
				final FragmentManager fm = getSupportFragmentManager();
				if (fm.findFragmentByTag("InkCollectionDialogFragment") == null) {
					final InkCollectionInfoDialog frag = new InkCollectionInfoDialog();
					frag.show(fm, "InkCollectionDialogFragment");
				}
			}
		} else {
			final Intent intent = new Intent(getApplicationContext(), InkCollectionActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Check if ink collection should be showed or not
	 * @return True if ink collection should be showed
	 */
	private boolean shouldShowInkCollection() {
		// Returns false while preferences are unset or once the info key has been stored.
		return preferences != null && !preferences.contains("SHARED_PREF_INK_COLLECTION:info");
	}
	
	private boolean isWhatsNewNeeded() {
		boolean isWhatsNewNeeded = false;
		if (preferences != null) {
			// Trace: with no stored value the result is -1, 9 is stored and false is returned, so
			// a fresh install skips the screen. A stored 8 returns true, and a stored 9 returns
			// false.
			int whatsNewVersion = preferences.getInt("pref::whats_new_version", -1);
			if (whatsNewVersion == -1) {
				// This is the first whatsNew
				final SharedPreferences.Editor preferences = this.preferences.edit();
				preferences.putInt("pref::whats_new_version", WHATS_NEW_VERSION_CURRENT);
				preferences.commit();
				whatsNewVersion = WHATS_NEW_VERSION_CURRENT;
			}
			if (whatsNewVersion < WHATS_NEW_VERSION_CURRENT) {
				isWhatsNewNeeded = true;
			}
		}
		return isWhatsNewNeeded;
	}

	private void backupData() {
		// The export and the chooser launch run in a background task. On IOException the trace is
		// printed, an error dialog is shown and no chooser appears.
		new ProgressDialogTask(getFragmentManager(), "Saving...").execute(new BackgroundAction() {

			@Override
			public void run() {
				final NotebookExporter exporter = new NotebookExporter(
					getBaseContext());
				try {
					// The exported archive is offered as a generic binary stream through a file
					// Uri, with the chooser title taken from resources.
					final File tarFile = exporter.exportNotebooks();

					final Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("application/octet-stream");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tarFile));
					startActivity(Intent.createChooser(
						intent,
						getString(R.string.NOTEBOOKS_backup_drop_downdialog_ok)));

				} catch (final IOException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(NotebooksActivity.this)
									.setTitle(R.string.NOTEBOOKS_STORAGE_dialog_title)
									.setMessage(e.getLocalizedMessage())
									.setPositiveButton(R.string.GLOBAL_android_dialog_button_ok, null)
									.show();
						}
					});
				}
			}
		});
	}

	/**
	 * Resets the local data storage content.
	 */
	final void reloadDataStorage() {
		((DataStorageProvider)ProviderClientHolder.getInstance(this)
				.getClient().getLocalContentProvider()).resetData();
	}

	/**
	 * Perform clean up tasks on the application's files directory in a background thread.
	 */
	private void cleanUpFiles() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Exported files (.pdf, .tar and export.png) are deleted unconditionally. Other
				// .png files become candidates, so a.png survives only if it is listed among the
				// stored media ids.
				final File rootDir = getFilesDir();
				if (!rootDir.exists()) {
					return;
				}
				List<String> unused = new ArrayList<String>();
				
				for (final String name : rootDir.list()) {
					if (name.endsWith(".pdf") || name.endsWith(".tar") || name.equals("export.png")) {
						// Remove exported files.
						new File(rootDir, name).delete();
					} else if (name.endsWith(".png")) {
						// Candidate images, removed below if no longer referenced.
						unused.add(name);
					}
				}
				
				// The media ids are queried only when there is at least one candidate image.
				if (unused.size() > 0) {
					final DataManager dataManager = new DataManager(NotebooksActivity.this);
					final List<String> saved = dataManager.getAllMediaIds();
					
					for (final String name : unused) {
						if (!saved.contains(name)) {							
							new File(rootDir, name).delete();
						}
					}					
				}
			}
		}).start();
	}

	/**
	 * Check intent launched externally to send data.
	 *
	 * @param intent the intent
	 */
	private void handleSendIntent(final Intent intent) {
		// Only ACTION_SEND with a MIME type is handled. The action is then cleared so the same
		// intent, read again through getIntent after recreation, is not imported twice.
		final String action = intent.getAction();
		final String type = intent.getType();

		if (Intent.ACTION_SEND.equals(action) && null != type) {
			final ShareIntentHandler intentHandler = new ShareIntentHandler(this, getSupportFragmentManager(), notebookManager, pageListController);
			intentHandler.handleIntent(intent);
			intent.setAction(null);
		}
	}
	
	/**
	 * Restarts an activity without animation
	 * @param activityToRestart The activity to restart
	 */
	public static void restart(final Activity activityToRestart) {
		// The activity's own intent is reused. Transitions are overridden both before and after
		// finish, along with the no-animation flag, so neither the exit nor the relaunch animates.
		final Intent intent = activityToRestart.getIntent();
		activityToRestart.overridePendingTransition(0, 0);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activityToRestart.finish();
		
		activityToRestart.overridePendingTransition(0, 0);
		activityToRestart.startActivity(intent);
	}
}
