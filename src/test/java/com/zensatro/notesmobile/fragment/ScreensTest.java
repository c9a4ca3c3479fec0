/*
 * Robolectric tests that drive the notebooks launcher through user flows: creating, renaming and
 * deleting notebooks, the free-notebook limit and its purchase prompt, adding, deleting and moving
 * pages, writing on a page with a stylus, the launcher menus, sending notebooks as an archive, and
 * moving old export files at start. Before each test, launch() mounts shared storage, runs
 * launcher() and picks the notebooks list fragment and the pages drawer fragment out of the final
 * activity. Loaders and tasks finish off the main thread, so settle() and waitFor() alternate
 * running the main looper with short sleeps. Most helpers call settle after acting, so each step
 * sees the previous step's results. SettingsLockAndDictionaryTest reuses launch and settle.
 */
package com.zensatro.notesmobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.view.RecoView;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.BackupActivity;
import com.zensatro.notesmobile.activity.HelpActivity;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.activity.NotesPrefActivity;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.activity.WhatsNewActivity;
import com.zensatro.notesmobile.activity.TutorialActivity;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.dialog.InAppDialog;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.msat.controller.InkController;
import com.zensatro.notesmobile.manager.view.page.PageToolsTest;
import com.zensatro.resourcemanager.LanguagesScreenTest;
import com.zensatro.resourcemanager.ui.data.LanguagePreferences;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The screens' jobs, each from the launcher as a user goes: the notebooks list, notebooks and
 * their pages, the page screen, the menus and the purchase prompt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	/**
	 * The launcher after any first-run restart, set by launch() before every test.
	 */
	NotebooksActivity activity;
	/**
	 * Its listView holds one row per notebook.
	 */
	NotebooksFragment notebooks;
	/**
	 * The drawer's grid ends with an add slot, so a notebook with n pages shows n + 1 items: one
	 * new notebook shows 2.
	 */
	PagesNavigatorFragment pages;

	/** The launcher activity, started as the host starts it and followed through its first-run restart. */
	public static NotebooksActivity launcher() {
		// each test has its own shared storage: the file provider forgets the roots an earlier test's storage gave it
		((Map) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		// setup() runs create, start and resume, so the activity is fully shown before the loop
		// checks whether it finished itself.
		Activity launched = Robolectric.buildActivity(NotebooksActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next;
		// Each time the activity finished and started something, that intent is built again as a
		// NotebooksActivity; the loop stops once an activity stays open or starts nothing.
		while (launched.isFinishing() && (next = shadowOf(launched).getNextStartedActivity()) != null) {
			launched = Robolectric.buildActivity(NotebooksActivity.class, next).setup().get();
		}
		// Runs work posted during the last start before the caller reads any view.
		shadowOf(Looper.getMainLooper()).idle();
		return (NotebooksActivity) launched;
	}

	/**
	 * The engine refuses activation: the page's recogniser is put where a successful activation leaves it
	 * (configured; a refusal not yet delivered is dropped).
	 */
	public static void readyRecognizer(InkController ink) {
		// Reflection walks from the page manager to its engine, then to the recognizer wrapper and
		// its pending configuration task.
		Object engine = ReflectionHelpers.callInstanceMethod(ink.getPageManager(), "getEngine");
		Object wrapper = ReflectionHelpers.getField(engine, "recognizerWrapper");
		AsyncTask configuring = ReflectionHelpers.getField(wrapper, "configTask");
		// cancel(false) does not interrupt a running task, but a cancelled AsyncTask gets
		// onCancelled in place of onPostExecute, so its result never reaches the wrapper.
		if (configuring != null) configuring.cancel(false);
		// The wrapper's result handler is called with true, as on a successful configuration.
		ReflectionHelpers.callInstanceMethod(wrapper, "onTaskResult", ClassParameter.from(boolean.class, true));
	}

	/** The host: shared storage is mounted, and the launcher starts (first run: it measures the page and restarts). */
	@Before
	public void launch() throws Exception {
		// Storage must read as mounted before the app's first start, which runs inside launcher().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = launcher();
		notebooks = (NotebooksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.notebooks_fragment_layout);
		pages = (PagesNavigatorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawer);
		// Lets the initial loaders fill the list before a test reads it.
		settle();
	}

	@Test
	public void notebooksListOpensEmpty() {
		// Each test starts with empty storage, so there are no notebooks.
		assertEquals(0, notebooks.listView.getCount());
		TextView emptyTitle = (TextView) activity.findViewById(android.R.id.text1);
		assertTrue(emptyTitle.isShown());
		assertEquals(activity.getString(R.string.title_add_notebook), emptyTitle.getText().toString());
		// No language yet: the tutorial opens to pick one.
		Intent tutorial = shadowOf(activity).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		// The tutorial is asked to show its language choice.
		assertTrue(tutorial.getBooleanExtra("displayLanguages", false));
	}

	@Test
	public void notebookIsCreatedRenamedAndDeleted() throws Exception {
		activity.findViewById(R.id.add).performClick();
		AlertDialog dialog = latestDialog();
		EditText name = (EditText) dialog.findViewById(android.R.id.edit);
		View ok = dialog.getButton(Dialog.BUTTON_POSITIVE);
		// OK stays disabled until the name field has text, and clearing the name disables it
		// again.
		assertFalse(ok.isEnabled());
		name.setText("Maths");
		assertTrue(ok.isEnabled());
		name.setText("");
		assertFalse("an empty name is refused", ok.isEnabled());
		name.setText("Maths");
		ok.performClick();
		// The notebook is created in the background, so the test polls until the row appears.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notebooks.listView.getCount() == 1;
			}
		});
		assertEquals("Maths", header(0).getName());
		// The empty-list title hides once there is a row.
		assertFalse(activity.findViewById(android.R.id.text1).isShown());

		// A long press starts the list's action mode, whose menu holds Rename and Delete.
		longPress(0);
		notebooks.actionMode.getMenu().performIdentifierAction(R.id.menuRename, 0);
		dialog = latestDialog();
		name = (EditText) dialog.findViewById(android.R.id.edit);
		// The rename dialog opens with the current name.
		assertEquals("Maths", name.getText().toString());
		name.setText("Physics");
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Physics".equals(header(0).getName());
			}
		});
		assertEquals(1, notebooks.listView.getCount());

		longPress(0);
		notebooks.actionMode.getMenu().performIdentifierAction(R.id.menuDelete, 0);
		// Delete asks for confirmation; the positive button confirms it.
		latestDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notebooks.listView.getCount() == 0;
			}
		});
		// With no rows left, the empty-list title shows again.
		assertTrue(activity.findViewById(android.R.id.text1).isShown());
	}

	@Test
	public void freeLimitShowsThePurchaseDialogAndBuyingAnswersNotPurchased() throws Exception {
		// Five notebooks use up the free allowance, so the sixth add shows InAppDialog and no name
		// dialog.
		for (int i = 1; i <= 5; i++) {
			createNotebook("Notebook " + i);
		}
		activity.findViewById(R.id.add).performClick();
		settle();
		InAppDialog prompt = (InAppDialog) notebooks.getFragmentManager().findFragmentByTag("InAppDialog");
		assertNotNull("the sixth notebook needs the upgrade", prompt);
		// Buy is pressed, but the plan stays locked here, so the next add prompts again and the
		// count stays at 5.
		prompt.getView().findViewById(R.id.buttonBuy).performClick();
		settle();
		assertFalse(InAppManager.getInstance().getPlan().isUnlocked());
		activity.findViewById(R.id.add).performClick();
		settle();
		assertNotNull(notebooks.getFragmentManager().findFragmentByTag("InAppDialog"));
		assertEquals(5, notebooks.listView.getCount());
	}

	@Test
	public void notebookPagesShowInTheNavigatorAndAreAddedDeletedAndMoved() throws Exception {
		createNotebook("Maths");
		// Each click on the last item (the add slot) adds a page: position 1 when there are 2
		// items, position 2 when there are 3; the end state is three pages and the slot.
		waitForPages(2); // one page and the add slot
		clickPage(1);
		waitForPages(3);
		clickPage(2);
		waitForPages(4);
		// Ids of the first and third pages are kept so the order can be checked after the delete
		// and the move.
		final long first = page(0).getId();
		final long third = page(2).getId();

		// Selects the middle page; after the delete, 3 items remain (two pages and the slot), and
		// the former third page sits at position 1.
		longPressPage(1);
		pages.actionMode.getMenu().performIdentifierAction(R.id.action_delete_pages, 0);
		latestDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pages.gridView.getCount() == 3;
			}
		});
		assertEquals(third, page(1).getId());

		longPressPage(1);
		// The selected page (former third, position 1) is dropped onto the view at position 0, so
		// the order becomes third, then first.
		pages.onDrop(pages.gridView.getChildAt(1), pages.gridView.getChildAt(0), pages.pagesAdapter.getSelectedPageHeaders());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page(0).getId() == third;
			}
		});
		assertEquals(first, page(1).getId());
	}

	@Test
	public void aPageOpensForWritingAndTheActionBarGoesBack() throws Exception {
		createNotebook("Maths");
		waitForPages(2);
		// Clears earlier intents, such as the tutorial's, so the next one is the page opened by
		// this click.
		shadowOf(activity).clearNextStartedActivities();
		clickPage(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
		// A copy is built, so the original intent can reopen the same page later.
		ActivityController<PageActivity> opened = Robolectric.buildActivity(PageActivity.class, new Intent(intent)).setup();
		PageActivity page = opened.get();
		settle();
		final PageFragment writing = (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		// A new page opens in recognition pen mode with nothing in it.
		assertEquals(PenMode.RECOPEN, writing.getPenSettingsController().getPenMode());
		assertTrue(writing.getDocumentModelController().isEmpty());
		// Readies the recognizer so the stroke can be recognised without a real engine.
		readyRecognizer(writing.getDocumentModelController());

		View ink = ((RecoView) page.findViewById(R.id.recoView)).getInkCaptureView();
		// One stroke: down at (60, 100), then moves for x = 70 to 200 in steps of 10 at time t +
		// x, with y = 100 + x % 20 (110 at x = 70, 100 at x = 80), then up at (200, 100) at t +
		// 300.
		long t = SystemClock.uptimeMillis();
		ink.dispatchTouchEvent(stylus(t, t, MotionEvent.ACTION_DOWN, 60, 100));
		for (int x = 70; x <= 200; x += 10) {
			ink.dispatchTouchEvent(stylus(t, t + x, MotionEvent.ACTION_MOVE, x, 100 + x % 20));
		}
		ink.dispatchTouchEvent(stylus(t, t + 300, MotionEvent.ACTION_UP, 200, 100));
		// The stroke reaches the document model in the background; the test waits for exactly one
		// item.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return writing.getDocumentModelController().getItems().size() == 1;
			}
		});
		// Recognition runs on the main looper; the page answers its menu once it is done.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Left by the back button and opened again, the page keeps its stroke (stored on pause: the system may end the app before onDestroy).
		final int written = writing.getDocumentModelController().getItems().size();
		// Back is pressed, then the activity is paused and stopped but not destroyed, as when the
		// system ends the app.
		page.onBackPressed();
		opened.pause().stop();
		// The saved intent rebuilds the same page, and the test waits until its item count matches
		// the one before leaving.
		page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		final PageFragment reopened = (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reopened.getDocumentModelController().getItems().size() == written;
			}
		});
		// The action bar's home item finishes the page.
		shadowOf(page).clickMenuItem(android.R.id.home);
		assertTrue(page.isFinishing());
	}

	@Test
	public void menusReachSettingsHelpWhatsNewBackupsAndTutorial() throws Exception {
		// Consumes the tutorial intent from the first start, so each menu click's intent comes
		// next.
		shadowOf(activity).getNextStartedActivity();
		// Parallel arrays: items[i] must open screens[i].
		int[] items = {R.id.NOTEBOOKS_note_preferences, R.id.NOTEBOOKS_help, R.id.NOTEBOOKS_whats_new,
				R.id.NOTEBOOKS_data_backup, R.id.GLOBAL_tutorial};
		Class<? extends Activity>[] screens = new Class[] {NotesPrefActivity.class, HelpActivity.class, WhatsNewActivity.class,
				BackupActivity.class, TutorialActivity.class};
		for (int i = 0; i < items.length; i++) {
			// clickMenuItem returns true only when the activity handled the item.
			assertTrue(shadowOf(activity).clickMenuItem(items[i]));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i], intent).setup().get();
			settle();
			assertFalse(screen.isFinishing());
			// A screen that stayed open with an empty content view would fail here.
			assertTrue(screens[i].getSimpleName() + " shows its content",
					((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
		}
	}

	/**
	 * Send notebooks: "lo" written and read on Maths's first page (its second page left blank), "Meeting at noon" shared
	 * into a new notebook; the archive offered holds one ITF a page with data, with that page's words and strokes.
	 */
	@Test
	public void sendNotebooksOffersEachPageWithDataAsItsItf() throws Exception {
		// this test's app makes its own language manager, English installed and picked
		ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);
		// Installs English with the language test's helper, and the next line makes it the current
		// language.
		LanguagesScreenTest.install(activity, "1.0.0", "en_US");
		new LanguagePreferences(activity).setCurrentLanguage("en_US");
		// Maths gets two pages; only the first will be written on.
		createNotebook("Maths");
		waitForPages(2);
		clickPage(1);
		waitForPages(3);
		shadowOf(activity).clearNextStartedActivities();
		clickPage(0);
		ActivityController<PageActivity> opened = Robolectric.buildActivity(PageActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		settle();
		readyRecognizer(((PageFragment) opened.get().getSupportFragmentManager().findFragmentById(R.id.fragment_page)).getDocumentModelController());
		View ink = ((RecoView) opened.get().findViewById(R.id.recoView)).getInkCaptureView();
		// These two pen calls make the two strokes that the Maths entry must list under the word.
		PageToolsTest.pen(ink, 106, 100, 103, 120, 100, 140);
		PageToolsTest.pen(ink, 145, 125, 130, 110, 115, 125, 130, 140, 145, 125);
		// Recognition runs on the main looper, so three seconds of looper time let it finish
		// before the page is destroyed and stored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		opened.pause().stop().destroy();
		// Sharing plain text opens a new launcher; confirming its dialog creates a notebook and
		// starts a page, which is run through its full lifecycle so the text is stored.
		Activity sharing = Robolectric.buildActivity(NotebooksActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "Meeting at noon")).setup().get();
		latestDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
		Robolectric.buildActivity(PageActivity.class, shadowOf(sharing).getNextStartedActivity()).setup().pause().stop().destroy();
		settle();

		shadowOf(activity).clearNextStartedActivities();
		// The archive is built in the background; the test waits for the started intent, which
		// wraps the send intent in EXTRA_INTENT.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.NOTEBOOKS_save_mybook));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// A TreeMap keeps entry names sorted, so the key list compares in a fixed order.
		Map<String, String> entries = new TreeMap<String, String>();
		try (ZipFile archive = new ZipFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
			for (ZipEntry entry : Collections.list(archive.entries()))
				entries.put(entry.getName(), new String(archive.getInputStream(entry).readAllBytes(), "UTF-8"));
		}
		// Only pages with data get an entry: Maths's blank second page has none.
		assertEquals(Arrays.asList("Maths/0.itf", "New notebook/0.itf"), new ArrayList<String>(entries.keySet()));
		String maths = entries.get("Maths/0.itf"), shared = entries.get("New notebook/0.itf");
		// (?s) lets . match line breaks; the entry must end with the word, two indented stroke
		// lines and a pending line.
		assertTrue(maths, maths.matches("(?s).*\nword lo\n  stroke [^\n]*\n  stroke [^\n]*\npending\n"));
		// The shared text's three words must appear in order in the new notebook's entry.
		assertTrue(shared, shared.matches("(?s).*\nword Meeting\n.*\nword at\n.*\nword noon\n.*"));
	}

	@Test
	public void aStartMovesOldFilesToTheExportFoldersAndKeepsOneItCannotMove() throws Exception {
		// Each of the two old folders gets a one-byte file.
		File root = Environment.getExternalStorageDirectory();
		File legacy = new File(root, activity.getString(R.string.EXPORT_legacy_path));
		File oldZones = new File(root, activity.getString(R.string.EXPORT_old_zones_path));
		legacy.mkdir();
		oldZones.mkdir();
		Files.write(new File(legacy, "page.png").toPath(), new byte[] {1});
		Files.write(new File(oldZones, "zone.png").toPath(), new byte[] {2});
		// the notes folder is there, the pages folder is gone
		assertTrue(new File(root, activity.getString(R.string.EXPORT_pages_path)).delete());
		// A new launcher start runs the move.
		launcher();
		// The zone file moves into the notes folder and leaves the old folder, while the legacy
		// page file stays where it was.
		assertTrue(new File(new File(root, activity.getString(R.string.EXPORT_notes_path)), "zone.png").exists());
		assertFalse(new File(oldZones, "zone.png").exists());
		assertTrue(new File(legacy, "page.png").exists());
	}

	/** A pen on the screen: pen-only input (the default) takes no finger. */
	public static MotionEvent stylus(long down, long at, int action, float x, float y) {
		// One pointer with the stylus tool and pressure 1; this overload of obtain also takes
		// pointer count 1, zero meta and button state, precision 1 on both axes, and zero for
		// device, edge flags, source and flags.
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		properties.toolType = MotionEvent.TOOL_TYPE_STYLUS;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = x;
		coords.y = y;
		coords.pressure = 1;
		return MotionEvent.obtain(down, at, action, 1, new MotionEvent.PointerProperties[] {properties},
				new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Reads the adapter item at the grid's position, so a page can be found after deletes and
	 * moves.
	 */
	PageHeader page(int position) {
		return (PageHeader) pages.pagesAdapter.getItem(position);
	}

	void clickPage(int position) throws Exception {
		// Uses the child at the same index as the position, which matches only while the grid's
		// first item is on screen.
		pages.gridView.performItemClick(pages.gridView.getChildAt(position), position, 0);
		settle();
	}

	void longPressPage(int position) throws Exception {
		// Invokes the grid's long-click listener directly with the child view at that position.
		pages.gridView.getOnItemLongClickListener().onItemLongClick(pages.gridView, pages.gridView.getChildAt(position), position, 0);
		settle();
	}

	void createNotebook(String name) throws Exception {
		// The count is taken before the click, so the wait is for exactly one more row.
		final int count = notebooks.listView.getCount();
		activity.findViewById(R.id.add).performClick();
		AlertDialog dialog = latestDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notebooks.listView.getCount() == count + 1;
			}
		});
		// Lets the pages drawer load the new notebook before the caller goes on.
		settle();
	}

	void waitForPages(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pages.gridView.getCount() == count;
			}
		});
	}

	NotebookHeader header(int position) {
		return (NotebookHeader) notebooks.listView.getItemAtPosition(position);
	}

	void longPress(int position) throws Exception {
		AdapterView.OnItemLongClickListener listener = notebooks.listView.getOnItemLongClickListener();
		// Invokes the list's long-click listener directly, which starts the action mode.
		listener.onItemLongClick(notebooks.listView, notebooks.listView.getChildAt(position), position, 0);
		settle();
	}

	AlertDialog latestDialog() throws Exception {
		// Settles first, so a dialog shown by posted work is already the latest one.
		settle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Runs what the main thread has queued, while loaders and tasks finish in the background. */
	static void settle() throws Exception {
		// Five rounds of idling and 5 ms sleeps give background threads time to post their
		// results; the final idle runs what they posted last.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits on the condition, running the main looper, for up to a minute (CI is slower). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Condition checks and looper runs repeat every 10 ms until the condition holds or 60000
		// ms pass.
		long deadline = System.currentTimeMillis() + 60000;
		while (!condition.call() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checks once more, so a timeout fails the test here.
		assertTrue(condition.call());
	}
}
