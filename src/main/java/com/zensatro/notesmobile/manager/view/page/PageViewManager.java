/*
 * Coordinates the page screen: the constructor and attach methods wire the ink, selection, gesture
 * and page-transform components together, and the listener methods react to their events. Page
 * size is kept in pixels divided by displayScale, taken either from the screen page rectangle or
 * from loaded document data, and showPage rebuilds the background grid from it and notifies grid
 * listeners. Loading runs pageDataLoaded and then pageLoading, which restores zoom, while onStart
 * and onComplete disable and re-enable pen input around a long operation. Strokes, erasures,
 * conversions, resets and word replacements are recorded on the undo manager, so
 * attachUndoRedoManager has to run before those events arrive.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.msat.controller.document.PageEventDispatcher;
import com.zensatro.msat.listener.DrawListener;
import com.zensatro.msat.listener.EraseListener;
import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.msat.model.Ink;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.page.PageTransformImpl;
import com.zensatro.msat.view.RecoView;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.PenStyle;
import com.zensatro.notesmobile.controller.ConversionListener;
import com.zensatro.notesmobile.controller.OptionsListener;
import com.zensatro.notesmobile.controller.StrokeStyleListener;
import com.zensatro.notesmobile.controller.PenFlagListener;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.PenStateDispatcher;
import com.zensatro.notesmobile.controller.ToggleListener;
import com.zensatro.notesmobile.controller.ZoomController;
import com.zensatro.notesmobile.controller.ZoomListener;
import com.zensatro.notesmobile.controller.page.NotebookSelectedListener;
import com.zensatro.notesmobile.controller.page.PageController;
import com.zensatro.notesmobile.controller.page.PageDataListener;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoManager;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.controller.layout.ParagraphObserver;
import com.zensatro.notesmobile.controller.layout.ScreenTransformListener;
import com.zensatro.notesmobile.controller.page.layout.SelectionLayoutController;
import com.zensatro.notesmobile.controller.selection.CancelSelectionListener;
import com.zensatro.notesmobile.controller.selection.DoneListener;
import com.zensatro.notesmobile.controller.selection.EnabledListener;
import com.zensatro.notesmobile.controller.selection.FinishListener;
import com.zensatro.notesmobile.controller.selection.ResetListener;
import com.zensatro.notesmobile.controller.selection.SelectionController;
import com.zensatro.notesmobile.controller.selection.SelectorController;
import com.zensatro.notesmobile.manager.WordChangeListener;
import com.zensatro.notesmobile.manager.view.pentool.ClearListener;
import com.zensatro.notesmobile.manager.view.progress.CompletionListener;
import com.zensatro.notesmobile.manager.view.progress.StartListener;
import com.zensatro.notesmobile.util.PageSizer;
import com.zensatro.notesmobile.widget.page.BackgroundView;
import com.zensatro.notesmobile.widget.page.gesture.DragGestureDetector;
import com.zensatro.notesmobile.widget.page.gesture.PointerGestureListener;
import com.zensatro.notesmobile.widget.page.gesture.TouchGestureDetector;
import com.zensatro.notesmobile.widget.page.paper.AbstractPage;
import com.zensatro.notesmobile.widget.page.selection.HighlightListener;
import com.zensatro.notesmobile.widget.page.selection.HighlightView;
import com.zensatro.notesmobile.widget.page.selection.SelectionView;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageViewManager
implements PenModeListener,
							DrawListener, EraseListener,
							ToggleListener, OptionsListener,
							StrokeStyleListener, ZoomListener,
							ScreenTransformListener,
							NotebookSelectedListener, PageLoadingListener, PageDataListener,
							ConversionListener, CancelSelectionListener,
							ResetListener, EnabledListener,
							FinishListener,
							DoneListener, PenFlagListener, WordChangeListener,
							CompletionListener, StartListener, SelectionListener,
							ClearListener, PointerGestureListener,
							HighlightListener
{
	/**
	 * Listeners told of read-only and pen-mode changes; the copy-on-write list lets the loops
	 * below iterate while listeners are added.
	 */
	final List pageModeListeners = new CopyOnWriteArrayList<PageModeListener>();
	private final List gridListeners = new CopyOnWriteArrayList<GridParamListener>();
	
	private final Context context;
	private final View rootView;
	
	private final float displayScale;
	/**
	 * Page size in pixels divided by displayScale; callers multiply by displayScale again to get
	 * pixels.
	 */
	private float pageWidth, pageHeight;

	/**
	 * Integer resources scaled by 0.01, so a value of 150 gives 1.5; both are only passed to
	 * setAlphaForLayers in refreshBackground.
	 */
	private final float minZoom, maxZoom;
	private NotebookHeader notebookHeader;
	
	
	private InkController penController;
	private final EditRecorder inkController;
	private final RecoView recoView;
	private final BackgroundView backgroundView;
	private final HighlightView highlightView;
	private final SelectionView selectionView;
	private final SelectionLayoutController selectionController;
	private final PenStyle pageSettings;
	
	private ZoomController matrixHolder;

	/**
	 * When true, ink capture stays disabled even where onComplete and onCancelSelection re-enable
	 * input.
	 */
	private boolean inputLocked;

	private int viewHeight;

	private int viewWidth;

	/**
	 * Last matrix from onZoomChanged; null until the first zoom event, and reapplied by
	 * updateZoom.
	 */
	private Matrix zoomMatrix;

	/**
	 * Undo/redo manager from attachUndoRedoManager; null before that, and every record call below
	 * dereferences it.
	 */
	private UndoRedoManager selectedStyle;

	/**
	 * Grid built by the latest showPageAt; null until a page has been shown.
	 */
	private AbstractPage currentGridParams;

	/**
	 * Set by onToggled; with penOnly off, a stylus touch while this is true triggers the
	 * handwriting-mode prompt in onTouchInside.
	 */
	private boolean touchBlocked;

	private boolean penOnly;
	
	
	
	public PageViewManager(final Context context, final View rootView,
			final InkController controller, final IPenController penController,
			final SelectionController selectionController, final SelectorController selectorController,
			final TouchGestureDetector gestureDetector,
			final DragGestureDetector dragGestureDetector,
			final float displayScale, final ZoomController matrixHolder)
	{
		this.context = context;
		this.rootView = rootView;

		this.pageSettings = new PenStyle();
		
		this.displayScale = displayScale;
		this.matrixHolder = matrixHolder;
		
		final Resources resources = context.getResources();
		this.minZoom = resources.getInteger(R.integer.controller_mode_0) * 0.01f;
		this.maxZoom = resources.getInteger(R.integer.controller_level_1) * 0.01f;
		
		this.recoView = (RecoView) rootView.findViewById(R.id.recoView);
		this.backgroundView = (BackgroundView) rootView.findViewById(R.id.background_view);
		this.highlightView = (HighlightView) rootView.findViewById(R.id.highlight_view);
		this.selectionView = (SelectionView) rootView.findViewById(R.id.selection_view);
		
		final Resources res = context.getResources();
		final int paintColor = res.getColor(R.color.default_pen_color);
		// The default width is parsed from a string resource and scaled to screen pixels, e.g. 2.5
		// at displayScale 2 gives 5.
		final float penWidth = Float.parseFloat(res.getString(R.string.ink_config_default_pen_size)) * displayScale;

		this.penController = controller;
		this.recoView.attach(controller, penController, selectorController, this, this);
		this.recoView.getStrokerController().setStyle(paintColor, penWidth);
		
		gestureDetector.setLongPressListener(selectorController);
		gestureDetector.setSingleTapListener(selectorController);
		gestureDetector.setDoubleTapListener(selectorController);
		
		// Views that draw or hit-test in page coordinates subscribe to the page-to-screen
		// transform so they receive its updates.
		final PageTransformImpl pageToScreenTransformHolder = recoView.getPageToScreenTransformHolder();
		pageToScreenTransformHolder.addListener(backgroundView);
		pageToScreenTransformHolder.addListener(highlightView);
		pageToScreenTransformHolder.addListener(gestureDetector);
		pageToScreenTransformHolder.addListener(dragGestureDetector);

		// The edit recorder is started once here and reports back to this manager through
		// setListener.
		this.inkController = new EditRecorder(context, controller, ParagraphObserver.create(context));
		this.inkController.setListener(this);
		this.inkController.start();
		
		
		// The layout selection controller shares the ink controller and edit recorder, and listens
		// to recoView.
		this.selectionController = new SelectionLayoutController(this.penController, this.inkController);
		this.recoView.addListener(this.selectionController);

		// View size starts from the page bounds and page size from the screen page rect; both feed
		// the scale in updateZoom.
		final Rect bounds = PageSizer.getPageBounds();
		setViewSize(bounds.width(), bounds.height());
		updateViewSize();
		
		selectionController.setHighlightListener(this);
	}

	public void addPageModeListener(PageModeListener pageModeListener)
	{
		// Duplicates are ignored, so a listener registered twice is still called once per change.
		if (!pageModeListeners.contains(pageModeListener))
			pageModeListeners.add(pageModeListener);
	}
	
	public void setInputLocked(boolean locked)
	{
		inputLocked = locked;
	}
	
	public void showPage(int template, boolean alwaysDisplayed)
	{
		// The stored page size, scaled back to pixels, gives the grid's right and bottom edges.
		showPageAt(template, alwaysDisplayed, pageWidth * displayScale, pageHeight * displayScale);
	}
	
	public void showPageAt(int template, boolean alwaysDisplayed, float pageRight, float pageBottom)
	{
		// The new grid sets the ink canvas size, then the edit recorder's layout grid, then is
		// sent to grid listeners.
		currentGridParams = backgroundView.createGrid(template, alwaysDisplayed, pageRight, pageBottom);
		this.penController.setSize((int) currentGridParams.getWidth(), (int) currentGridParams.getHeight());
		this.inkController.setGrid(currentGridParams);
		
		notifyGridParamChanged(currentGridParams);
	}
	
	private void notifyGridParamChanged(ViewTransform gridParams)
	{
		for(GridParamListener listener : (List<GridParamListener>) gridListeners)
		{
			listener.onGridParamChanged(gridParams);
		}
	}

	public void addGridListener(GridParamListener listener)
	{
		if (!gridListeners.contains(listener))
			gridListeners.add(listener);
	}
	
	public ViewTransform getGridParams()
	{
		return currentGridParams;
	}

	public EditRecorder getInkController()
	{
		return inkController;
	}

	public void setScreenTransformListener(ScreenTransformListener listener)
	{
		if (inkController != null) inkController.setTransformListener(listener);
	}

	private void updateViewSize()
	{
		final RectF pageRect = PageSizer.getPageRectF(context);
		// Converts the screen rect to page units, e.g. a 1600 px high rect at displayScale 2 gives
		// pageHeight 800.
		setPageSize(pageRect.width() / displayScale, pageRect.height() / displayScale);
	}

	private void setPageSize(float pageWidth, float pageHeight)
	{
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
	}

	public void setViewSize(int viewWidth, int viewHeight)
	{
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}
	
	public Bitmap renderBitmap(int widthPx, int heightPx)
	{
		// An exact measure and layout at the requested size run before drawing, so the bitmap has
		// that size even if the view was never laid out; rootView keeps this layout afterwards.
		final int measuredHeight = View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY);
		final int measuredWidth = View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY);
		rootView.measure(measuredWidth, measuredHeight);
		
		rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());

		final Bitmap bmp = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_4444);
		final Canvas canvas = new Canvas(bmp);
		rootView.draw(canvas);
		return bmp;
	}
	
	public Bitmap renderPage()
	{
		// Uses the current on-screen size; a view not yet laid out has width and height 0, which
		// Bitmap.createBitmap rejects.
		return renderBitmap(rootView.getWidth(), rootView.getHeight());
	}
	
	public void updateZoom()
	{
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels per millimetre: dots per inch divided by 25.4 mm per inch.
		final float screenDensity = dm.xdpi / 25.4f;
		final float ydensity = dm.ydpi / 25.4f;
		final float scaleX = viewWidth / (pageWidth * screenDensity * displayScale);
		final float scaleY = viewHeight / (pageHeight * ydensity * displayScale);
	
		// Multiplying by the density again cancels it, so translatePage receives viewWidth /
		// (pageWidth * displayScale), e.g. 1600 / (800 * 1) = 2.
		recoView.translatePage(scaleX * screenDensity, scaleY * ydensity);
		// zoomMatrix is null until onZoomChanged has run.
		recoView.setZoom(zoomMatrix);
	}
	
	/**
	 * Ends the edit in progress before another action: the active paragraph's layout is finished.
	 */
	public void finishEditing()
	{
		inkController.finish();
	}

	public void clearInk()
	{
		inkController.clear();
	}
	
	public SelectionView getSelectionView()
	{
		return selectionView;
	}
	
	public void attachControllers(final PageEventDispatcher eventDispatcher, final SelectionController selectionController)
	{
		// Word, shape and stroke events go to the edit recorder, and shape removals go to the
		// selection controller passed in.
		eventDispatcher.addWordAddListener(inkController);
		eventDispatcher.addWordRemoveListener(inkController);
		eventDispatcher.addShapeListener(inkController);
		eventDispatcher.addStrokeListener(inkController);
		eventDispatcher.addShapeRemoveListener(selectionController);

		selectionController.addPassiveListener(this.selectionView);
		selectionController.addFinishListener(this.selectionView);
		selectionController.addSelectionListener(this.selectionView);
		selectionController.addMatrixListener(this.selectionView);
		selectionController.addScaleListener(this.selectionView);
		selectionController.addPanListener(this.selectionView);
		selectionController.addCancelListener(this.selectionView);
		// The parameter hides the field here, so this.selectionController names the layout
		// controller built in the constructor.
		selectionController.addWordRangeChangedListener(this.selectionController);
		selectionController.addModeListener(this.selectionController);
		selectionController.addCancelListener(this.selectionController);
	}
	
	public void attachPenState(final PenStateDispatcher penStateDispatcher)
	{
		penStateDispatcher.addFlagListener(this);
		penStateDispatcher.addFlagListener(inkController);
		penStateDispatcher.addSessionListener(inkController);
	}
	
	public void attachPageController(final PageController controller)
	{
		controller.addPageLoadingListener(inkController);
	}
	
	public void attachUndoRedoManager(final UndoRedoManager manager)
	{
		// Stored for the record calls below; the edit recorder is also hooked in as recorder and
		// as callback.
		this.selectedStyle = manager;
		inkController.setUndoRedoManager(manager);
		manager.addCallback(inkController);
	}
	
	public void attachPenSettings(final PenSettingsController penSettingsController)
	{
		penSettingsController.addPenModeListener(inkController);
		penSettingsController.addFontListener(inkController);
	}

	private void refreshBackground()
	{
		// The first layer is fixed fully opaque at 255; the second takes the pen style value that
		// onPenModeChanged sets from the font size.
		this.recoView.setAlphaForLayers(minZoom, 255);
		this.recoView.setAlphaForLayers(maxZoom, pageSettings.getValue());
		this.recoView.invalidate();
	}
	
	@Override
	public void onWordReplaced(IWord oldWord, IWord newWord)
	{
		// Each content change snapshots the whole ink controller into the undo history.
		selectedStyle.recordChange(penController);
	}
	
	@Override
	public void onHighlight(Collection ranges, int color)
	{
		// A null collection hides the highlight view instead of setting highlights.
		if (ranges != null) highlightView.setHighlights(ranges, color);
		else highlightView.setVisibility(View.GONE);
	}
	
	@Override
	public void pageDataLoaded(final PageHeader header, final byte[] data)
	{
		// No data means a new page, so it is emptied and sized to the screen page rect. Otherwise the
		// document is restored and its own dimensions define the page size.
		if (data == null)
		{
			updateViewSize();
			// reset takes pixels, so the page size is scaled back, e.g. 800 x 1200 at displayScale
			// 2 gives 1600 x 2400.
			this.penController.reset((int)(pageWidth * displayScale), (int)(pageHeight * displayScale));
		} else
		{
			this.penController.fromBytes(data);
			// The loaded document's pixel size, divided by displayScale, becomes the page size.
			setPageSize(penController.getWidth() / displayScale, penController.getHeight() / displayScale);
		}
	}

	@Override
	public void onStart()
	{
		// Pen events and ink capture stay off until onComplete.
		this.penController.getEvents().setEnabled(false);
		recoView.getInkCaptureView().setEnabled(false);
	}
	
	@Override
	public void onComplete()
	{
		this.penController.getEvents().setEnabled(true);
		// Capture comes back only if input is not locked.
		recoView.getInkCaptureView().setEnabled(!inputLocked);
		RectF pageRect = PageSizer.getPageRectF(context);

		// Local value, unrelated to the viewHeight field: the screen page height minus the ink
		// height. With a 2000 px rect, ink 1800 gives 200 and the page and ink grow to the screen
		// rect; ink 2400 gives -400 and the grid is built at the ink's own size; equal heights
		// reuse the stored size.
		final int viewHeight = (int)(pageRect.height() - penController.getHeight());
		if (viewHeight > 0)
		{
			setPageSize(pageRect.width() / displayScale, pageRect.height() / displayScale);
			this.penController.setSize((int)pageRect.width(), (int)pageRect.height());
			// notebookHeader must already have been set by notebookSelected, or each branch here
			// fails.
			showPage(notebookHeader.getBackground(), notebookHeader.isLocked());
		} else if (viewHeight < 0)
		{
			showPageAt(notebookHeader.getBackground(), notebookHeader.isLocked(), penController.getWidth(), penController.getHeight());
		} else
		{
			showPage(notebookHeader.getBackground(), notebookHeader.isLocked());
		}
	}

	@Override
	public void pageLoading(PageHeader header)
	{
		// Pen events are re-enabled, layer alpha is reapplied and the fit-to-view translation is
		// redone before zoom is restored.
		this.penController.getEvents().setEnabled(true);
		refreshBackground();
		updateZoom();
		
		Matrix currentMatrix = matrixHolder.getCurrentMatrix();
		RectF pageRect = PageSizer.getPageRectF(context);
		final int viewHeight = (int) (pageRect.height() - this.penController.getHeight());
		final boolean is7Dot0 = context.getResources().getBoolean(R.bool.is_7_dot_0);
		// When the ink is taller than the screen page, zoom is still identity and the is_7_dot_0
		// flag is false, the matrix is scaled by ink height over page height, e.g. 2400 / 2000 =
		// 1.2.
		if (viewHeight < 0 && currentMatrix.isIdentity() && !is7Dot0)
		{
			float scale = this.penController.getHeight() / pageRect.height();
			
			currentMatrix.postScale(scale, scale);
		}
		
		matrixHolder.zoomTo(currentMatrix, 0f, 0f);
	}

	@Override
	public boolean onTouchContinue(MotionEvent event, float x, float y)
	{
		return false;
	}

	@Override
	public boolean onTouchInside(MotionEvent event, float x, float y)
	{
		// Returning false lets the touch pass on when pen-only is on or touch is not blocked.
		if (penOnly || !touchBlocked)
		{
			return false;
		}
		// Only a stylus going down is consumed. Clearing touchBlocked first means the prompt shows
		// once until onToggled blocks touch again, and listeners become writable whether or not
		// the user accepts.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS)
		{
			touchBlocked = false;
			for (PageModeListener pageModeListener : (List<PageModeListener>) pageModeListeners)
			{
				pageModeListener.setReadOnly(false);
			}
			final AlertDialog.Builder alert = new AlertDialog.Builder(context);
			
			alert.setTitle(R.string.settings_btn_hand_writing_mode);
			alert.setMessage(R.string.settings_details_hand_writing_mode);
			
			alert.setNegativeButton(R.string.no, null);
			alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					for (PageModeListener pageModeListener : (List<PageModeListener>) pageModeListeners)
					{
						// Accepting applies pen-only with both palm-rejection flags off; the
						// negative button leaves the modes as they are.
						pageModeListener.setPenModes(true, false, false);
					}
				}
			});
			
			alert.show();
			return true;
		}
		return false;
	}
	
	@Override
	public void onZoomChanged(boolean windowChanged, float scaleX, float scaleY,
			Matrix matrix)
	{
		// Kept so updateZoom can reapply it after a page load.
		zoomMatrix = matrix;
		recoView.setZoom(matrix);
	}
	
	@Override
	public void notebookSelected(NotebookHeader header)
	{
		this.notebookHeader = header;
	}
	
	@Override
	public void onStyleChanged(int template, boolean locked)
	{
		showPage(template, locked);
	}
	
	@Override
	public void onEnabledChanged(boolean enabled)
	{
		selectionView.setFloatingText(enabled);
	}

	@Override
	public void onOptionsChanged(boolean penOnly, boolean palmRejection, boolean palmRejectionAlt)
	{
		// palmRejectionAlt is passed on as the left-handed setting, and penOnly is also cached for
		// onTouchInside.
		this.recoView.setPenOnly(penOnly);
		this.recoView.setPalmRejection(palmRejection);
		this.recoView.setLeftHanded(palmRejectionAlt);
		
		this.penOnly = penOnly;
	}
	
	@Override
	public void onToggled(boolean touchBlocked)
	{
		this.touchBlocked = touchBlocked;
	}
	
	@Override
	public void onClear()
	{
	}

	@Override
	public void onPenModeChanged(IPenController.PenMode penMode, FontInfo fontInfo)
	{
		// The font size becomes both the second layer's alpha in refreshBackground and the reco
		// view's item type.
		this.pageSettings.setValue(fontInfo.getSize());
		recoView.setItemType(fontInfo.getSize());
		refreshBackground();
	}

	@Override
	public void onFinish()
	{
		// Capture stays off until onCancelSelection or onComplete turns it back on.
		recoView.getInkCaptureView().setEnabled(false);
	}

	@Override
	public void onCancelSelection()
	{
		recoView.getInkCaptureView().setEnabled(!inputLocked);
		
		refreshBackground();
	}

	@Override
	public void onDone()
	{
		selectedStyle.recordChange(penController);
	}

	@Override
	public void onReset()
	{
		selectedStyle.recordChange(penController);
	}

	@Override
	public void onFlagChanged(boolean isEnabled)
	{
	}
	
	@Override
	public void onFlagCommitted(boolean isEnabled)
	{
		// Only a commit with the flag off hides pending strokes; committing with it on changes
		// nothing here.
		if (!isEnabled)
		{
			// hide the flagged items and redraw the area they covered
			final RectF bounds = new RectF();
			// This single RectF is reused for each wrapper, and its value after getAbsoluteBounds is what
			// gets added to the union.
			RectF tempBounds = new RectF();
			for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>) penController.getItems())
			{
				if (wrapper.asStrokeWrapper() != null && wrapper.asStrokeWrapper().isPending())
				{
					wrapper.setVisible(false);
					wrapper.getAbsoluteBounds(tempBounds);
					bounds.union(tempBounds);
				}
			}
			
			// Empty bounds mean no pending stroke was found, so no redraw is needed.
			if (!bounds.isEmpty())
			{
				// The union is in page coordinates, so it is mapped to screen space and rounded
				// outward, which also repaints pixels the strokes only partly cover.
				recoView.getPageToScreenTransform().getPageToScreenMatrix().mapRect(bounds);
				
				Rect roundedBounds = new Rect();
				bounds.roundOut(roundedBounds);
				recoView.invalidate(roundedBounds);
			}
		}
	}

	@Override
	public void onStrokeDrawn(IStroke stroke)
	{
		selectedStyle.recordChange(penController);
	}
	
	/**
	 * A layout pass moved paragraphs: the ink view is redrawn.
	 */
	@Override
	public void onLayoutResult(ItemCollections items)
	{
		recoView.invalidate();
	}

	public void onError()
	{
		// Shows the reco_error_1 string as a long toast.
		Toast.makeText(context, R.string.reco_error_1, Toast.LENGTH_LONG).show();
	}

	public void onMediaAdded(Media media)
	{
		selectedStyle.recordChange(penController);
	}

	@Override
	public void onInkErased(Ink ink)
	{
		// Erasure records the erased ink's bounds along with the snapshot.
		selectedStyle.recordErase(penController, ink.getBounds());
	}

	@Override
	public void onConversionCancelled()
	{
		selectedStyle.recordChange(penController);
	}

	@Override
	public void onConversionDone(List addedStrokes, List removedStrokes)
	{
		// The added and removed stroke lists are not read; the whole controller is recorded
		// instead.
		selectedStyle.recordChange(penController);
	}
}
