/*
 * Opens a new notebook's first page through a PageToolsTest helper before each test and closes it
 * after, keeping the page's ink controller in a field. The tests drive the page's options menu,
 * pen buttons and navigator toggle, then check the number of ink items, view visibility and what
 * undo and redo report. pick rebuilds the options menu before reading an item's enabled state, so
 * each test sees the menu as the user would at that moment. drawLine sends one stylus stroke, and
 * waitFor covers ink that lands on the page later.
 */
package com.zensatro.notesmobile.manager.view.page;

import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.settle;
import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.zensatro.msat.controller.InkController;
import com.zensatro.notesmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The page screen's controls, on a new notebook's first page opened from the launcher (as
 * PageToolsTest opens it): the page menu's lock, undo and redo, the pages navigator's toggle, and
 * the paste bar, which no plain menu action shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageControlsTest {

	PageToolsTest screen = new PageToolsTest();
	InkController ink;

	@Before
	public void openPage() throws Exception {
		screen.openPage();
		ink = screen.writing.getDocumentModelController();
	}

	@After
	public void closePage() {
		screen.closePage();
	}

	/** Picks the item of the page's options menu, as prepared for the user. */
	boolean pick(int id) throws Exception {
		// The menu is prepared again and settled so that isEnabled reflects the current undo
		// history and lock state, not the menu as first built.
		screen.page.invalidateOptionsMenu();
		settle();
		Menu menu = shadowOf(screen.page).getOptionsMenu();
		boolean enabled = menu.findItem(id).isEnabled();
		// The item is selected even when it is disabled; the caller decides what to do with the
		// returned flag, which was read before the selection.
		screen.page.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		settle();
		return enabled;
	}

	void drawLine(float y) throws Exception {
		// A three-point stroke, for example at y 150: from (100, 150) down to (150, 160) and back
		// up to (200, 150).
		screen.pen(100, y, 150, y + 10, 200, y);
	}

	@Test
	public void lockedPageOffersNoPenAndTakesNoInkUntilUnlocked() throws Exception {
		View pasteBar = screen.page.findViewById(R.id.toolbarView);
		pick(R.id.action_lock);
		// Locking removes both pen buttons from the screen, so neither can be found.
		assertNull(screen.page.findViewById(R.id.drawpenID));
		assertNull(screen.page.findViewById(R.id.recopenID));
		drawLine(150);
		assertEquals(0, ink.getItems().size());
		assertEquals(View.GONE, pasteBar.getVisibility());

		pick(R.id.action_lock);
		screen.page.findViewById(R.id.drawpenID).performClick();
		drawLine(150);
		// The stroke becomes an item only after it is processed, so the count is polled rather
		// than asserted at once.
		waitFor(() -> ink.getItems().size() == 1);
		assertEquals(View.GONE, pasteBar.getVisibility());
	}

	@Test
	public void toggleShowsAndHidesThePagesNavigator() throws Exception {
		View navigator = screen.page.findViewById(R.id.navigator_container);
		View toggle = screen.page.findViewById(R.id.fragViewToggle);
		assertEquals(View.GONE, navigator.getVisibility());
		toggle.performClick();
		settle();
		assertEquals(View.VISIBLE, navigator.getVisibility());
		assertTrue(toggle.isActivated());
		// the pages navigator lists the notebook's page and its "add page" cell
		waitFor(() -> ((GridView) navigator.findViewById(android.R.id.list)).getCount() == 2);
		toggle.performClick();
		settle();
		assertEquals(View.GONE, navigator.getVisibility());
	}

	@Test
	public void menuUndoAndRedoGoThroughThePageUndoHistory() throws Exception {
		// Before any ink the undo history is empty, so the undo item is disabled and pick returns
		// false.
		assertFalse(pick(R.id.undo));
		screen.page.findViewById(R.id.drawpenID).performClick();
		drawLine(150);
		waitFor(() -> ink.getItems().size() == 1);
		assertTrue(pick(R.id.undo));
		assertEquals(0, ink.getItems().size());
		assertTrue(screen.page.findViewById(R.id.redo).isEnabled());
		assertTrue(pick(R.id.redo));
		assertEquals(1, ink.getItems().size());
	}
}
