package com.zensatro.notesmobile.manager.view.page;

import static com.zensatro.notesmobile.fragment.ScreensTest.stylus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.evtatec.atk.maw.WidgetDriver;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.model.Drawing;
import com.zensatro.msat.model.Item;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.view.RecoView;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.notebook.NotebookManager;
import com.zensatro.notesmobile.fragment.PageFragment;
import com.zensatro.notesmobile.fragment.ScreensTest;
import com.zensatro.notesmobile.manager.view.ActionBarManager;
import com.zensatro.resourcemanager.ui.data.LanguagePreferences;

import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The page screen's widgets and their managers, from the launcher to an open page: the paper,
 * the pen tools and their style panel, gestures on the page, the selection overlay.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageToolsTest {

	ActivityController<PageActivity> opened;
	PageActivity page;
	PageFragment writing;
	PenSettingsController pens;

	/** The launcher starts (first run: it measures the page and restarts), a notebook is made and its first page opened as the launcher opens it. */
	@Before
	public void openPage() throws Exception {
		Activity app = ScreensTest.launcher();
		// the language picked on the first run
		new LanguagePreferences(app).setCurrentLanguage("en_US");
		// a new notebook, its first page picked in the pages grid
		app.findViewById(R.id.add).performClick();
		settle();
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(android.R.id.edit)).setText("Notes");
		name.getButton(Dialog.BUTTON_POSITIVE).performClick();
		GridView pages = ReflectionHelpers.getField(((FragmentActivity) app).getSupportFragmentManager()
				.findFragmentById(R.id.drawer), "gridView");
		waitFor(() -> pages.getCount() > 1);
		// the page opens as NotebooksActivity.onPageSelected opens it
		NotebookManager notebooks = ReflectionHelpers.getField(app, "notebookManager");
		Intent intent = new Intent(app, PageActivity.class);
		intent.putExtra(app.getString(R.string.EXTRA_notebook), notebooks.getCurrentNotebook());
		intent.putExtra(app.getString(R.string.EXTRA_page), 0);
		opened = Robolectric.buildActivity(PageActivity.class, intent).setup();
		page = opened.get();
		writing = (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		pens = writing.getPenSettingsController();
		// the page loads in the background
		waitFor(() -> ReflectionHelpers.getField(writing, "currentPageHeader") != null);
	}

	/** The page screen closes, releasing the page's session state; the next test's app makes its own language manager. */
	@After
	public void closePage() {
		opened.pause().stop().destroy();
		ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);
	}

	public static void settle() throws Exception {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		settle();
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			settle();
		}
	}

	/** Colours met going down a column of the page's paper. */
	int paperColours() {
		View paper = page.findViewById(R.id.background_view);
		Bitmap bitmap = Bitmap.createBitmap(paper.getWidth(), paper.getHeight(), Bitmap.Config.ARGB_8888);
		paper.draw(new Canvas(bitmap));
		Set seen = new HashSet();
		for (int y = 0; y < bitmap.getHeight(); y++) {
			seen.add(bitmap.getPixel(bitmap.getWidth() / 2 + 1, y));
		}
		return seen.size();
	}

	/** Picks the paper at {@code position} in the page background dialog of the page menu. */
	void pickPaper(int position) throws Exception {
		assertTrue(shadowOf(page).clickMenuItem(R.id.menuChangeBackground));
		settle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		GridView papers = (GridView) dialog.findViewById(android.R.id.list);
		papers.performItemClick(papers.getChildAt(position), position, position);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void paperPickedFromTheMenuShowsOnThePage() throws Exception {
		pickPaper(0);
		assertEquals(1, paperColours());
		pickPaper(2);
		assertTrue(paperColours() > 1);
	}

	/** Each tool of the bar tapped where the screen shows it, none cut short, again after the page is locked and unlocked from its menu, then the search beside them. */
	@Test
	public void penEraserAndSelectionToolsSwitchFromTheToolbar() throws Exception {
		int[] tools = { R.id.erasepenID, R.id.selectionpenID, R.id.recopenID, R.id.drawpenID };
		PenMode[] modes = { PenMode.ERASEPEN, PenMode.SELECTIONPEN, PenMode.RECOPEN, PenMode.DRAWPEN };
		for (int round = 0; round < 2; round++) {
			for (int step = 0; step < 2 * round; step++) {
				assertTrue(shadowOf(page).getOptionsMenu().performIdentifierAction(R.id.action_lock, 0));
				settle();
			}
			for (int i = 0; i < tools.length; i++) {
				assertEquals(page.findViewById(tools[0]).getWidth(), page.findViewById(tools[i]).getWidth());
				tap(page.findViewById(tools[i]));
				assertEquals(modes[i], pens.getPenMode());
				for (int tool : tools) {
					assertEquals(tool == tools[i], page.findViewById(tool).isActivated());
				}
			}
		}
		tap(page.getWindow().getDecorView().findViewById(R.id.action_search));
		assertTrue(shadowOf(page).getOptionsMenu().findItem(R.id.action_search).isActionViewExpanded());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void toolbarOnA360dpScreen() throws Exception {
		penEraserAndSelectionToolsSwitchFromTheToolbar();
	}

	/** The panels of the pen, the eraser and the selection open below the bar; a tap on another tool closes each. */
	@Test
	public void toolPanelsOpenBelowTheBar() throws Exception {
		for (int id : new int[] { R.id.drawpenID, R.id.erasepenID, R.id.selectionpenID }) {
			View tool = page.findViewById(id);
			tap(tool);
			tap(tool);
			PopupWindow panel = shadowOf(page.getApplication()).getLatestPopupWindow();
			int[] bar = new int[2], at = new int[2];
			tool.getLocationOnScreen(bar);
			panel.getContentView().getLocationOnScreen(at);
			assertTrue(panel.isShowing() && at[1] >= bar[1] + tool.getHeight());
			tap(page.findViewById(R.id.recopenID));
			assertFalse(panel.isShowing());
		}
	}

	@Test
	public void penStylePanelSetsColourWidthAndFont() throws Exception {
		page.findViewById(R.id.drawpenID).performLongClick();
		settle();
		PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View panel = popup.getContentView();
		WidgetDriver.shot(panel.getRootView(), "pen_style_panel");
		// each colour and each size tapped where the panel shows it; the next stroke has them
		ViewGroup colours = (ViewGroup) panel.findViewById(R.id.colorsGroup);
		ViewGroup sizes = (ViewGroup) panel.findViewById(R.id.sizesGroup);
		float scale = 0; // the page's scale from the pen's size to the stroke's width
		for (int i = 0; i < colours.getChildCount(); i++) {
			View size = sizes.getChildAt(i % sizes.getChildCount());
			tap(colours.getChildAt(i));
			tap(size);
			pen(100, 40 + 30 * i, 150, 45 + 30 * i, 200, 40 + 30 * i);
			final int strokes = i + 1;
			waitFor(() -> writing.getDocumentModelController().getItems().size() == strokes);
			Drawing drawn = ((AbstractItemWrapper) writing.getDocumentModelController().getItems().get(i)).asDrawing();
			assertEquals(colours.getChildAt(i).getTag(), drawn.getColor());
			scale = i == 0 ? drawn.getThickness() / (Float) size.getTag() : scale;
			assertEquals((Float) size.getTag() * scale, drawn.getThickness(), 0.001f);
		}
		// the font: picked from the list the font button opens
		panel.findViewById(R.id.fontButton).performClick();
		settle();
		AlertDialog fonts = (AlertDialog) ShadowDialog.getLatestDialog();
		fonts.getListView().performItemClick(null, 2, 2);
		settle();
		assertEquals("LaBelleAurore.ttf", pens.getCurrentFontName());
	}

	/** A finger tap on the middle of the view, through its window, where the screen shows it. */
	public static void tap(View view) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View window = view.getRootView();
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		assertTrue("on the window", x < window.getWidth() && y < window.getHeight());
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, x, y));
		window.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, x, y));
		settle();
	}

	/** A touch of one or two fingers on the screen, at page-screen coordinates. */
	public static MotionEvent touch(long down, long at, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
			points[i].pressure = 1;
			points[i].size = 1;
		}
		return MotionEvent.obtain(down, at, action, count, ids, points, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** Two fingers go down on the given view, move ten times by the given deltas each, and lift. */
	public static void twoFingers(View screen, float x1, float y1, float x2, float y2, float dx1, float dy1, float dx2, float dy2) throws Exception {
		long down = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, x1, y1));
		screen.dispatchTouchEvent(touch(down, down + 5, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x1, y1, x2, y2));
		for (int i = 1; i <= 10; i++) {
			screen.dispatchTouchEvent(touch(down, down + 5 + 10 * i, MotionEvent.ACTION_MOVE, x1 + dx1 * i, y1 + dy1 * i, x2 + dx2 * i, y2 + dy2 * i));
		}
		screen.dispatchTouchEvent(touch(down, down + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x1 + dx1 * 10, y1 + dy1 * 10, x2 + dx2 * 10, y2 + dy2 * 10));
		screen.dispatchTouchEvent(touch(down, down + 125, MotionEvent.ACTION_UP, x1 + dx1 * 10, y1 + dy1 * 10));
		settle();
	}

	/** The stylus goes through the given points on the page's ink. */
	void pen(float... xy) throws Exception {
		pen(((RecoView) page.findViewById(R.id.recoView)).getInkCaptureView(), xy);
	}

	/** A loop of the selection pen around (x, y) of the page's ink view, rx wide and ry high. */
	public void lasso(float x, float y, float rx, float ry) throws Exception {
		page.findViewById(R.id.selectionpenID).performClick();
		float[] loop = new float[66];
		for (int i = 0; i <= 32; i++) {
			loop[2 * i] = (float) (x + rx * Math.cos(Math.PI * i / 16));
			loop[2 * i + 1] = (float) (y + ry * Math.sin(Math.PI * i / 16));
		}
		pen(loop);
	}

	/** The stylus goes through the given points of the view. */
	public static void pen(View ink, float... xy) throws Exception {
		long t = SystemClock.uptimeMillis();
		ink.dispatchTouchEvent(stylus(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1]));
		for (int i = 2; i < xy.length; i += 2) {
			ink.dispatchTouchEvent(stylus(t, t + 5 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]));
		}
		ink.dispatchTouchEvent(stylus(t, t + 5 * xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]));
		settle();
	}

	/** A line drawn with the pen, then a lasso around it with the selection pen. */
	View selectDrawing() throws Exception {
		page.findViewById(R.id.drawpenID).performClick();
		float[] line = new float[28];
		for (int i = 0; i < 14; i++) {
			line[2 * i] = 100 + 10 * i;
			line[2 * i + 1] = 150 + i % 2;
		}
		pen(line);
		waitFor(() -> writing.getDocumentModelController().getItems().size() == 1);
		page.findViewById(R.id.selectionpenID).performClick();
		// a loop around the drawing
		float[] loop = new float[66];
		for (int i = 0; i <= 32; i++) {
			double a = Math.PI * 2 * i / 32;
			loop[2 * i] = (float) (165 + 110 * Math.cos(a));
			loop[2 * i + 1] = (float) (150 + 50 * Math.sin(a));
		}
		pen(loop);
		View selection = page.findViewById(R.id.selection_view);
		waitFor(() -> ReflectionHelpers.getField(selection, "handler") != null);
		return selection;
	}

	@Test
	public void selectionShowsItsHandlesAndActionMenu() throws Exception {
		View selection = selectDrawing();
		// the frame's handles are drawn over the page
		Bitmap drawn = Bitmap.createBitmap(selection.getWidth(), selection.getHeight(), Bitmap.Config.ARGB_8888);
		selection.draw(new Canvas(drawn));
		int shown = 0;
		for (int x = 0; x < drawn.getWidth(); x += 2) {
			for (int y = 0; y < drawn.getHeight(); y += 2) {
				shown += Color.alpha(drawn.getPixel(x, y)) > 0 ? 1 : 0;
			}
		}
		assertTrue(shown > 0);
		// the action menu cuts the selected drawing
		ActionBarManager actions = ReflectionHelpers.getField(writing, "actionBarManager");
		ActionMode mode = ReflectionHelpers.getField(actions, "actionMode");
		// a drawing has no equation to edit
		assertFalse(mode.getMenu().findItem(R.id.insert_media).isVisible() || mode.getMenu().findItem(R.id.media_menu_mode).isVisible());
		MenuItem cut = mode.getMenu().findItem(R.id.insert_view);
		assertTrue(cut.isVisible());
		actions.onActionItemClicked(mode, cut);
		waitFor(() -> writing.getDocumentModelController().getItems().isEmpty());
	}

	@Test
	public void styleDialogOfTheActionMenuRecoloursTheSelection() throws Exception {
		selectDrawing();
		ActionBarManager actions = ReflectionHelpers.getField(writing, "actionBarManager");
		ActionMode mode = ReflectionHelpers.getField(actions, "actionMode");
		actions.onActionItemClicked(mode, mode.getMenu().findItem(R.id.edit));
		settle();
		Dialog style = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("PenDialogFrament")).getDialog();
		View colour = ((ViewGroup) style.findViewById(R.id.colorsGroup)).getChildAt(4);
		AbstractItemWrapper drawing = (AbstractItemWrapper) writing.getDocumentModelController().getItems().get(0);
		assertNotEquals(colour.getTag(), drawing.asDrawing().getColor());
		colour.performClick();
		settle();
		drawing = (AbstractItemWrapper) writing.getDocumentModelController().getItems().get(0);
		assertEquals(colour.getTag(), drawing.asDrawing().getColor());
	}

	int position() {
		return ((PageHeader) ReflectionHelpers.getField(writing, "currentPageHeader")).getPosition();
	}

	/** The bounds of the page's one item. */
	Object inkBounds() throws Exception {
		waitFor(() -> !writing.getDocumentModelController().getItems().isEmpty());
		assertEquals(1, writing.getDocumentModelController().getItems().size());
		return ((Item) writing.getDocumentModelController().getItems().get(0)).getBounds();
	}

	@Test
	public void pageNavigatorAddsAndTurnsPages() throws Exception {
		assertEquals(0, position());
		page.findViewById(R.id.drawpenID).performClick();
		pen(100, 150, 150, 160, 200, 150);
		Object first = inkBounds();
		tap(page.findViewById(R.id.addPageNavigatorButtonID));
		waitFor(() -> position() == 1);
		// the added page opens empty and keeps only the ink written on it
		assertEquals(0, writing.getDocumentModelController().getItems().size());
		pen(100, 300, 150, 310, 200, 300);
		Object second = inkBounds();
		tap(page.findViewById(R.id.previousPageActionID));
		waitFor(() -> position() == 0);
		assertEquals(first, inkBounds());
		tap(page.findViewById(R.id.nextPageActionID));
		waitFor(() -> position() == 1);
		assertEquals(second, inkBounds());
	}
}
