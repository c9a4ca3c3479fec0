/*
 * Drives the page's Insert equation menu through a Robolectric-built MathWidgetActivity and back
 * to the page. open() takes the intent the page started for a result and builds the editor from
 * it. WidgetDriver writes strokes into the widget and reads back its recognised text. validate()
 * clicks the editor's validate item and hands its result intent to the page. The fields editor and
 * widget track the editor currently open: open sets them, and validate destroys the editor and
 * clears the field, so each test must call open after a menu click that starts the editor and pass
 * its returned intent to validate. Snapshot pixel counts in the editor's colours check what is
 * drawn, and the page's media list checks what the page received.
 */
package com.zensatro.notesmobile.fragment;

import static com.evtatec.atk.maw.WidgetDriver.idleUntil;
import static com.evtatec.atk.maw.WidgetDriver.pixels;
import static com.evtatec.atk.maw.WidgetDriver.shot;
import static com.evtatec.atk.maw.WidgetDriver.shownText;
import static com.zensatro.notesmobile.fragment.ScreensTest.settle;
import static com.zensatro.notesmobile.fragment.ScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evtatec.atk.maw.MathWidget;
import com.evtatec.atk.maw.WidgetDriver;
import com.zensatro.msat.model.Media;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.MathWidgetActivity;
import com.zensatro.notesmobile.activity.PageActivity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The equation editor opened from a page's menu: what it draws, what the page shows, editing a placed equation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EquationEditorTest {

	/** The editor's ink and text colours (its layout's maw_inkColor and maw_textColor). */
	private static final int INK = 0xFF1A1A80, TEXT = 0xFF000000;

	/**
	 * The editor between open() and validate(); validate sets it back to null once it has
	 * destroyed it.
	 */
	private ActivityController<MathWidgetActivity> editor;
	/**
	 * The editor's math widget, reassigned by each open() so that later writes reach the editor
	 * now open.
	 */
	private MathWidget widget;

	/** An editor left open releases its engine, which the next one would otherwise find. */
	@After
	public void closeEditor() {
		// Null after validate, so an editor that is already destroyed is skipped here.
		if (editor != null) {
			editor.destroy();
		}
	}

	@Test
	public void editorDrawsTheInkAndItsResultAndThePageTheEquation() throws Exception {
		PageActivity page = PageEquationTest.openAPage();
		PageFragment writing = (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		View paper = page.findViewById(R.id.recoView);
		// The click only starts the editor for a result; open() turns that pending start into a
		// live activity.
		shadowOf(page).clickMenuItem(R.id.action_insert_equation);
		Intent intent = open(page);

		// Handwriting of "12+30" laid down from (30, 100) in the widget's coordinates.
		WidgetDriver.write(widget, 30, 100, "12+30");
		assertTrue("the ink is drawn", pixels(shot(widget, "equation-ink"), INK) > 500);
		idleUntil(() -> "12+30".equals(shownText(widget)));
		// The text is recognised first, then one simulated second on the main looper lets the
		// result be drawn before the snapshot counts text-colour pixels.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue("its result is drawn", pixels(shot(widget, "equation-result"), TEXT) > 500);

		// Clearing empties the field, so the next writing is "7×6" alone and not appended to
		// 12+30.
		shadowOf(editor.get()).clickMenuItem(R.id.action_equation_clear);
		WidgetDriver.write(widget, 30, 100, "7\u00d76");
		idleUntil(() -> "7\u00d76".equals(shownText(widget)));
		validate(page, intent);
		// The page places the equation after the result arrives; one media item means it is there.
		waitFor(() -> writing.getDocumentModelController().getMedia().size() == 1);
		settle();
		// At least 100 text-colour pixels in the page view's snapshot mean the equation is drawn
		// there.
		assertTrue("the page shows the equation", pixels(shot(paper, "equation-page"), TEXT) > 100);
	}

	@Test
	public void aPlacedEquationTakesNewStrokesAndValidateReplacesIt() throws Exception {
		PageActivity page = PageEquationTest.openAPage();
		PageFragment writing = (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		shadowOf(page).clickMenuItem(R.id.action_insert_equation);
		Intent intent = open(page);
		WidgetDriver.write(widget, 30, 100, "7\u00d76");
		idleUntil(() -> "7\u00d76".equals(shownText(widget)));
		// Undone and redone, the equation is the field put back whole, read at once (forced recognition).
		editor.get().findViewById(R.id.buttonUndo).performClick();
		// Undo takes off the last written symbol, the 6, leaving "7×".
		idleUntil(() -> "7\u00d7".equals(shownText(widget)));
		editor.get().findViewById(R.id.buttonRedo).performClick();
		idleUntil(() -> "7\u00d76".equals(shownText(widget)));
		validate(page, intent);
		waitFor(() -> writing.getDocumentModelController().getMedia().size() == 1);
		// Kept for an identity check: the wait further on knows the replacement arrived once index
		// 0 holds a different object.
		Media equation = (Media) writing.getDocumentModelController().getMedia().get(0);

		// The equation just placed is selected, so the page's action mode comes up.
		waitFor(() -> PageEquationTest.actionMode(writing) != null);
		Menu selection = PageEquationTest.actionMode(writing).getMenu();
		assertEquals("Edit equation", selection.findItem(R.id.media_menu_mode).getTitle().toString());
		selection.performIdentifierAction(R.id.media_menu_mode, 0);
		// Edit equation starts the editor again for a result, so open() builds a new editor from
		// that new intent.
		intent = open(page);
		// The widget shows the placed equation's text without any writing.
		idleUntil(() -> "7\u00d76".equals(shownText(widget)));
		// Written to the right, at x = 230, so that it continues the expression as "7×6+1".
		WidgetDriver.write(widget, 230, 100, "+1");
		idleUntil(() -> "7\u00d76+1".equals(shownText(widget)));
		assertTrue(editor.get().findViewById(R.id.buttonUndo).isEnabled());
		// validateMenuItem is private to the editor, so it is read by reflection.
		assertTrue(((MenuItem) ReflectionHelpers.getField(editor.get(), "validateMenuItem")).isEnabled());
		validate(page, intent);
		waitFor(() -> writing.getDocumentModelController().getMedia().get(0) != equation);
		List<Media> media = writing.getDocumentModelController().getMedia();
		assertEquals("the equation is replaced, not added", 1, media.size());
		assertEquals("7\u00d76+1", media.get(0).getAltText());
	}

	/** The editor the page started, opened behind the activation check once its screen is up; returns its intent. */
	private Intent open(PageActivity page) throws Exception {
		// The request intent is kept because receiveResult in validate() matches the result
		// against it.
		Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
		// Only create() runs here; the rest of the lifecycle runs inside activate's callback.
		editor = Robolectric.buildActivity(MathWidgetActivity.class, intent).create();
		widget = (MathWidget) editor.get().findViewById(R.id.onscreen_equation_widget);
		WidgetDriver.activate(widget, () -> editor.start().postCreate(null).resume().visible());
		return intent;
	}

	/** Validate once the result has been on screen a while (a frame of it drawn); the page gets the editor's answer. */
	private void validate(PageActivity page, Intent intent) throws Exception {
		// One simulated second on the main looper, so a frame of the result is drawn before
		// validating.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shot(widget, "equation-validated");
		shadowOf(editor.get()).clickMenuItem(R.id.action_equation_validate);
		Intent result = shadowOf(editor.get()).getResultIntent();
		// The editor is destroyed before the page gets its answer, and the field is cleared so
		// closeEditor skips it.
		editor.destroy();
		editor = null;
		shadowOf(page).receiveResult(intent, Activity.RESULT_OK, result);
	}
}
