package com.zensatro.notesmobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zensatro.msat.model.wrapper.StrokeWrapper;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.network.InkCollectionPreferences;
import com.zensatro.resourcemanager.ui.data.LanguagePreferences;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The test tool where the app starts it: on the page screen, once the user agreed to ink collection.
 * Ink written on the page is recorded into a campaign through the page's menu, and the campaign
 * replays onto the page, which the tool clears and reads for the report.
 */
@RunWith(RobolectricTestRunner.class)
public class TestToolPageTest {

	/** A new process for the app: its language singleton starts over with this test's application. */
	@Before
	@After
	public void newProcess() throws Exception {
		java.lang.reflect.Field instance = LanguageManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void thePageScreenRecordsInkIntoACampaignAndReplaysIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		new LanguagePreferences(app).addLanguage("en_US");
		new LanguagePreferences(app).setCurrentLanguage("en_US");
		InkCollectionPreferences.setInkCollectionEnabled(app, true);
		// the user writes with a finger (handwriting mode off)
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.settings_recognition_on_id), "false")
				// with no palm rejection a stroke is written as it ends, not half a second later
				.putBoolean(app.getString(R.string.settings_drawing_on_id), false).commit();
		PageActivity page = openPage();
		final PageFragment writing = (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		ScreensTest.readyRecognizer(writing.getDocumentModelController());
		// the tool's tracker lies over the page
		ViewGroup screen = (ViewGroup) page.findViewById(R.id.screenView);
		View tracker = screen.getChildAt(screen.getChildCount() - 1);

		// "-", "l", "-"
		stroke(tracker, 60, 200, 10, 0);
		stroke(tracker, 160, 150, 0, 20);
		stroke(tracker, 240, 200, 10, 0);
		assertEquals(3, strokes(writing));
		// recognition runs on the main looper; the page answers its menu once it is done
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		select(page, com.zensatro.test.motioncapture.R.id.vo_tw_optionAddInk);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Campaign/first.itf");
		click(DialogInterface.BUTTON_POSITIVE);
		File test = new File(Environment.getExternalStorageDirectory(), "TestVO/user/robolectric");
		File first = new File(test, "Campaign/first.itf");
		String itf = new String(Files.readAllBytes(first.toPath()));
		// the page's text is the expectation, then one line a touch
		assertTrue(itf, itf.startsWith("#?text:"));
		assertTrue(itf, itf.contains("\nStartPage\n"));
		assertTrue(itf, itf.contains("AddStroke\n60.000000 200.000000 "));
		assertEquals(12, itf.split(" 200.000000 ").length - 1);
		String expected = writing.getResults().get("text").toString();

		select(page, com.zensatro.test.motioncapture.R.id.vo_tw_optionCleanAll);
		assertTrue(writing.getDocumentModelController().getItems().isEmpty());
		select(page, com.zensatro.test.motioncapture.R.id.vo_tw_optionRun);
		click(DialogInterface.BUTTON_POSITIVE);
		File reports = new File(test, "Reports");
		waitFor(() -> new File(reports, "true").exists() || new File(reports, "false").exists());
		// each recorded stroke is written once, so the page reads as it did when recorded
		assertTrue(new File(reports, "true").exists());
		assertEquals(3, strokes(writing));
		assertEquals(expected, writing.getResults().get("text"));
	}

	/** A stroke through the window's tracker. */
	private static void stroke(View tracker, float x, float y, float dx, float dy) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, x + dx * i, y + dy * i, 0);
			tracker.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static int strokes(PageFragment page) {
		int strokes = 0;
		for (Object item : page.getDocumentModelController().getItems()) {
			if (item instanceof StrokeWrapper) strokes++;
		}
		return strokes;
	}

	/** From the launcher, as a user goes: a new notebook, then its first page. */
	private static PageActivity openPage() {
		Activity launched = ScreensTest.launcher();
		launched.findViewById(R.id.add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) name.findViewById(android.R.id.edit)).setText("Tests");
		click(DialogInterface.BUTTON_POSITIVE);
		PagesNavigatorFragment pages = (PagesNavigatorFragment) ((NotebooksActivity) launched)
				.getSupportFragmentManager().findFragmentById(R.id.drawer);
		while (shadowOf(launched).getNextStartedActivity() != null);
		pages.gridView.performItemClick(pages.gridView.getChildAt(0), 0, 0);
		PageActivity page = Robolectric.buildActivity(PageActivity.class, shadowOf(launched).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private static void select(Activity page, int id) {
		Menu menu = shadowOf(page).getOptionsMenu();
		assertTrue("menu has " + menu.size() + " items", menu.findItem(id) != null);
		assertTrue(menu.performIdentifierAction(id, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// the page's clock, which the replay reads, moves with the real one
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
