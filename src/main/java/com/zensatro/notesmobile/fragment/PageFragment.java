/*
 * Builds and runs the note page screen: it creates the page's controllers and views, links them to
 * each other, and passes menu choices and activity results on to them. The host must first supply
 * the page controller, the stroke hub, the grid picker dialog and the toolbar state controller.
 * initViews calls into each of them while it builds the document model, recognition, selection,
 * undo, media and view managers, then calls wireListeners to register those objects with one
 * another and with the page controller. Most page events travel from the page controller
 * (eventDispatcher) to the listeners registered there. This fragment is one of them, so media and
 * equation results that arrive before a page is loaded can wait. They wait either as one-shot page
 * loading listeners or as parcelable tasks in pendingTasks, which saveState and restoreState carry
 * across recreation.
 */
package com.zensatro.notesmobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensatro.msat.controller.IPenController;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.msat.controller.TextListener;
import com.zensatro.msat.controller.PenToolListener;
import com.zensatro.msat.controller.document.ListChangeListener;
import com.zensatro.msat.controller.document.ListPairListener;
import com.zensatro.msat.controller.document.RecognitionEndListener;
import com.zensatro.msat.controller.document.MapListener;
import com.zensatro.msat.controller.document.PageEventDispatcher;
import com.zensatro.msat.controller.document.ShapeListener;
import com.zensatro.msat.controller.document.ShapeRemoveListener;
import com.zensatro.msat.controller.document.ShapeUpdateListener;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.controller.document.StrokeListener;
import com.zensatro.msat.controller.document.WordAddListener;
import com.zensatro.msat.controller.document.WordRemoveListener;
import com.zensatro.msat.editing.AbstractEditor;
import com.zensatro.msat.editing.PageModel;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.factory.ItemFactory;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.text.ImageUtils;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.msat.view.RecoView;
import com.zensatro.notesmobile.NotesMobileApplication;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.HelpActivity;
import com.zensatro.notesmobile.activity.NotesPrefActivity;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.PenStyle;
import com.zensatro.notesmobile.bean.SearchResult;
import com.zensatro.notesmobile.controller.ClipboardController;
import com.zensatro.notesmobile.controller.ControlListener;
import com.zensatro.notesmobile.controller.ControllableView;
import com.zensatro.notesmobile.controller.ConversionController;
import com.zensatro.notesmobile.controller.ConversionController.TypeConversion;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.controller.PenActiveListener;
import com.zensatro.notesmobile.controller.PenFlagListener;
import com.zensatro.notesmobile.controller.PenSessionListener;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.PenStateDispatcher;
import com.zensatro.notesmobile.controller.RecognitionController;
import com.zensatro.notesmobile.controller.SettingsPreferenceNotifier;
import com.zensatro.notesmobile.controller.ToolbarStateController;
import com.zensatro.notesmobile.controller.ZoomController;
import com.zensatro.notesmobile.controller.page.NotebookSelectedListener;
import com.zensatro.notesmobile.controller.page.PageContentListener;
import com.zensatro.notesmobile.controller.page.PageController;
import com.zensatro.notesmobile.controller.page.PageDataListener;
import com.zensatro.notesmobile.controller.page.PageEventListener;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.controller.page.PageUpdatedListener;
import com.zensatro.notesmobile.controller.page.PagesLoadedListener;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoCallback;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoManager;
import com.zensatro.notesmobile.controller.selection.DefineItemListener;
import com.zensatro.notesmobile.controller.selection.FlushListener;
import com.zensatro.notesmobile.controller.selection.MarkerListener;
import com.zensatro.notesmobile.controller.selection.SelectionController;
import com.zensatro.notesmobile.controller.selection.SelectorController;
import com.zensatro.notesmobile.controller.selection.TouchListener;
import com.zensatro.notesmobile.controller.selection.WordRangeChangedListener;
import com.zensatro.notesmobile.controller.selection.WordRangeListener;
import com.zensatro.notesmobile.listener.PageEditor;
import com.zensatro.snt.PageStateListener;
import com.zensatro.notesmobile.export.DebugExporter;
import com.zensatro.notesmobile.feature.pdf.PdfExportManager;
import com.zensatro.notesmobile.feature.thumbnail.CacheManager;
import com.zensatro.notesmobile.feature.thumbnail.PageThumbnailLoader;
import com.zensatro.notesmobile.feature.thumbnail.DiskImageCache;
import com.zensatro.notesmobile.feature.thumbnail.ThumbnailMaker;
import com.zensatro.notesmobile.listeners.ClearListener;
import com.zensatro.notesmobile.listeners.FinishListener;
import com.zensatro.notesmobile.listeners.ListenerHub;
import com.zensatro.notesmobile.listeners.ReadyListener;
import com.zensatro.notesmobile.manager.InkExporter;
import com.zensatro.notesmobile.manager.WordActions;
import com.zensatro.notesmobile.manager.view.ActionBarManager;
import com.zensatro.notesmobile.manager.view.ActionModeListener;
import com.zensatro.notesmobile.manager.view.page.ActionBarSwitcher;
import com.zensatro.notesmobile.controller.ConversionListener;
import com.zensatro.notesmobile.manager.view.page.ExportViewManager;
import com.zensatro.notesmobile.manager.view.page.InsertMediaManager;
import com.zensatro.notesmobile.manager.view.page.ToggleExpandListener;
import com.zensatro.notesmobile.manager.view.page.NavigatorToggleViewManager;
import com.zensatro.notesmobile.manager.view.page.PageActionManager;
import com.zensatro.notesmobile.manager.view.page.PageNumberIndicator;
import com.zensatro.notesmobile.manager.view.page.PageScreenController;
import com.zensatro.notesmobile.manager.view.page.PageToolbar;
import com.zensatro.notesmobile.manager.view.page.PageViewManager;
import com.zensatro.notesmobile.manager.view.page.SearchViewManager;
import com.zensatro.notesmobile.manager.view.page.SelectionListener;
import com.zensatro.notesmobile.manager.view.page.ViewVisibilityController;
import com.zensatro.notesmobile.manager.view.page.GridPickerDialog;
import com.zensatro.notesmobile.manager.view.page.dialog.LanguageHintPopup;
import com.zensatro.notesmobile.conversion.TextConversionListener;
import com.zensatro.notesmobile.manager.view.overlay.ConversionResultHandler;
import com.zensatro.notesmobile.manager.view.overlay.ConvertViewManager;
import com.zensatro.notesmobile.manager.view.overlay.SearchHighlightController;
import com.zensatro.notesmobile.manager.view.pentool.DrawPenButton;
import com.zensatro.notesmobile.manager.view.pentool.EraserPenButton;
import com.zensatro.notesmobile.manager.view.pentool.PageNavigator;
import com.zensatro.notesmobile.manager.view.pentool.PageZoomController;
import com.zensatro.notesmobile.manager.view.pentool.PenToolButton;
import com.zensatro.notesmobile.manager.view.pentool.PenToolSelector;
import com.zensatro.notesmobile.manager.view.pentool.RecopenPenButton;
import com.zensatro.notesmobile.manager.view.pentool.SelectionPenButton;
import com.zensatro.notesmobile.manager.view.pentool.ThumbnailZoom;
import com.zensatro.notesmobile.manager.view.pentool.ZoomButtons;
import com.zensatro.notesmobile.manager.view.page.tutorial.EmptyPageTutoController;
import com.zensatro.notesmobile.manager.view.progress.CompletionListener;
import com.zensatro.notesmobile.manager.view.progress.CompositeProgress;
import com.zensatro.notesmobile.manager.view.progress.StartListener;
import com.zensatro.notesmobile.network.InkCollectionPreferences;
import com.zensatro.notesmobile.pen.PenLauncher;
import com.zensatro.notesmobile.popup.PenStylePopup;
import com.zensatro.notesmobile.util.BundleHelper;
import com.zensatro.notesmobile.util.FontLoader;
import com.zensatro.notesmobile.util.PageSizer;
import com.zensatro.notesmobile.widget.AmazingSearchView;
import com.zensatro.notesmobile.widget.DebugView;
import com.zensatro.notesmobile.widget.DefinitionViewer;
import com.zensatro.notesmobile.widget.InstantRecoViewer;
import com.zensatro.notesmobile.widget.PenToolMenuItem;
import com.zensatro.notesmobile.widget.page.ScreenView;
import com.zensatro.notesmobile.widget.page.gesture.DragGestureDetector;
import com.zensatro.notesmobile.widget.page.gesture.GestureDispatcher;
import com.zensatro.notesmobile.widget.page.gesture.TouchGestureDetector;
import com.zensatro.notesmobile.widget.page.state.PersistantSessionStateController;
import com.zensatro.snt.IPageManager;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;
import com.zensatro.test.TestActivity;
import com.zensatro.test.TestHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageFragment extends Fragment implements ShapeListener,
        WordAddListener, WordRemoveListener, StrokeListener,
        ShapeRemoveListener, ShapeUpdateListener, ControllableView,
        NotebookSelectedListener, UndoRedoCallback, PageLoadingListener,
        PagesLoadedListener, PageContentListener, FlushListener,
        PenActiveListener, PageStateListener, PageEditor,
        ActionModeListener, CompletionListener, StartListener,
        SelectionListener, TestHost, TextConversionListener {

    /**
     * Inserts images and equations into the current page. It has package access so the static task
     * classes can reach it through their owner field.
     */
    InsertMediaManager mediaInserter;

    /**
     * Page controller handed in by setPageController. Page loading, content, notebook and page
     * list events reach the listeners registered with it in wireListeners.
     */
    PageController eventDispatcher;
    private ZoomController layoutTracker;

    /**
     * Selection controller for the page. It clears and converts content, saves selection state,
     * and receives old-to-new equation ids from EquationUpdatorTask.
     */
    SelectionController actionDispatcher;

    /**
     * Page view manager. Most menu actions call finishEditing on it first, and every media
     * insertion path ends with onMediaAdded on it.
     */
    PageViewManager pageEditor;

    /**
     * Document model, a SimpleDocumentModel built in initViews. Its page manager is what
     * penController attaches to and what the recognition controller works on.
     */
    InkController documentModel;
    private PenSettingsController penModeController;
    /**
     * Dispatches pen results from the page manager. It is detached around each undo and redo and
     * from a page change until the next onPageLoaded.
     */
    private PageEventDispatcher penController;
    /**
     * Stroke hub handed in by setStrokeListener. wireListeners feeds it the ink capture view's
     * events and registers pen state and screen listeners on it.
     */
    private ListenerHub strokeListener;
    private RecognitionController pageLoader;
    private RecoView recoView;
    /**
     * Pen state dispatcher. It listens to the document model and pen modes, and fans out session,
     * active and flag changes, including the active changes that set interactionLocked.
     */
    private PenStateDispatcher inkListener;

    /**
     * Its isEmpty result decides whether the clear page item is shown in onPrepareOptionsMenu.
     */
    private ClipboardController toolController;

    private InkExporter exportManager;

    private PageToolbar toolbarController;

    /**
     * Set by addListener. onOptionsItemSelected calls it for every selection, so addListener must
     * be called before the menu is used.
     */
    private ControlListener fragmentCallback;

    ConversionController conversionController;
    private TouchGestureDetector touchDetector;
    private ActionBarSwitcher toolbarManager;

    private PenLauncher mediaManager;

    private ToolbarStateController penToolManager;
    /**
     * Pen tool palette placed in the action bar's custom view, so the activity must have an action
     * bar with a custom view before initViews.
     */
    private PenToolSelector toolPalette;

    private PageScreenController touchHandler;

    /**
     * Grid picker dialog handed in by setToolbarOverlay. It is shown by the change background item
     * and reports choices to this fragment and to pageEditor.
     */
    private GridPickerDialog toolbarOverlay;
    private LanguageHintPopup languageHint;
    private ZoomButtons undoRedoView;

    private InstantRecoViewer instantRecoViewer;
    private DefinitionViewer definitionViewer;

    private DebugView debugView;

    /**
     * Action bar state during selection. handleEquation disables its EDIT item while an equation
     * result is being applied.
     */
    private ActionBarManager actionBarManager;

    private ConversionResultHandler mediaHandler;
    private PdfExportManager pdfLoader;
    private ExportViewManager pdfPanel;

    /**
     * Undo history. It is null until initViews, which is why onStart checks it before use.
     */
    private UndoRedoManager undoRedoController;
    private CompositeProgress compositeProgress;
    private PageActionManager pageActionManager;

    /**
     * Gate for most menu items in onPrepareOptionsMenu. Changing it through setEnabled rebuilds
     * the menu.
     */
    private boolean enabled;
    /**
     * When set, the smaller lock menu is inflated, input is locked and the pen mode is NONE. It is
     * toggled by the lock item and forced on when a favourite notebook is selected.
     */
    private boolean lockedMode;

    private EmptyPageTutoController pageIndicator;

    private SearchViewManager searchMenu;
    /**
     * True until pagesLoaded reports a non-empty page list. While true, the search, export, insert
     * and PDF export items are hidden.
     */
    private boolean pagesEmpty;

    private ThumbnailMaker thumbnailGenerator;
    private PageThumbnailLoader pageThumbnailer;

    private Context context;

    /**
     * Set by onActiveChanged and cleared by onActiveCommitted. isReady reports it.
     */
    private boolean interactionLocked;

    /**
     * While false, onOptionsItemSelected still notifies fragmentCallback but hands the item
     * straight to the base class.
     */
    private boolean clickable;

    /**
     * Null until the first pageLoading call. Camera and browser results are deferred to the next
     * page load while it is null.
     */
    private PageHeader currentPageHeader;

    private PageNumberIndicator pageNumberView;

    private SearchHighlightController searchResultsHandler;

    private TestActivity extraMenuHandler;
    private WordActions transformHandler;

    /**
     * True from onPageLoaded until the next onPageChanged(IPageManager, boolean). handleEquation
     * applies results at once only while it is true and queues them otherwise.
     */
    private boolean pageLoaded;

    /**
     * Set by setAutoSaveEnabled. onPause only notifies the current page when it is true.
     */
    private boolean autoSaveEnabled;

    /**
     * Raw list of OnPageLoadedTask objects run by onPageLoaded. saveState stores it as a
     * parcelable array list.
     */
    private ArrayList pendingTasks;

    private PageNavigator penMenuView;

    private SelectorController mediaController;

    private SettingsPreferenceNotifier penSession;

    private ThumbnailZoom penPopupView;
    private PageZoomController penToolbar;

    private ViewVisibilityController annotationView;

    private DragGestureDetector dragDetector;
    private PenStylePopup dialogBuilder;
    private NavigatorToggleViewManager overlayManager;
    private GestureDispatcher gestureRouter;
    private ConvertViewManager toolbarLayout;
    private DebugExporter toastMessages;
    /**
     * True while a camera result waits for a page to load. It is saved with the state so that
     * restoreState can register the wait again.
     */
    boolean insertMediaPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, the framework would not call onCreateOptionsMenu and onPrepareOptionsMenu
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The hosting activity is kept as the context for toasts, intents, resources and every
        // controller built later.
        context = getActivity();

        // Only the layout and the thumbnail helpers are made here. The controllers are built in
        // initViews, which reads views through getView and so needs this view to exist.
        View rootView = inflater.inflate(R.layout.fragment_page, container,
                false);

        CacheManager manager = NotesMobileApplication.getCacheManager();
        DiskImageCache mapper = NotesMobileApplication.getThumbnailCache();

        // Thumbnail size on screen. Both thumbnail helpers are built from its width and height.
        Rect scaledRect = PageSizer.computeScaledRect(context);

        // Page size in model units. The thumbnail loader gets it next to the screen size so it can
        // scale page content down.
        RectF pageRect = PageSizer.getPageRectF(context);

        thumbnailGenerator = new ThumbnailMaker(context, manager, mapper,
                scaledRect.width(), scaledRect.height());
        pageThumbnailer = new PageThumbnailLoader(context, manager,
                scaledRect.width(), scaledRect.height(), pageRect.width(),
                pageRect.height());

        // Starting as empty hides the page-dependent menu items until pagesLoaded reports pages.
        pagesEmpty = true;

        clickable = true;

        // No page is ready yet, so equation results are queued until onPageLoaded.
        pageLoaded = false;
        pendingTasks = new ArrayList();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The history is only there once initViews has run. On a start before that, the reset is
        // skipped.
        if (undoRedoController != null)
            undoRedoController.resetCurrent();
    }

    @Override
    public void onDestroy() {
        // The page controller is reset before releaseResources clears listeners, detaches the pen
        // and resets the shared session state.
        eventDispatcher.reset();

        releaseResources();

        if (pageLoader != null)
            pageLoader.release();

        // The session state controller is a shared singleton. It is reset in releaseResources and
        // then destroyed here.
        PersistantSessionStateController.getInstance().destroy();

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // setLockedMode rebuilds the menu, so this runs again and switches between the two menu
        // resources whenever the lock changes.
        inflater.inflate(lockedMode ? R.menu.page_view_menu_lock
                : R.menu.page_view_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        AmazingSearchView searchView = (AmazingSearchView) searchItem
                .getActionView();

        // Both menu resources must contain action_search, because the search manager binds its
        // view and menu item without a null check.
        searchMenu.bindView(searchView);
        searchMenu.setMenuItem(searchItem);
        searchMenu.setVisible(true);

        // The extra items are only added when initViews created the test tool for data collection.
        if (extraMenuHandler != null)
            extraMenuHandler.addMenuItems(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The lock menu is left as inflated. Only the full menu has its items enabled, disabled or
        // hidden here.
        if (!lockedMode) {
            int itemCount = menu.size();
            for (int i = 0; i < itemCount; i++) {
                MenuItem item = menu.getItem(i);
                if (item.getItemId() == R.id.undo) {
                    // Undo needs both the fragment enabled and a step to undo. For example,
                    // enabled with an empty history gives a disabled item.
                    item.setEnabled(enabled && undoRedoController.canUndo());
                } else if (item.getItemId() == R.id.redo) {
                    item.setEnabled(enabled && undoRedoController.canRedo());
                } else if (item.getItemId() == R.id.action_settings
                        || item.getItemId() == R.id.action_help) {
                    // Keep these menu items enabled no matter what
                    continue;
                } else {
                    // Every other item follows the enabled flag alone, except settings and help,
                    // which skip this step.
                    item.setEnabled(enabled);
                }
            }
            // Clearing is offered only when there is something to clear, by the controller's
            // isEmpty check.
            menu.findItem(R.id.action_clear_page).setVisible(
                    !toolController.isEmpty());
            // These items depend on the notebook having pages, as tracked by pagesLoaded.
            menu.findItem(R.id.action_search).setVisible(!pagesEmpty);
            menu.findItem(R.id.action_export).setVisible(!pagesEmpty);
            menu.findItem(R.id.action_insert_media).setVisible(!pagesEmpty);
            menu.findItem(R.id.action_insert_equation).setVisible(!pagesEmpty);
            menu.findItem(R.id.action_pdf_export).setVisible(!pagesEmpty);

            // Debug entries are always hidden
            MenuItem debugItem = menu
                    .findItem(R.id.action_debug_flush);
            debugItem.setVisible(false);
            debugItem = menu.findItem(R.id.action_debug_clear_undo);
            debugItem.setVisible(false);
            debugItem = menu.findItem(R.id.action_debug_logcat);
            debugItem.setVisible(false);
            debugItem = menu.findItem(R.id.action_debug_showtoast_lastreco);
            debugItem.setVisible(false);

            MenuItem exportInkItem = menu.findItem(R.id.action_debug_export_ink);
            exportInkItem.setVisible(false);

            MenuItem clearCacheItem = menu
                    .findItem(R.id.action_debug_clearcachefile);
            clearCacheItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection is reported to the control listener first, even while not clickable.
        // addListener must therefore have been called.
        fragmentCallback.onControlChanged(this);

        boolean callSuperBehavior = true;
        // A click that comes in while clicking is off goes to the base class, after
        // fragmentCallback has already been told.
        if (!clickable) {
            callSuperBehavior = super.onOptionsItemSelected(item);
            return callSuperBehavior;
        }
        int itemId = item.getItemId();
        // The up button ends editing, notifies the current page, stops any search and closes the
        // activity.
        if (itemId == android.R.id.home) {
            pageEditor.finishEditing();
            eventDispatcher.notifyCurrentPage();
            searchMenu.stopSearch();
            getActivity().finish();
        } else if (itemId == R.id.action_search) {
            pageEditor.finishEditing();
            PageActivity.showMissingLanguageDialog(getActivity(), getFragmentManager());
        } else if (itemId == R.id.menuChangeBackground) {
            pageEditor.finishEditing();
            toolbarOverlay.showDialog();
        } else if (itemId == R.id.action_settings) {
            pageEditor.finishEditing();
            Intent notesPref = new Intent(context, NotesPrefActivity.class);
            // Request code 0 makes onActivityResult reload all pen settings when the preferences
            // screen returns.
            startActivityForResult(notesPref, 0);
        } else if (itemId == R.id.action_help) {
            pageEditor.finishEditing();
            Intent help = new Intent(context, HelpActivity.class);
            startActivity(help);
        } else if (itemId == R.id.action_export) {
            pageEditor.finishEditing();
            pageActionManager.export();
        } else if (itemId == R.id.action_lock) {
            pageEditor.finishEditing();
            // Locking and unlocking both go through setLockedMode, which also rebuilds the menu.
            setLockedMode(!lockedMode);
        } else if (itemId == R.id.undo) {
            // Undo and redo run without finishEditing, unlike the other page actions.
            undoRedoController.undo();
        } else if (itemId == R.id.redo) {
            undoRedoController.redo();
        } else if (itemId == R.id.action_insert_media) {
            pageEditor.finishEditing();
            mediaInserter.importImage();
        } else if (itemId == R.id.action_insert_equation) {
            pageEditor.finishEditing();
            // Passing no media starts the editor without an existing equation. handleEquation then
            // treats a result with no equationId as a new insert.
            mediaInserter.openEquationEditor((Media) null);
        } else if (itemId == R.id.action_pdf_export) {
            pageEditor.finishEditing();
            // The current page is notified before the PDF export panel opens.
            eventDispatcher.notifyCurrentPage();
            pdfPanel.exportPdf(getFragmentManager());
        } else if (itemId == R.id.action_clear_page) {
            pageEditor.finishEditing();
            // Clears the whole page through the selection controller after editing ends.
            actionDispatcher.clearPage();
        } else if (itemId == R.id.action_debug_flush) {
            Toast.makeText(context, toastMessages.export(),
                    Toast.LENGTH_LONG).show();
        } else if (itemId == R.id.action_debug_clear_undo) {
            pageEditor.finishEditing();
            // Drops the undo history, then shows the debug exporter's save step text.
            undoRedoController.clearHistory();
            Toast.makeText(context, toastMessages.saveStep(),
                    Toast.LENGTH_LONG).show();
        } else if (itemId == R.id.action_debug_export_ink) {
            exportManager.exportInk(documentModel);
        } else if (itemId == R.id.action_debug_clearcachefile) {
            // Clears the ink collection cache and deletes its file on disk.
            InkCollectionPreferences.clearCache(context);
            InkCollectionPreferences.deleteCacheFile(context);
        } else if (itemId == R.id.action_debug_showtoast_lastreco) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Flips a stored preference that reads as true when it has never been set. So the
            // first use stores false and shows the disable text.
            boolean displayToastLastReco = !sharedPreferences
                    .getBoolean("SharedPrefs:DisplayToastLastReco", true);
            editor.putBoolean("SharedPrefs:DisplayToastLastReco",
                    displayToastLastReco);
            editor.commit();
            Toast.makeText(
                    context,
                    displayToastLastReco ? "Enable"
                            : "Disable toast for the last reco",
                    Toast.LENGTH_SHORT).show();
        } else if (itemId == R.id.action_debug_logcat) {
            Toast.makeText(context, toastMessages.getStrokesText(),
                    Toast.LENGTH_LONG).show();
        } else if (extraMenuHandler != null) {
            callSuperBehavior = extraMenuHandler.onMenuItemSelected(item);
        } else {
            callSuperBehavior = super.onOptionsItemSelected(item);
        }
        return callSuperBehavior;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen's result code is ignored: pen settings are reloaded on every return
        // from request code 0.
        if (requestCode == 0) {
            penSession.loadAllSettings();
        } else if (requestCode == 1) {
            // Request code 1 is passed on whatever its result code, because handleCamera sets the
            // orientation before it checks the result.
            handleCamera(resultCode);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            handleBrowser(data);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            handleEquation(data);
        } else if (requestCode == 1230) {
            FlurryReporter.logExternalResult(context);
        }
    }

    @Override
    public void pageContentChanged(PageHeader page) {
        // Drops the cached thumbnail of the changed page, keyed by its notebook id and page id.
        thumbnailGenerator.deleteThumbnail(page.getNotebook().getId(), page.getId());
    }

    @Override
    public void pagesLoaded(List pages) {
        // Only a change between empty and non-empty does work. For example, a report of 0 pages
        // after 3 shows the tutorial, disables the zoom toolbar and rebuilds the menu to hide
        // search and export.
        boolean empty = pages.size() == 0;

        if (pagesEmpty != empty) {
            pagesEmpty = empty;

            pageIndicator.setTutorialVisible(pagesEmpty);
            penToolbar.setEnabled(!pagesEmpty);

            Activity activity = getActivity();

            activity.invalidateOptionsMenu();
        }
    }

    public void refresh() {
        // Prepares a selection export with the rectangles of the current search highlights, then
        // notifies the current page.
        pdfPanel.prepareSelectionExport(getFragmentManager(), searchResultsHandler.getHighlightRects());
        eventDispatcher.notifyCurrentPage();
    }

    public void onPageChanged(int pageNumber, boolean shouldValidate) {
        FlurryReporter.logPageChanged(context, pageNumber, shouldValidate);

        // Selecting the page first makes getCurrentPage return it, so the thumbnails are
        // invalidated for its notebook.
        eventDispatcher.selectPage(pageNumber, shouldValidate);

        PageHeader currentPage = eventDispatcher.getCurrentPage();
        pageThumbnailer.invalidateAll(currentPage.getNotebook());
    }

    @Override
    public void setEnabled(boolean enable) {
        // A repeated value changes nothing. A real change rebuilds the menu, unless the fragment
        // is not attached to an activity.
        if (this.enabled != enable) {
            this.enabled = enable;
            Activity activity = getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void addListener(ControlListener dispatcher) {
        this.fragmentCallback = dispatcher;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void pageLoading(PageHeader page) {
        // Keeping the header lets later camera and browser results insert at once instead of
        // waiting for the next load.
        this.currentPageHeader = page;
        // The loaded page is ready: queued equation results are applied now.
        onPageLoaded(documentModel.getPageManager());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The search query and results are refreshed each time the fragment resumes.
        searchMenu.refreshQuery();
        searchMenu.refreshResults();
    }

    @Override
    public void onPause() {
        super.onPause();

        // With auto-save, the page being written is stored whenever the page screen is left.
        if (autoSaveEnabled)
            eventDispatcher.notifyCurrentPage();
    }

    public void setAutoSaveEnabled(boolean enabled) {
        this.autoSaveEnabled = enabled;
    }

    @Override
    public void beforeUndo() {
        // Detaches from the current document. beforeRedo does the same, and both after
        // methods reattach to documentModel's document.
        penController.detach();
    }

    @Override
    public void afterUndo() {
        // Reattaches to the model's current page manager, which the undo may have changed.
        penController.attach(documentModel.getPageManager());
    }

    @Override
    public void beforeRedo() {
        penController.detach();
    }

    @Override
    public void afterRedo() {
        penController.attach(documentModel.getPageManager());
    }

    @Override
    public void onPageLoaded(IPageManager pageManager) {
        // The flag is set before the queued tasks run.
        pageLoaded = true;
        // The pen is attached only once the page is ready. onPageChanged detaches it again.
        penController.attach(documentModel.getPageManager());

        // Tasks may remove themselves from the list while running
        for (Object pendingTask : new ArrayList(pendingTasks)) {
            ((OnPageLoadedTask) pendingTask).execute();
        }
    }

    @Override
    public void onPageChanged(IPageManager pageManager, boolean reset) {
        // From here until the next onPageLoaded, equation results are queued as pending tasks
        // rather than applied.
        pageLoaded = false;
        // The pen stays detached until onPageLoaded attaches it to the new page manager.
        penController.detach();
    }

    public void onConversionRequested(String recognize,
            TypeConversion typeConversion) {

        // Conversion requests that arrive before initViews are ignored.
        if (actionDispatcher != null)
            actionDispatcher.convertTo(recognize, typeConversion);
    }

    @Override
    public void notebookSelected(NotebookHeader notebook) {
        // Selecting a favourite notebook locks the page. Any other notebook leaves the lock as it
        // is.
        if (notebook.isFavorite())
            setLockedMode(true);
    }

    @Override
    public void onFlush() {
        // The menu is rebuilt so that undo, redo and clear page show the state after the flush.
        Activity activity = getActivity();

        activity.invalidateOptionsMenu();
    }

    @Override
    public void onActiveChanged(boolean lock) {
        // Any active change sets the flag, whatever the argument.
        interactionLocked = true;
    }

    @Override
    public void onActiveCommitted(boolean unlock) {
        interactionLocked = false;
    }

    @Override
    public void onShapeAdded(List undoItems, WordRange transaction) {
        // Each completed gesture shows a toast and logs its name. Underline only logs. An erase
        // comes as a shape added (onWordErase), a selection as a shape removed (onWordSelect).
        Toast.makeText(context,
                context.getResources().getString(R.string.toast_erase),
                Toast.LENGTH_SHORT).show();
        // A shape added is reported as the erase gesture.
        FlurryReporter.logGesture(context, "erase");
    }

    @Override
    public void onWordAdded(List undoItems, float delta, IWord prevWord,
            int lineIndex) {
        Toast.makeText(context,
                context.getResources().getString(R.string.toast_insert),
                Toast.LENGTH_SHORT).show();
        // A word added is reported as the insert gesture.
        FlurryReporter.logGesture(context, "insert");
    }

    @Override
    public void onWordRemoved(List undoItems, float delta, IWord prevWord,
            int lineIndex) {
        Toast.makeText(context,
                context.getResources().getString(R.string.toast_join),
                Toast.LENGTH_SHORT).show();
        // A word removed is reported as the join gesture.
        FlurryReporter.logGesture(context, "join");
    }

    @Override
    public void onStroke(WordRange transaction) {
        Toast.makeText(context,
                context.getResources().getString(R.string.toast_overwrite),
                Toast.LENGTH_SHORT).show();

        // A stroke transaction is reported as the overwrite gesture.
        FlurryReporter.logGesture(context, "overwrite");
    }

    @Override
    public void onShapeRemoved(List result, WordRange transaction) {
        Toast.makeText(context,
                context.getResources().getString(R.string.toast_selection),
                Toast.LENGTH_SHORT).show();

        // A shape removed is reported as the selection gesture.
        FlurryReporter.logGesture(context, "selection");
    }

    @Override
    public void onShapeUpdated(List undoItems, WordRange transaction) {
        // A shape update is only logged, with no toast.
        FlurryReporter.logGesture(context, "underline");
    }

    private void handleCamera(int resultCode) {
        FlurryReporter.logMediaSource(context, "Camera");

        Activity activity = getActivity();

        // The activity is set to portrait on every camera result, including a cancelled one.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A cancelled or failed capture stops here, after the orientation change.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (currentPageHeader != null) {
            // With a page known, the image from the temporary file is inserted at once.
            Media media = mediaInserter.insertMediaFromTempFile();

            pageEditor.onMediaAdded(media);
        } else {
            // The flag is saved in saveState. If the fragment is recreated before the page loads,
            // restoreState registers the same wait again.
            insertMediaPending = true;
            // The one-shot listener inserts on the next page load and then unregisters itself, so
            // a later load does not insert twice.
            eventDispatcher.addPageLoadingListener(new PageLoadingListener() {
                @Override
                public void pageLoading(PageHeader page) {
                    insertMediaPending = false;
                    Media media = mediaInserter.insertMediaFromTempFile();
                    eventDispatcher.removePageLoadingListener(this);
                    pageEditor.onMediaAdded(media);
                }
            });
        }
    }

    private void handleBrowser(final Intent data) {
        FlurryReporter.logMediaSource(context, "Browser");

        // With a page known, only the intent's data URI is used. The check for a text "data" extra
        // is made on the deferred path alone.
        if (currentPageHeader != null) {
            Uri imageUri = data.getData();
            Media media = mediaInserter.insertMediaFromContentUri(imageUri);

            pageEditor.onMediaAdded(media);
        } else {
            // Unlike the camera path, this wait sets no flag, so saveState does not record it.
            eventDispatcher.addPageLoadingListener(new PageLoadingListener() {
                @Override
                public void pageLoading(PageHeader page) {
                    Media media;
                    // On the deferred path, a result without a text "data" extra uses its URI.
                    // Otherwise that extra is read as a file path.
                    if (data.getExtras() == null
                            || !(data.getExtras().get("data") instanceof String)) {
                        Uri imageUri = data.getData();
                        media = mediaInserter.insertMediaFromContentUri(imageUri);
                    } else {
                        String absolutePath = (String) data.getExtras().get(
                                "data");
                        media = mediaInserter.insertMediaFromPath(absolutePath);
                    }
                    eventDispatcher.removePageLoadingListener(this);
                    pageEditor.onMediaAdded(media);
                }
            });
        }
    }

    /**
     * Handles the equation editor result. With a bitmap extra it inserts a new equation, or
     * replaces the one named by equationId. Without a bitmap but with an id it deletes that
     * equation. If no page is loaded yet, insert and replace work is queued and run from
     * onPageLoaded.
     */
    private void handleEquation(Intent data) {
        if (data.hasExtra("equationBitmap")) {
            // The EDIT item is disabled while the result is applied or queued, and enabled again
            // after both branches.
            actionBarManager.disableItem(ActionBarManager.ActionMenuItem.EDIT);
            FlurryReporter.logEquationInserted(context);

            // The bitmap extra holds a file path. After insertion, that file is deleted.
            String bitmapPath = data.getStringExtra("equationBitmap");
            byte[] datas = data.getByteArrayExtra("equationDatas");
            String latex = data.getStringExtra("equationResultLatex");
            String mathML = data.getStringExtra("equationResultMathML");
            String text = data.getStringExtra("equationResultText");

            if (data.hasExtra("equationId")) {
                // A loaded page takes the replacement now. Otherwise an EquationUpdatorTask with
                // the same values is queued for onPageLoaded.
                if (pageLoaded) {
                    PageModel page = documentModel.getEditor().getParagraphTracker();

                    // The old equation is looked up by the id sent back with the result.
                    Media oldMedia = ImageUtils.findMediaById(
                            documentModel,
                            data.getIntExtra("equationId", 0));

                    // The new media is made from the bitmap and data, and then gets the LaTeX,
                    // MathML and text results.
                    Media media = mediaInserter.replaceEquationFromPath(oldMedia, bitmapPath, datas);

                    media.setLatex(latex);
                    media.setSvg(mathML);
                    media.setAltText(text);

                    // The old media is removed from the page model and the page holder commits the
                    // change.
                    page.remove(oldMedia);
                    page.getPageHolder().commit();

                    eventDispatcher.removePageLoadingListener(this);

                    pageEditor.onMediaAdded(media);

                    File file = new File(bitmapPath);
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    // This fragment is both owner and callback, so after the task runs it
                    // unregisters this listener and removes itself from pendingTasks.
                    this.addPendingTask(new EquationUpdatorTask(this, this,
                            data.getIntExtra("equationId", 0), latex, mathML,
                            text, bitmapPath, datas));
                }
            } else {
                // A new equation is inserted now on a loaded page, and queued as an
                // EquationImportTask otherwise.
                if (pageLoaded) {
                    Media media = mediaInserter.insertEquationFromPath(bitmapPath, datas);

                    media.setLatex(latex);
                    media.setSvg(mathML);
                    media.setAltText(text);

                    eventDispatcher.removePageLoadingListener(this);

                    pageEditor.onMediaAdded(media);

                    // The temporary bitmap file is deleted once its media has been added.
                    File file = new File(bitmapPath);
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    this.addPendingTask(new EquationImportTask(this, this,
                            latex, mathML, text, bitmapPath, datas));
                }
            }
            actionBarManager.enableItem(ActionBarManager.ActionMenuItem.EDIT);
        } else if (data.hasExtra("equationId")) {
            // A result with an id but no bitmap deletes that equation from the page at once,
            // whether or not pageLoaded is set.
            PageModel currentPage = documentModel.getEditor().getParagraphTracker();

            currentPage.remove(ImageUtils.findMediaById(
                    documentModel,
                    data.getIntExtra("equationId", 0)));
            currentPage.getPageHolder().commit();
        }
    }

    /** Work deferred until the page is loaded; kept across state saves. */
    interface OnPageLoadedTask extends Parcelable {
        /**
         * Called by onPageLoaded over a copy of pendingTasks, once the pen is attached to the
         * loaded page.
         */
        void execute();
    }

    /**
     * Queued insertion of a new equation. It keeps the editor's results and bitmap path until a
     * page is loaded, and it can be written to a parcel so saveState keeps it.
     */
    public static class EquationImportTask implements OnPageLoadedTask {
        /**
         * Reaches the fragment's inserter, page controller and page view manager. Tasks read from
         * a parcel have a null owner until bindTasks rebuilds them.
         */
        final PageFragment owner;

        /**
         * Tasks created from a parcel have no owner or callback. restoreState passes them through
         * bindTasks before any of them runs.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public PageFragment.EquationImportTask createFromParcel(Parcel in) {
                return new PageFragment.EquationImportTask(null, in);
            }

            public PageFragment.EquationImportTask[] newArray(int size) {
                return new PageFragment.EquationImportTask[size];
            }
        };

        private final PageFragment callbackFragment;
        private final String latex;
        private final String mathML;
        private final String text;
        private final String bitmapPath;
        private final byte[] datas;

        /**
         * The fields are read in the order writeToParcel writes them: latex, mathML, text,
         * bitmapPath, then the byte count and the bytes.
         */
        public EquationImportTask(PageFragment owner, Parcel in) {
            this.owner = owner;
            callbackFragment = null;
            latex = in.readString();
            mathML = in.readString();
            text = in.readString();
            bitmapPath = in.readString();
            // The array is sized from the stored count, so readByteArray fills exactly the bytes
            // that were written. For example, a count of 5 gives a 5-byte array.
            datas = new byte[in.readInt()];
            in.readByteArray(datas);
        }

        public EquationImportTask(PageFragment owner,
                PageFragment fragment, String latex, String mathML,
                String text, String bitmapPath, byte[] datas) {
            this.owner = owner;
            this.callbackFragment = fragment;
            this.latex = latex;
            this.mathML = mathML;
            this.text = text;
            this.bitmapPath = bitmapPath;
            this.datas = datas;
        }

        @Override
        public void execute() {
            // The new equation media is created from the bitmap file and the editor data.
            Media media = owner.mediaInserter.insertEquationFromPath(this.bitmapPath, this.datas);

            media.setLatex(this.latex);
            media.setSvg(this.mathML);
            media.setAltText(this.text);

            // Only tasks built with a callback fragment unregister that listener and remove
            // themselves from the pending list. Tasks read from a parcel are rebuilt with one
            // in restoreState before they run.
            if (callbackFragment != null) {
                owner.eventDispatcher.removePageLoadingListener(callbackFragment);
            }
            owner.pageEditor.onMediaAdded(media);

            // The temporary bitmap file is only deleted after the media has been created from it.
            File file = new File(this.bitmapPath);
            if (file.exists()) {
                file.delete();
            }
            if (callbackFragment != null) {
                callbackFragment.removePendingTask(this);
            }

        }

        @Override
        public int describeContents() {
            // The parcel holds only strings, an int and a byte array, so there are no special
            // contents to flag.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(latex);
            dest.writeString(mathML);
            dest.writeString(text);
            dest.writeString(bitmapPath);
            // The length goes before the bytes so that the parcel constructor can size its array.
            dest.writeInt(datas.length);
            dest.writeByteArray(datas);
        }
    }

    /**
     * Queued replacement of the equation with the given id. It runs on page load like the import
     * task and also records the old-to-new id mapping.
     */
    public static class EquationUpdatorTask implements OnPageLoadedTask {
        final PageFragment owner;

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public PageFragment.EquationUpdatorTask createFromParcel(Parcel in) {
                return new PageFragment.EquationUpdatorTask(null,
                        in);
            }

            public PageFragment.EquationUpdatorTask[] newArray(int size) {
                return new PageFragment.EquationUpdatorTask[size];
            }
        };

        private final PageFragment callbackFragment;
        private final int id;
        private final String latex;
        private final String mathML;
        private final String text;
        private final String bitmapPath;
        private final byte[] datas;

        public EquationUpdatorTask(PageFragment owner, Parcel in) {
            this.owner = owner;
            this.callbackFragment = null;
            // The id is read first, as writeToParcel writes it first.
            id = in.readInt();
            latex = in.readString();
            mathML = in.readString();
            text = in.readString();
            bitmapPath = in.readString();
            datas = new byte[in.readInt()];
            in.readByteArray(datas);
        }

        public EquationUpdatorTask(PageFragment owner,
                PageFragment fragment, int id, String latex, String mathML,
                String text, String bitmapPath, byte[] datas) {
            this.owner = owner;
            this.callbackFragment = fragment;
            this.id = id;
            this.latex = latex;
            this.mathML = mathML;
            this.text = text;
            this.bitmapPath = bitmapPath;
            this.datas = datas;
        }

        @Override
        public void execute() {
            // The old equation is looked up when the task runs, on the page that is loaded then.
            Media oldMedia = ImageUtils.findMediaById(owner.documentModel,
                    id);
            Media media = owner.mediaInserter.replaceEquationFromPath(oldMedia, this.bitmapPath, this.datas);

            media.setLatex(this.latex);
            media.setSvg(this.mathML);
            media.setAltText(this.text);

            if (callbackFragment != null) {
                owner.eventDispatcher.removePageLoadingListener(callbackFragment);
            }
            owner.pageEditor.onMediaAdded(media);

            File file = new File(this.bitmapPath);
            if (file.exists()) {
                file.delete();
            }

            if (callbackFragment != null) {
                callbackFragment.removePendingTask(this);
            }

            // The selection controller is told which new media id takes the place of the old one.
            owner.actionDispatcher.putValue(oldMedia.getId(),
                    media.getId());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The id comes before the fields that the import task also writes.
            dest.writeInt(id);
            dest.writeString(latex);
            dest.writeString(mathML);
            dest.writeString(text);
            dest.writeString(bitmapPath);
            dest.writeInt(datas.length);
            dest.writeByteArray(datas);
        }
    }

    private void addPendingTask(OnPageLoadedTask task) {
        // The task classes do not override equals, so this check only stops the same task object
        // from being added twice. Two tasks with equal data are both kept.
        if (!pendingTasks.contains(task))
            pendingTasks.add(task);
    }

    private void removePendingTask(OnPageLoadedTask task) {
        // Removes this exact task object. Another task with the same data stays in the list.
        if (pendingTasks.contains(task))
            pendingTasks.remove(task);
    }

    /**
     * Rebuilds parcel-restored tasks with this fragment as owner and callback. For example, a
     * restored list of one import and one update task gives two new tasks bound here. Elements of
     * any other type are dropped.
     */
    private ArrayList bindTasks(ArrayList tasks) {
        ArrayList bound = new ArrayList();
        for (Object task : tasks) {
            if (task instanceof EquationImportTask) {
                EquationImportTask t = (EquationImportTask) task;
                bound.add(new EquationImportTask(this, this, t.latex, t.mathML,
                        t.text, t.bitmapPath, t.datas));
            } else if (task instanceof EquationUpdatorTask) {
                EquationUpdatorTask t = (EquationUpdatorTask) task;
                bound.add(new EquationUpdatorTask(this, this, t.id, t.latex,
                        t.mathML, t.text, t.bitmapPath, t.datas));
            }
        }
        return bound;
    }

    public void insertMediaFromUri(final Uri imagePath) {
        // The insertion always waits for the next page loading event, even if a page is already
        // loaded.
        eventDispatcher.addPageLoadingListener(new PageLoadingListener() {
            @Override
            public void pageLoading(PageHeader page) {
                Media media = mediaInserter.insertMediaFromUri(imagePath);

                eventDispatcher.removePageLoadingListener(this);

                pageEditor.onMediaAdded(media);
            }
        });
    }

    /**
     * Puts shared text on the next loaded page from its first line as typed words in the language,
     * each line of the text a paragraph of its own a line below the one before, in the pen's font
     * and colour at the grid's text size, laid out by the page's recorder as the
     * conversion to typed text lays out its words.
     */
    public void insertText(final String text, final String language) {
        eventDispatcher.addPageLoadingListener(new PageLoadingListener() {
            @Override
            public void pageLoading(PageHeader page) {
                // The listener is removed first, so the text is inserted on one page load only.
                eventDispatcher.removePageLoadingListener(this);
                AbstractEditor editor = documentModel.getEditor();
                ParagraphPageModel model = editor.getController();
                ItemFactory factory = documentModel.getItemFactory();
                ViewTransform grid = pageEditor.getGridParams();
                String font = penModeController.getCurrentFontName();
                // Language and font are set on the paragraph model before any word is created.
                model.setLanguage(language);
                model.setFont(font, FontLoader.loadTypeface(context, font), grid.getLargeTextSize());
                // Trims the text and splits it at newlines, absorbing the whitespace around them.
                // For example, "a\n\n b" gives ["a", "b"]. An empty text still gives one line
                // holding one empty word.
                String[] lines = text.trim().split("\\s*\n\\s*");
                for (int line = 0; line < lines.length; line++) {
                    Paragraph paragraph = model.getParagraphFactory().createParagraph();
                    // Each line is split on runs of whitespace into the words of one paragraph.
                    List words = Arrays.asList(lines[line].split("\\s+"));
                    float x = 0;
                    for (int i = 0; i < words.size(); i++) {
                        IWord word = factory.createTypesetFromText(factory.getIdCounter(), words, i, x, grid.getMajorOffset() + line * grid.getMajorStep(), penModeController.getCurrentPenColor(), i > 0);
                        // The counter moves on after each word, so no two inserted words share an
                        // id.
                        factory.setIdCounter(factory.getIdCounter() + 1);
                        model.addWordToParagraph(word, paragraph);
                        // The word's left edge becomes the x passed to the next word on the line.
                        x = word.getLeft();
                    }
                    pageEditor.getInkController().addParagraph(paragraph);
                }
                // The paragraphs are applied to the model and committed once all lines are built.
                // onMediaAdded is then called with no media.
                pageEditor.getInkController().apply(model);
                editor.commit();
                pageEditor.onMediaAdded(null);
            }
        });
    }

    public void setPageController(PageController controller) {
        // Must be called before initViews, which uses this controller to build views and register
        // listeners.
        eventDispatcher = controller;
    }

    public void setStrokeListener(ListenerHub inkCapture) {
        // Must be called before initViews, because wireListeners registers the capture view and
        // pen state listeners on this hub.
        strokeListener = inkCapture;
    }

    public void initViews() {
        // Needs the view from onCreateView, and the page controller, stroke hub, grid picker and
        // toolbar state controller already handed in.
        View root = getView();

        ScreenView screenView = (ScreenView) root.findViewById(R.id.viewFlipper);
        recoView = (RecoView) root.findViewById(R.id.recoView);
        // The same page scale factor resource is read again below and passed to the media handler
        // and the page view manager.
        recoView.setPageFactor(getResources().getInteger(
                R.integer.page_model_scale_factor));

        documentModel = new SimpleDocumentModel(context, true);
        inkListener = new PenStateDispatcher();

        // Recognition runs on the page manager of the model created just above.
        pageLoader = new RecognitionController(context, documentModel.getPageManager());

        int pageFactor = context.getResources().getInteger(
                R.integer.page_model_scale_factor);

        layoutTracker = new ZoomController();

        toolController = new ClipboardController(context, documentModel.getItemFactory());

        conversionController = new ConversionController(context, documentModel);
        // The test tool and its menu (data collection), where the build shows it and the user
        // agreed to ink collection: its tracker view lies over the page and records the touches.
        if (getResources().getBoolean(R.bool.showMenuDC)
                && InkCollectionPreferences.isInkCollectionEnabled(context)) {
            extraMenuHandler = new TestActivity(context, recoView, this,
                    PreferenceManager.getDefaultSharedPreferences(context).getString("vo_tw_user_name", "user"),
                    "Page", LanguageManager.getInstance(context).getSelectedLanguage(), "text");
            ((ViewGroup) root.findViewById(R.id.screenView)).addView(extraMenuHandler.getTrackerView(),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The test tool is null here when data collection is off, and the pen settings controller
        // is built with it either way.
        penModeController = new PenSettingsController(context, pageLoader,
                extraMenuHandler);
        undoRedoController = new UndoRedoManager(context, documentModel);
        penSession = new SettingsPreferenceNotifier(context);
        actionDispatcher = new SelectionController(context, documentModel,
                undoRedoController, toolController, conversionController,
                penModeController);
        touchDetector = new TouchGestureDetector(context);
        dragDetector = new DragGestureDetector();

        definitionViewer = new DefinitionViewer(getActivity(), context,
                documentModel);

        // The dispatcher is built on the model's page manager. It is attached in onPageLoaded and
        // in the undo and redo callbacks.
        penController = new PageEventDispatcher(documentModel.getPageManager());

        dialogBuilder = new PenStylePopup(new ContextThemeWrapper(context,
                R.style.recopen_dialog), penModeController);

        undoRedoView = new ZoomButtons(undoRedoController,
                root.findViewById(R.id.undo),
                root.findViewById(R.id.redo));

        mediaInserter = new InsertMediaManager(context, this, documentModel,
                actionDispatcher, penModeController);

        mediaController = new SelectorController(context, documentModel,
                actionDispatcher, mediaInserter);
        mediaController.setPenStyle(new PenStyle(255));

        toolbarLayout = new ConvertViewManager(getActivity(),
                (RelativeLayout) root.findViewById(R.id.resultView),
                (RelativeLayout) root
                        .findViewById(R.id.errorView),
                root.findViewById(R.id.viewFlipper));

        // The PDF loader is whatever setPdfLoader set before this call, or null if it was never
        // set.
        pdfPanel = new ExportViewManager(context, documentModel,
                pdfLoader, actionDispatcher,
                (RelativeLayout) root.findViewById(R.id.screenView));

        // Registering goes through setPageActionManager, which also makes this fragment the
        // manager's listener.
        setPageActionManager(new PageActionManager(pdfPanel, getFragmentManager()));

        pageNumberView = new PageNumberIndicator(context,
                (TextView) root.findViewById(R.id.pageNumberView));

        exportManager = new InkExporter(context);

        penMenuView = new PageNavigator(context,
                root.findViewById(R.id.pageToolView), eventDispatcher,
                getFragmentManager());

        // The navigator reports page changes to this fragment.
        penMenuView.setPageListener(this);

        actionBarManager = new ActionBarManager(getActivity(), actionDispatcher, mediaInserter, pdfPanel);
        searchResultsHandler = new SearchHighlightController(this);
        annotationView = new ViewVisibilityController(
                root.findViewById(R.id.clipboardView));

        mediaManager = new PenLauncher(getActivity(), dialogBuilder,
                penModeController);

        mediaHandler = new ConversionResultHandler(mediaManager,
                documentModel, undoRedoController, actionDispatcher, this, pageFactor);
        penPopupView = new ThumbnailZoom(
                context, layoutTracker,
                root.findViewById(R.id.snippetsListView));

        // The toolbar state controller must already be set, since it is called here before
        // wireListeners.
        penToolManager.addVisibilityHolder(penPopupView);
        penToolbar = new PageZoomController(context, layoutTracker,
                penPopupView, root.findViewById(R.id.addPageView), documentModel);
        pageEditor = new PageViewManager(context, root.findViewById(R.id.screenView),
                documentModel, penModeController, actionDispatcher,
                mediaController, touchDetector, dragDetector, pageFactor, layoutTracker);
        // The paper picked in the page background dialog is shown at once.
        toolbarOverlay.addListener(pageEditor);
        transformHandler = new WordActions(getActivity(), root.findViewById(R.id.screenView), documentModel,
                pageEditor.getInkController());

        instantRecoViewer = new InstantRecoViewer(root.findViewById(R.id.pageToolView));

        toolPalette = new PenToolSelector(this, (ViewGroup) getActivity().getActionBar().getCustomView());

        toolbarController = new PageToolbar(
                (LinearLayout) root.findViewById(R.id.toolbarView),
                eventDispatcher, actionDispatcher, undoRedoController,
                toolController, getFragmentManager());

        // The toolbar filters touch points before the touch detector handles them.
        touchDetector.addPointFilter(toolbarController);

        gestureRouter = new GestureDispatcher();
        // Gestures are routed to the page view, its selection view, the toolbar state controller,
        // the drag and touch detectors and the screen view, in the order they are added here.
        gestureRouter.addListener(pageEditor);
        gestureRouter.addListener(pageEditor.getSelectionView());
        gestureRouter.addListener(penToolManager);
        gestureRouter.addListener(dragDetector);
        gestureRouter.addListener(touchDetector);
        gestureRouter.addListener(screenView);
        touchHandler = new PageScreenController(context, screenView, layoutTracker, penToolManager,
                gestureRouter, penPopupView);

        pageIndicator = new EmptyPageTutoController(root);

        searchMenu = new SearchViewManager(getActivity(), true,
                searchResultsHandler);
        // The search manager follows notebook selection on the page controller.
        eventDispatcher.addNotebookSelectedListener(searchMenu);

        languageHint = new LanguageHintPopup(context, root, penModeController);

        List pageListeners = new ArrayList();
        // The cast requires the host activity to implement ToggleExpandListener. Otherwise it
        // throws ClassCastException.
        pageListeners.add((ToggleExpandListener) getActivity());
        pageListeners.add(penPopupView);
        overlayManager = new NavigatorToggleViewManager(
                context, root.findViewById(R.id.fragViewToggle),
                pageListeners);

        toolbarManager = new ActionBarSwitcher(getActivity(),
                penModeController, toolPalette, undoRedoView, touchHandler);

        debugView = (DebugView) root.findViewById(R.id.debugView);
        // The debug view is optional in the layout. Its setup and its listener registrations are
        // skipped when it is absent.
        if (debugView != null) {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(context);
            debugView.setSharedPreferences(pref);
        }

        // Wiring runs only after every collaborator exists, because it registers them with each
        // other.
        wireListeners();

        refreshLanguage();

        // The page starts in RECOPEN mode. Settings saved for the pen modes are loaded after that.
        penModeController.setPenMode(IPenController.PenMode.RECOPEN);
        penSession.loadAllSettings();
    }

    public void refreshLanguage() {
        penModeController.updateLanguage(LanguageManager
                .getInstance(context).getSelectedLanguage());
    }

    private void wireListeners() {
        // The same page screen view that initViews fetched. It reports layout changes to the zoom
        // controller.
        ScreenView screenView = (ScreenView) getView().findViewById(
                R.id.viewFlipper);

        toolbarController.setPageListener(touchHandler);
        conversionController.setListener(toolbarController);

        // Ink captured by the reco view goes to the stroke hub, and the page-to-screen transform
        // goes to the selection controller.
        recoView.getInkCaptureView().addListener(strokeListener);
        recoView.setOnStrokeListener(strokeListener);
        recoView.getPageToScreenTransformHolder().addListener(actionDispatcher);

        // The model reports to the pen state dispatcher. That dispatcher must also implement the
        // hub's clear, ready and finish listener types for the casts below.
        documentModel.setListener(inkListener);

        strokeListener.addClearListener((ClearListener) inkListener);
        strokeListener.addReadyListener((ReadyListener) inkListener);
        strokeListener.addFinishListener((FinishListener) inkListener);

        penModeController.addPenModeListener(inkListener);
        // The casts require the toolbar state controller to implement the session, active and flag
        // listener types.
        inkListener.addSessionListener((PenSessionListener) penToolManager);
        inkListener.addActiveListener((PenActiveListener) penToolManager);
        inkListener.addFlagListener((PenFlagListener) penToolManager);
        inkListener.addActiveListener(this);
        inkListener.addFlagListener(mediaController);

        // The page controller uses the document model as its recognizer and pushes page data to
        // the page view manager.
        eventDispatcher.setRecognizer(documentModel);
        eventDispatcher.addPageDataListener((PageDataListener) pageEditor);
        eventDispatcher.addPageContentListener((PageContentListener) this);
        eventDispatcher.addNotebookSelectedListener((NotebookSelectedListener) this);

        // Pen results reach the document model, the undo history and the selection controller
        // through the pen controller.
        penController.addListPairListener((ListPairListener) documentModel);
        penController.addRecognitionEndListener((RecognitionEndListener) documentModel);
        penController.addMapListener(undoRedoController);
        penController.addMapListener((MapListener) actionDispatcher);
        penController.addListChangeListener((ListChangeListener) documentModel);

        pageEditor.setScreenTransformListener(toolbarController);

        // The shared session state controller tracks undo and clipboard state and follows page
        // events, loading and content changes.
        PersistantSessionStateController stateController = PersistantSessionStateController.getInstance();
        stateController.addListener(undoRedoController);
        stateController.addListener(toolController);

        screenView.setOnLayoutChangedListener(layoutTracker);

        eventDispatcher.addPageEventListener((PageEventListener) stateController);
        eventDispatcher.addPageLoadingListener((PageLoadingListener) stateController);
        eventDispatcher.addPageContentListener((PageContentListener) stateController);

        penModeController.addPenModeListener(mediaController);

        // The undo history follows page loading and content changes.
        eventDispatcher.addPageLoadingListener((PageLoadingListener) undoRedoController);
        eventDispatcher.addPageContentListener((PageContentListener) undoRedoController);

        eventDispatcher.addPagesLoadedListener((PagesLoadedListener) penMenuView);
        eventDispatcher.addPageLoadingListener((PageLoadingListener) penMenuView);
        eventDispatcher.addNotebookSelectedListener((NotebookSelectedListener) penMenuView);

        eventDispatcher.addPageLoadingListener(pageNumberView);
        eventDispatcher.addPageContentListener(mediaInserter);
        eventDispatcher.addPageLoadingListener(annotationView);
        eventDispatcher.addPagesLoadedListener(toolbarController);
        eventDispatcher.addCurrentPageListener(actionDispatcher);
        eventDispatcher.addPageLoadingListener(penModeController);

        // Pen mode changes fan out to settings, the language hint, the toolbar state, the page
        // view, the screen controller and the palette.
        penModeController.addPenModeListener((PenModeListener) penSession);
        penModeController.addPenStylePopup(dialogBuilder);
        penModeController.addPenModeListener((PenModeListener) languageHint);
        penModeController.addPenModeListener(penToolManager);
        penModeController.addPenModeListener(pageEditor);
        penModeController.addPenModeListener(touchHandler);
        penModeController.addPenModeListener(toolPalette);
        penModeController.addLanguageListener((TextListener) languageHint);

        penPopupView.setZoomListener(penToolbar);
        pageActionManager.setZoomController(penToolbar);

        // The zoom controller follows page updates and loads, and passes zoom changes to the page
        // view and the selection controller.
        eventDispatcher.addPageUpdatedListener((PageUpdatedListener) layoutTracker);
        eventDispatcher.addPageLoadingListener((PageLoadingListener) layoutTracker);

        layoutTracker.addZoomListener(pageEditor);
        layoutTracker.addZoomListener(actionDispatcher);
        pageActionManager.setPageViewManager(pageEditor);
        dragDetector.setSelectionTarget(actionDispatcher);

        // This fragment receives each gesture callback from the pen controller.
        penController.addShapeListener((ShapeListener) this);
        penController.addStrokeListener((StrokeListener) this);
        penController.addWordAddListener((WordAddListener) this);
        penController.addWordRemoveListener((WordRemoveListener) this);
        penController.addShapeRemoveListener((ShapeRemoveListener) this);
        penController.addShapeUpdateListener((ShapeUpdateListener) this);

        // Selection events drive the action bar, the instant recognition viewer, the definition
        // viewer, the page view and the toolbar state.
        actionDispatcher.addEnabledListener(pageEditor);
        actionDispatcher.addLockListener(dragDetector);
        actionDispatcher.addFinishListener(actionBarManager);
        actionDispatcher.addEnabledListener(actionBarManager);
        actionDispatcher.addMatrixListener(actionBarManager);
        actionDispatcher.addCancelListener(actionBarManager);
        actionDispatcher.addResetListener(actionBarManager);
        actionDispatcher.addIdleListener(actionBarManager);
        actionDispatcher.addWordRangeChangedListener(actionBarManager);
        actionDispatcher.addScaleListener(actionBarManager);

        actionDispatcher.addTextSelectionListener(instantRecoViewer);
        actionDispatcher.addMoveListener(instantRecoViewer);
        actionDispatcher.addHandleTouchListener(instantRecoViewer);
        actionDispatcher.addMarkerListener((MarkerListener) instantRecoViewer);
        actionDispatcher.addWordRangeChangedListener(definitionViewer);
        actionDispatcher.addWordRangeChangedListener((WordRangeChangedListener) instantRecoViewer);
        actionDispatcher.addDefineItemListener((DefineItemListener) instantRecoViewer);
        actionDispatcher.addCancelListener(instantRecoViewer);

        actionDispatcher.addFinishListener(pageEditor);
        actionDispatcher.addResetListener(pageEditor);
        actionDispatcher.addCancelListener(pageEditor);
        actionDispatcher.addDoneListener(pageEditor);

        actionDispatcher.addDefineItemListener((DefineItemListener) definitionViewer);

        actionDispatcher.addTouchListener((TouchListener) instantRecoViewer);

        // Selection flushes rebuild the menu through onFlush.
        actionDispatcher.addFlushListener(this);
        actionDispatcher.addWordRangeListener(mediaHandler);
        actionDispatcher.addViewportListener(toolbarLayout);
        actionDispatcher.addFinishListener(penToolManager);
        actionDispatcher.addCancelListener(penToolManager);
        actionDispatcher.addIdleListener(penToolManager);
        actionDispatcher.setEditRecorder(pageEditor.getInkController());
        actionDispatcher.addCancelListener(mediaManager);

        searchMenu.setPageController(eventDispatcher);

        eventDispatcher.addPageLoadingListener((PageLoadingListener) pageEditor);
        eventDispatcher.addNotebookSelectedListener((NotebookSelectedListener) pageEditor);
        eventDispatcher.addPageLoadingListener(penToolbar);
        eventDispatcher.addNotebookSelectedListener((NotebookSelectedListener) pdfPanel);
        eventDispatcher.addPageLoadingListener((PageLoadingListener) pdfPanel);
        // This fragment is a page loading listener, so each pageLoading call records the header
        // and runs onPageLoaded.
        eventDispatcher.addPageLoadingListener((PageLoadingListener) this);

        // The toolbar state controller controls the visibility of these popups and views, and the
        // enabled state of the item controls below.
        penToolManager.addVisibilityHolder(penPopupView);
        penToolManager.addVisibilityHolder(dialogBuilder);
        penToolManager.addVisibilityHolder(transformHandler.getSelectionPopup());
        penToolManager.addVisibilityHolder(searchResultsHandler);
        penToolManager.setPenModeHandler(penModeController);
        penToolManager.addItemControl(overlayManager);
        penToolManager.addItemControl(penMenuView);
        penToolManager.addItemControl(undoRedoView);
        penToolManager.addItemControl(penToolbar);
        penToolManager.addItemControl(toolPalette);
        penToolManager.addItemControl(dialogBuilder);
        penToolManager.addExclusiveControl(penMenuView);
        penToolManager.addItemControl(this);

        // Action mode events reach the toolbar state, this fragment (onDestroyed) and the
        // selection controller.
        actionBarManager.addListener(penToolManager);
        actionBarManager.addListener(this);
        actionBarManager.addListener(actionDispatcher);

        strokeListener.addToolbarStateController(penToolManager);
        strokeListener.addScreenController(touchHandler);

        penModeController.addPenModeListener(penToolManager);

        if (debugView != null) {
            penController.addRecognitionEndListener(debugView);
        }

        // Changes to stored settings fan out to the page view, the toolbar state and the screen
        // controller.
        penSession.addStrokeStyleListener(pageEditor);
        penSession.addToggleListener(pageEditor);
        penSession.addPenSettingListener(penToolManager);
        penSession.addTextSettingListener(touchHandler);
        penSession.addRecognitionSettingsListener(pageEditor);
        penSession.addRecognitionSettingsListener(touchHandler);
        penModeController.addFontListener(penSession);
        penModeController.addLanguageListener((TextListener) penSession);
        penModeController.addFontListener(conversionController);

        pageActionManager.setPreferenceNotifier(penSession);

        mediaController.setRecognizer(transformHandler);

        if (debugView != null) {
            debugView.setDocumentModel(documentModel);
            debugView.setWordAssignmentController(pageEditor.getInkController().getWordAssignmentController());
        }

        // Page mode and grid changes reach the settings notifier, the screen controller and the
        // grid-dependent managers.
        pageEditor.addPageModeListener(penSession);
        pageEditor.addPageModeListener(touchHandler);
        pageEditor.addGridListener(actionDispatcher);
        pageEditor.addGridListener(conversionController);
        pageEditor.addGridListener(instantRecoViewer);
        pageEditor.addGridListener(pdfPanel);
        pageEditor.addGridListener(toolController);
        pageEditor.attachPenSettings(penModeController);
        pageEditor.attachControllers(penController, actionDispatcher);
        pageEditor.attachUndoRedoManager(undoRedoController);
        pageEditor.attachPenState(inkListener);
        pageEditor.attachPageController(eventDispatcher);
        transformHandler.setListener(pageEditor);

        conversionController.addListener(pageEditor);

        // Undo and redo notify the selection controller and the toolbar state controller.
        undoRedoController.addCallback(actionDispatcher);
        undoRedoController.addCallback(penToolManager);

        toolbarManager.setActionBarView(recoView.getInkCaptureView());

        // Changes to the page-to-screen transform reach every view that places itself over the
        // page.
        recoView.getPageToScreenTransformHolder().addListener(touchHandler);
        recoView.getPageToScreenTransformHolder().addListener(toolbarLayout);
        recoView.getPageToScreenTransformHolder().addListener(gestureRouter);
        recoView.getPageToScreenTransformHolder().addListener(transformHandler);

        if (debugView != null)
            recoView.getPageToScreenTransformHolder().addListener(debugView);

        recoView.getPageToScreenTransformHolder().addListener(instantRecoViewer);
        recoView.getPageToScreenTransformHolder().addListener(toolbarController);
        recoView.getPageToScreenTransformHolder().addListener(penPopupView);
    }

    public void updateLanguage(String newLanguage) {
        penModeController.updateLanguage(newLanguage);
    }

    private void releaseResources() {
        // Listeners are cleared and the pen is detached before the shared session state is reset.
        inkListener.clearListeners();
        undoRedoController.clearListeners();
        penController.detach();

        PersistantSessionStateController.getInstance().reset();
    }

    public void setPageActionManager(PageActionManager pageActionManager) {
        // The manager reports to this fragment.
        this.pageActionManager = pageActionManager;
        this.pageActionManager.setListener(this);
    }

    public void setCompositeProgress(CompositeProgress compositeProgress) {
        // Call only after initViews, because the page view, the annotation view and the undo
        // history are registered here. Completion rebuilds the menu through onComplete.
        this.compositeProgress = compositeProgress;
        this.compositeProgress.addStartListener((StartListener) this);
        this.compositeProgress.addStartListener((StartListener) pageEditor);
        this.compositeProgress.addStartListener(annotationView);
        this.compositeProgress.addStartListener(undoRedoController);
        this.compositeProgress.addStartListener((StartListener) penToolManager);
        this.compositeProgress.addCompletionListener((CompletionListener) this);
        this.compositeProgress.addCompletionListener((CompletionListener) pageEditor);
        this.compositeProgress.addCompletionListener((CompletionListener) penToolManager);
    }

    public void closePage() {
        // Resets the page controller and stops any running search.
        eventDispatcher.reset();
        searchMenu.stopSearch();
    }

    public void setToolbarOverlay(GridPickerDialog toolbarOverlay) {
        this.toolbarOverlay = toolbarOverlay;
        // Must be called before initViews, which also registers the page view with this dialog.
        // The dialog reports choices to onStyleChanged.
        toolbarOverlay.addListener(this);
    }

    /**
     * The paper chosen in the grid picker becomes the notebook's background, for all its pages
     * when asked.
     */
    @Override
    public void onStyleChanged(int index, boolean toAll) {
        eventDispatcher.setPageOption(index, toAll);
    }

    /**
     * The selection's action mode is over: the page menu comes back.
     */
    @Override
    public void onDestroyed() {
        onFlush();
    }

    /**
     * A long task on the page is over: the menu shows what is possible again.
     */
    @Override
    public void onComplete() {
        onFlush();
    }

    @Override
    public void prepareNewPage() {
        // Ends any edit in progress before a new page is prepared.
        pageEditor.finishEditing();
    }

    @Override
    public void clearSelections() {
        actionDispatcher.clearSelection();
    }

    public void setPenToolManager(ToolbarStateController penToolManager) {
        this.penToolManager = penToolManager;
    }

    public InkController getDocumentModelController() {
        return documentModel;
    }

    public PenSettingsController getPenSettingsController() {
        return penModeController;
    }

    public ZoomController getLayoutTracker() {
        return layoutTracker;
    }

    public void saveState(Bundle outState) {
        // The pen mode is saved by its ordinal, and restoreState passes it back to the settings
        // notifier.
        outState.putInt("PageFragment:PenModeIdentifier", penModeController.getPenMode()
                .ordinal());

        penModeController.saveState(outState);
        layoutTracker.saveState(outState);
        searchMenu.saveState(outState);
        toolbarLayout.saveState(outState);
        mediaController.saveState(outState);
        actionDispatcher.saveState(outState);
        conversionController.saveState(outState);

        // This key is written on every save, so restoreState takes its presence as the sign of a
        // bundle from this method.
        outState.putBoolean("PageFragment:InsertMediaIdentifier",
                insertMediaPending);
        // Each pending task goes into the bundle through its writeToParcel.
        outState.putParcelableArrayList("PageFragment:RunnableToExecute",
                pendingTasks);

        PersistantSessionStateController.getInstance().saveState(outState);
    }

    public void restoreState(final Bundle savedInstanceState) {
        // Search state is restored together with the activity's intent.
        searchMenu
                .restoreState(savedInstanceState, getActivity().getIntent(),
                        true);
        layoutTracker.restoreState(savedInstanceState);
        toolbarLayout.restoreState(savedInstanceState);
        penModeController.restoreState(savedInstanceState);
        mediaController.restoreState(savedInstanceState);

        // Pen settings for the saved mode are loaded early when the bundle came from saveState,
        // and loaded again at the end.
        if ((savedInstanceState != null)
                && (savedInstanceState
                        .containsKey("PageFragment:InsertMediaIdentifier"))) {
            penSession.loadPenSettingsForMode(savedInstanceState
                    .getInt("PageFragment:PenModeIdentifier"));
        }

        if ((savedInstanceState != null)
                && (savedInstanceState
                        .containsKey("PageFragment:InsertMediaIdentifier"))
                && (savedInstanceState
                        .getBoolean("PageFragment:InsertMediaIdentifier"))) {

            // A camera result that was still waiting is inserted on the next page load, with the
            // same one-shot listener as handleCamera.
            eventDispatcher.addPageLoadingListener(new PageLoadingListener() {
                @Override
                public void pageLoading(PageHeader page) {
                    insertMediaPending = false;
                    Media media = mediaInserter.insertMediaFromTempFile();
                    eventDispatcher.removePageLoadingListener(this);
                    pageEditor.onMediaAdded(media);
                }
            });
        }

        if ((savedInstanceState != null)
                && (savedInstanceState.containsKey("PageFragment:RunnableToExecute"))) {
            ArrayList tasks = savedInstanceState
                    .getParcelableArrayList("PageFragment:RunnableToExecute");
            // A missing or empty saved list leaves the current pendingTasks in place. Saved tasks
            // are bound to this fragment before they can run.
            if ((tasks != null) && (!tasks.isEmpty()))
                pendingTasks = bindTasks(tasks);
        }

        PersistantSessionStateController.getInstance().restoreState(savedInstanceState);
        // Selection and conversion state wait for the next page load, while the shared session
        // state is restored at once.
        restoreDocumentState(savedInstanceState);

        if ((savedInstanceState != null)
                && (savedInstanceState.containsKey("PageFragment:PenModeIdentifier"))) {
            penSession.loadPenSettingsForMode(savedInstanceState
                    .getInt("PageFragment:PenModeIdentifier"));
        }
    }

    private void restoreDocumentState(final Bundle savedInstanceState) {
        // A fresh start with no bundle has no document state to restore.
        if (savedInstanceState == null)
            return;

        // One-shot listener: it restores the selection and conversion state on the next page load,
        // then unregisters.
        eventDispatcher.addPageLoadingListener(new PageLoadingListener() {
            @Override
            public void pageLoading(PageHeader page) {
                actionDispatcher.restoreState(savedInstanceState);
                conversionController.restoreState(savedInstanceState);
                eventDispatcher.removePageLoadingListener(this);
            }
        });
    }

    public void showSearchResult(final SearchResult result) {
        final SearchHighlightController highlightController = searchResultsHandler;
        // A null result does nothing. Otherwise the highlight is shown once the next page has
        // loaded.
        if (result != null)
            eventDispatcher.addPageLoadingListener(new PageLoadingListener() {
                @Override
                public void pageLoading(PageHeader page) {
                    if (highlightController != null) {
                        highlightController.onResultSelected(result);
                    }
                    eventDispatcher.removePageLoadingListener(this);
                }
            });
    }

    public PenToolButton createHighlighterTool(PenToolMenuItem item) {
        // Each create method registers its button with the toolbar state controller and routes its
        // events to the pen launcher.
        PenToolButton penButton = new RecopenPenButton(
                context, penModeController, item);
        penButton.setListener(mediaManager);

        penModeController.addPenModeListener(penButton);
        // The pen name comes from the pen_mode_2 string resource.
        penModeController.setPenName(context.getResources().getString(
                R.string.pen_mode_2));

        penToolManager.addItemControl(penButton);

        return penButton;
    }

    public PenToolButton createMarkerTool(PenToolMenuItem item) {
        PenToolButton penButton = new DrawPenButton(context, penModeController,
                item);

        penButton.setListener(mediaManager);

        penModeController.addPenModeListener(penButton);
        // The pen name comes from the pen_mode_1 string resource.
        penModeController.setPenName(context.getResources().getString(
                R.string.pen_mode_1));

        penToolManager.addItemControl(penButton);

        return penButton;
    }

    public PenToolButton createShapeTool(PenToolMenuItem item) {
        SelectionPenButton penButton = new SelectionPenButton(
                context, penToolManager, actionDispatcher,
                penModeController, item);

        // The selection button also follows pen flags and the selector controller's events.
        inkListener.addFlagListener(penButton);
        penButton.setListener(mediaManager);

        mediaController.addListener(penButton);
        penToolManager.addItemControl(penButton);

        return penButton;
    }

    public PenToolButton createEraserTool(PenToolMenuItem item) {
        EraserPenButton penButton = new EraserPenButton(context,
                penToolManager, documentModel, penModeController, item);
        penButton.setListener(mediaManager);
        // The eraser's clear events reach the toolbar state and the page view.
        penButton.addListener((com.zensatro.notesmobile.manager.view.pentool.ClearListener) penToolManager);
        penButton.addListener((com.zensatro.notesmobile.manager.view.pentool.ClearListener) pageEditor);
        penToolManager.addItemControl(penButton);

        return penButton;
    }

    public void applyIntentSettings(Intent intent) {
        // Applies pen settings carried by the intent.
        BundleHelper.applyFromIntent(context, penModeController, intent);
    }

    public void applyIntentBundle(Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");

        // Unlike restoreDocumentState, the selection state from the intent's "bundle" extra is
        // restored at once, without waiting for a page load.
        actionDispatcher.restoreState(bundle);

        BundleHelper.applyViewFromIntent(context, mediaHandler, intent);
    }

    public ConversionResultHandler getConversionResultHandler() {
        return mediaHandler;
    }

    public PenStateDispatcher getPenStateDispatcher() {
        return inkListener;
    }

    private void setLockedMode(boolean lock) {
        // The page controller learns the lock first. The action bar, input, navigator and pen mode
        // then follow it.
        eventDispatcher.setNotebookLocked(lock);
        lockedMode = lock;
        toolbarManager.setEditing(lockedMode);
        pageEditor.setInputLocked(lockedMode);
        penMenuView.setAllowed(!lockedMode);

        // Unlocking always returns to RECOPEN, whatever mode was in use before the lock.
        penModeController.setPenMode(lockedMode ? IPenController.PenMode.NONE
                : IPenController.PenMode.RECOPEN);

        Activity activity = getActivity();
        // Rebuilding the menu makes onCreateOptionsMenu inflate the menu that matches the new lock
        // state.
        activity.invalidateOptionsMenu();
    }

    public void saveSelectionState(Bundle saveBundle) {
        // Saves only the selection state into the given bundle.
        actionDispatcher.saveState(saveBundle);
    }

    public void setPdfLoader(PdfExportManager pdfLoader) {
        // Must be called before initViews for the export panel to receive it.
        this.pdfLoader = pdfLoader;
    }

    @Override
    public void reset() {
        // Clears the document model's content.
        documentModel.clear();
    }

    /**
     * Forgets the page's undo history; its content stays.
     */
    public void clearUndoHistory() {
        undoRedoController.clearHistory();
    }

    @Override
    public Map getResults() {
        // The results map holds the model's recognised text under the key "text".
        Map map = new HashMap();
        map.put("text", documentModel.getText());

        return map;
    }

    @Override
    public boolean isReady() {
        // Reports ready while the pen is active, that is, between onActiveChanged and
        // onActiveCommitted.
        return interactionLocked;
    }

    @Override
    public void setLanguageMode(String oldLang, String newLang) {
        updateLanguage(oldLang);
    }

    public void exportInk() {
        // Exports the document model's ink, as the debug export item does.
        exportManager.exportInk(documentModel);
    }
}
