/*
 * Robolectric tests of the screens reached from the launcher's settings. They reuse ScreensTest's
 * launch and settle through an instance held in a field, since this class does not extend it.
 * open() clicks a launcher menu item and builds the screen from the intent it started, and tap()
 * clicks a settings row by its title. The tests cover the orientation lock carried to a new
 * screen, Back inside the help and what's new web views, adding, editing and removing user
 * dictionary words, and reaching the About rows in landscape. After each test, activity checking
 * is switched back off, because two dictionary tests switch it on for the whole application.
 */
package com.zensatro.notesmobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.AboutActivity;
import com.zensatro.notesmobile.activity.HelpActivity;
import com.zensatro.notesmobile.activity.NotesPrefActivity;
import com.zensatro.notesmobile.activity.UserDictionaryActivity;
import com.zensatro.notesmobile.activity.WebViewActivity;
import com.zensatro.notesmobile.activity.WhatsNewActivity;
import com.zensatro.notesmobile.manager.view.page.PageToolsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The launcher's settings: the orientation lock kept by the next screen, and the user dictionary
 * and the About screen reached from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsLockAndDictionaryTest {

	/**
	 * Gives access to ScreensTest's launcher activity and its fixture.
	 */
	final ScreensTest screens = new ScreensTest();

	@Before
	public void launch() throws Exception {
		// JUnit runs only this class's @Before methods, so ScreensTest's setup is called by hand.
		screens.launch();
	}

	@After
	public void anyActivity() {
		// The flag is application-wide, so it is reset after every test.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
	}

	/** The launcher's menu item, and the screen it opens. */
	<T extends Activity> T open(int menuItem, Class<T> screen) throws Exception {
		// Clears older intents, so the next started activity is the one from this click.
		shadowOf(screens.activity).clearNextStartedActivities();
		assertTrue(shadowOf(screens.activity).clickMenuItem(menuItem));
		T opened = Robolectric.buildActivity(screen, shadowOf(screens.activity).getNextStartedActivity()).setup().get();
		ScreensTest.settle();
		return opened;
	}

	/** Taps the settings row whose title is given. */
	void tap(NotesPrefActivity settings, String title) throws Exception {
		// The settings activity's first fragment holds the preference rows in android.R.id.list;
		// every row whose title matches is clicked, and none is clicked if no title matches.
		ListView rows = (ListView) settings.getFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
		for (int i = 0; i < rows.getCount(); i++) {
			if (title.equals(String.valueOf(((Preference) rows.getItemAtPosition(i)).getTitle()))) {
				rows.performItemClick(rows.getChildAt(i), i, 0);
			}
		}
		ScreensTest.settle();
	}

	@Test
	public void lockedOrientationIsKeptByANewScreen() throws Exception {
		// Landscape is set before the lock is tapped so the lock captures it; after the switch to
		// portrait, the help screen still asks for sensor landscape.
		RuntimeEnvironment.setQualifiers("+land");
		tap(open(R.id.NOTEBOOKS_note_preferences, NotesPrefActivity.class), "Lock screen orientation");
		RuntimeEnvironment.setQualifiers("+port");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
				open(R.id.NOTEBOOKS_help, HelpActivity.class).getRequestedOrientation());
	}

	@Test
	public void backFromAFollowedLinkStepsBackWithoutLoadingHelpOrWhatsNewAgain() throws Exception {
		HelpActivity help = open(R.id.NOTEBOOKS_help, HelpActivity.class);
		stepBackFromAFollowedLink(help, (WebView) help.findViewById(R.id.webview));
		WhatsNewActivity whatsNew = open(R.id.NOTEBOOKS_whats_new, WhatsNewActivity.class);
		stepBackFromAFollowedLink(whatsNew, (WebView) whatsNew.findViewById(R.id.whats_new));
	}

	void stepBackFromAFollowedLink(Activity screen, WebView view) {
		ShadowWebView web = shadowOf(view);
		// Keeps the data the screen loaded, so the check after Back can compare the same object.
		Object shown = web.getLastLoadDataWithBaseURL();
		// the WebView's history: the screen's page, then a link the user followed
		web.pushEntryToHistory("about:blank");
		web.pushEntryToHistory("https://example.org/pens.html");
		// onKeyDown must report Back as handled, which means the web view stepped back in its own
		// history.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// a new load would be a new history entry, and Back would never leave the screen
		assertSame(shown, web.getLastLoadDataWithBaseURL());
	}

	void addWord(UserDictionaryActivity dictionary, String word) throws Exception {
		// Menu.FIRST is the dictionary's add item.
		assertTrue(shadowOf(dictionary).clickMenuItem(Menu.FIRST));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dictionnary_add_edittext)).setText(word);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		ScreensTest.settle();
	}

	@Test
	public void wordIsAddedAndRemovedInTheUserDictionaryFromSettings() throws Exception {
		// The host has no system user dictionary screen: the app opens its own.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		NotesPrefActivity settings = open(R.id.NOTEBOOKS_note_preferences, NotesPrefActivity.class);
		tap(settings, "User dictionary");
		// The settings row must start the app's own dictionary screen.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(UserDictionaryActivity.class.getName(), intent.getComponent().getClassName());
		UserDictionaryActivity dictionary = Robolectric.buildActivity(UserDictionaryActivity.class, intent).setup().get();
		ListView words = dictionary.getListView();
		// With no words, the empty text shows.
		assertTrue(dictionary.findViewById(R.id.dictionnary_empty_text).isShown());

		addWord(dictionary, "cat");
		assertEquals("cat", ((TextView) words.getChildAt(0)).getText().toString());
		assertFalse(dictionary.findViewById(R.id.dictionnary_empty_text).isShown());
		// The dialog's text is empty, so the list still holds one word.
		addWord(dictionary, ""); // not added
		assertEquals(1, words.getCount());

		// Clicking a word opens a menu dialog whose items are Edit at 0 and Delete at 1.
		words.performItemClick(words.getChildAt(0), 0, 0);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, 1, 0); // Delete
		ScreensTest.settle();
		assertEquals(0, words.getCount());
		assertTrue(dictionary.findViewById(R.id.dictionnary_empty_text).isShown());
	}

	@Test
	public void wordEditedToAnEmptyTextIsKept() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		NotesPrefActivity settings = open(R.id.NOTEBOOKS_note_preferences, NotesPrefActivity.class);
		tap(settings, "User dictionary");
		UserDictionaryActivity dictionary = Robolectric.buildActivity(UserDictionaryActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		ListView words = dictionary.getListView();
		addWord(dictionary, "cat");

		words.performItemClick(words.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // Edit
		AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.dictionnary_add_edittext)).setText("");
		edit.getButton(Dialog.BUTTON_POSITIVE).performClick();
		ScreensTest.settle();
		assertEquals("cat", ((TextView) words.getChildAt(0)).getText().toString());
	}

	@Test
	public void aboutDocumentsAreShownAsHtmlAndEveryRowIsReachedInLandscape() throws Exception {
		// Landscape leaves the last row below the fold, so the drag must reach it.
		RuntimeEnvironment.setQualifiers("+land");
		NotesPrefActivity settings = open(R.id.NOTEBOOKS_note_preferences, NotesPrefActivity.class);
		tap(settings, "About Notes");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		ScreensTest.settle();
		// a finger drags the screen up to its last row
		View window = about.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// Drag from 10 px above the bottom to y = 10 in ten moves 20 ms apart: a window 800 high
		// starts at y = 790 and moves up 78 px each step.
		float x = window.getWidth() / 2f, y = window.getHeight() - 10;
		window.dispatchTouchEvent(PageToolsTest.touch(t, t, MotionEvent.ACTION_DOWN, x, y));
		for (int i = 1; i <= 10; i++) {
			window.dispatchTouchEvent(PageToolsTest.touch(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - i * (y - 10) / 10));
		}
		window.dispatchTouchEvent(PageToolsTest.touch(t, t + 220, MotionEvent.ACTION_UP, x, 10));
		ScreensTest.settle();
		// Each pair is a row's view id and the title string id the opened screen must receive in
		// its "title" extra.
		int[][] rows = { { R.id.license_row, R.string.license_row_text }, { R.id.privacy_row, R.string.privacy_policy_row_text } };
		for (int[] row : rows) {
			PageToolsTest.tap(about.findViewById(row[0]));
			Intent opened = shadowOf(about).getNextStartedActivity();
			assertEquals(row[1], opened.getIntExtra("title", 0));
			WebViewActivity document = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
			// Each document must be loaded as HTML.
			assertEquals("text/html", shadowOf((WebView) document.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().mimeType);
		}
	}
}
