package com.zensatro.notesmobile.fragment;

import static com.evtatec.atk.maw.WidgetDriver.idleUntil;
import static com.zensatro.notesmobile.fragment.ScreensTest.settle;
import static com.zensatro.notesmobile.fragment.ScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evtatec.atk.maw.MathWidget;
import com.evtatec.atk.maw.WidgetDriver;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.userparams.MediaUserParams.MediaType;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.MathWidgetActivity;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.manager.view.page.PageDrawingTest;
import com.zensatro.notesmobile.manager.view.page.PageToolsTest;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The page's side of the math widget: an equation is put on the page, then edited there. */
@RunWith(RobolectricTestRunner.class)
public class PageEquationTest {

	@Test
	public void equationFromTheWidgetGoesOnThePageAndIsEditedThere() throws Exception {
		PageActivity page = openAPage();
		PageFragment writing = (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);

		Media equation = placeEquation(page, writing);
		assertEquals(MediaType.EQUATION, equation.getMediaType());
		assertEquals("1+1", equation.getAltText());

		// The new equation is selected; the selection's menu opens it again in the editor, from its one entry.
		waitFor(() -> actionMode(writing) != null);
		assertFalse(actionMode(writing).getMenu().findItem(R.id.insert_media).isVisible());
		assertTrue(actionMode(writing).getMenu().findItem(R.id.media_menu_mode).isVisible());
		actionMode(writing).getMenu().performIdentifierAction(R.id.media_menu_mode, 0);
		Intent editor = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(equation.getId(), editor.getIntExtra("equationId", -1));
		shadowOf(page).receiveResult(editor, Activity.RESULT_OK, validate(editor, false));
		waitFor(() -> writing.getDocumentModelController().getMedia().get(0) != equation);
		List<Media> media = writing.getDocumentModelController().getMedia();
		assertEquals("the equation is replaced, not added", 1, media.size());
		assertEquals("1+1", media.get(0).getAltText());
	}

	@Test
	public void tapsOnAPageWithAnEquationAndAnImageSelectThemAndADoubleTapReopensTheEquation() throws Exception {
		PageActivity page = openAPage();
		PageFragment writing = (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		Media equation = placeEquation(page, writing);
		// an image, placed across the equation (whose frame spans 150-365 of the window's height), then dragged above it
		PageDrawingTest.insertImage(page, 200, 20);
		View window = page.getWindow().getDecorView();
		PageToolsTest.pen(window, 160, 259, 160, 180, 160, 100);
		// a finger far from both: the image's selection goes, then a tap on the bare page
		tap(window, false, 290, 400, 50);
		tap(window, false, 290, 400, 50);
		assertNull(actionMode(writing));
		// the selection pen on the equation selects it
		tap(window, true, 160, 230, 50);
		assertTrue(actionMode(writing).getMenu().findItem(R.id.media_menu_mode).isVisible());
		tap(window, false, 290, 400, 50);
		// held on the image, the pen selects the image
		tap(window, true, 160, 100, ViewConfiguration.getLongPressTimeout() + 100);
		assertFalse(actionMode(writing).getMenu().findItem(R.id.media_menu_mode).isVisible());
		assertTrue(actionMode(writing).getMenu().findItem(R.id.convert_to_text).isVisible());
		tap(window, false, 290, 400, 50);
		// a double tap of the writing pen on the equation opens it in the editor
		page.findViewById(R.id.recopenID).performClick();
		shadowOf(page).clearNextStartedActivities();
		tap(window, true, 160, 230, 30);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tap(window, true, 160, 230, 30);
		assertEquals(equation.getId(), shadowOf(page).getNextStartedActivityForResult().intent.getIntExtra("equationId", -1));
	}

	@Test
	public void anEquationWaitingForThePageIsPlacedOnceByTheRestoredScreen() throws Exception {
		PageActivity page = openAPage();
		PageFragment writing = (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		// the page is changing when the editor's result comes back, so the equation waits for it
		writing.onPageChanged(null, false);
		shadowOf(page).clickMenuItem(R.id.action_insert_equation);
		Intent editor = shadowOf(page).getNextStartedActivityForResult().intent;
		shadowOf(page).receiveResult(editor, Activity.RESULT_OK, validate(editor, true));
		// the screen's state goes through a parcel, as when the system recreates the screen
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(page, state);
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(state);
		parcel.setDataPosition(0);
		state = parcel.readBundle(PageActivity.class.getClassLoader());
		PageActivity restored = Robolectric.buildActivity(PageActivity.class, page.getIntent()).setup(state).get();
		PageFragment rewriting = (PageFragment) restored.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		waitFor(() -> rewriting.getDocumentModelController().getMedia().size() == 1);
		// a later page load places it no more
		rewriting.onPageLoaded(null);
		settle();
		assertEquals(1, rewriting.getDocumentModelController().getMedia().size());
	}

	/** The menu's Insert equation, validated in the widget: the page's one equation. */
	private static Media placeEquation(PageActivity page, PageFragment writing) throws Exception {
		shadowOf(page).clickMenuItem(R.id.action_insert_equation);
		Intent editor = shadowOf(page).getNextStartedActivityForResult().intent;
		shadowOf(page).receiveResult(editor, Activity.RESULT_OK, validate(editor, true));
		waitFor(() -> writing.getDocumentModelController().getMedia().size() == 1);
		return (Media) writing.getDocumentModelController().getMedia().get(0);
	}

	/** The stylus or a finger down at (x, y) of the window, up after the given time. */
	private static void tap(View window, boolean pen, float x, float y, long held) throws Exception {
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(pen ? ScreensTest.stylus(t, t, MotionEvent.ACTION_DOWN, x, y) : PageToolsTest.touch(t, t, MotionEvent.ACTION_DOWN, x, y));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
		t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(pen ? ScreensTest.stylus(t, t, MotionEvent.ACTION_UP, x, y) : PageToolsTest.touch(t, t, MotionEvent.ACTION_UP, x, y));
		settle();
	}

	/** The editor, behind the activation check: "1+1" written (or restored from the page's data), then validated. */
	private static Intent validate(Intent editor, boolean write) throws ReflectiveOperationException {
		ActivityController<MathWidgetActivity> controller = Robolectric.buildActivity(MathWidgetActivity.class, editor).create();
		MathWidget widget = (MathWidget) controller.get().findViewById(R.id.onscreen_equation_widget);
		WidgetDriver.activate(widget);
		controller.start().postCreate(null).resume().visible();
		if (write) {
			WidgetDriver.writeOnePlusOne(widget);
		}
		idleUntil(() -> WidgetDriver.shownText(widget).equals("1+1"));
		shadowOf(controller.get()).clickMenuItem(R.id.action_equation_validate);
		Intent result = shadowOf(controller.get()).getResultIntent();
		controller.destroy();
		return result;
	}

	/** From the launcher, as ScreensTest goes: a notebook is created and its first page opened. */
	static PageActivity openAPage() throws Exception {
		ScreensTest screens = new ScreensTest();
		screens.launch();
		screens.createNotebook("Maths");
		shadowOf(screens.activity).clearNextStartedActivities();
		screens.clickPage(0);
		PageActivity page = Robolectric.buildActivity(PageActivity.class, shadowOf(screens.activity).getNextStartedActivity()).setup().get();
		settle();
		return page;
	}

	/** The selection's action mode, which the page keeps to itself. */
	static ActionMode actionMode(PageFragment writing) throws ReflectiveOperationException {
		Field manager = PageFragment.class.getDeclaredField("actionBarManager");
		manager.setAccessible(true);
		Object actionBar = manager.get(writing);
		Field mode = actionBar.getClass().getDeclaredField("actionMode");
		mode.setAccessible(true);
		return (ActionMode) mode.get(actionBar);
	}
}
