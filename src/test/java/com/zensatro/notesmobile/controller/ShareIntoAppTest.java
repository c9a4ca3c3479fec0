/*
 * Sends ACTION_SEND intents straight to the launcher activity and follows them to the page screen.
 * share builds the launcher from the intent and returns its latest dialog. ok presses the dialog's
 * positive button and opens the page activity the launcher started. media, typed and paragraphs
 * poll the page's model, idling the main looper, until items and paragraphs are in. The
 * controllers are kept in fields because ok reads the launcher that share built, and the text test
 * reopens the page from the intent that open used.
 */
package com.zensatro.notesmobile.controller;

import static com.evtatec.atk.maw.WidgetDriver.pixels;
import static com.evtatec.atk.maw.WidgetDriver.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.MediaWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.fragment.PageFragment;
import com.zensatro.notesmobile.fragment.ScreensTest;
import com.zensatro.resourcemanager.LanguagesScreenTest;
import com.zensatro.snt.IWord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Sharing into the app: ACTION_SEND intents as other apps send them reach the launcher, whose share
 * dialog puts what they carry on a notebook's page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareIntoAppTest {

	private NotebooksActivity launcher;
	private ActivityController<PageActivity> opened;

	/** The app ran once (its first start measures the page and restarts). */
	@Before
	public void firstRun() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ScreensTest.launcher();
	}

	@Test
	public void okOnTheDialogAsItOpensSharesIntoANewNotebookWhenThereIsNone() throws Exception {
		AlertDialog dialog = share(new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture())));
		// With no notebook yet, the dialog preselects a new notebook and disables choosing an
		// existing one.
		assertTrue(((RadioButton) dialog.findViewById(R.id.shareNewNoteBookRadio)).isChecked());
		assertFalse(dialog.findViewById(R.id.shareNotebooksRadio).isEnabled());
		assertEquals(1, media(ok(dialog)).size());
	}

	@Test
	public void anImageSentAsAContentUriLandsOnThePage() throws Exception {
		// A content URI from the app's own FileProvider authority, sent with a read grant as
		// another app would send it.
		Uri sent = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
				"com.zensatro.notesmobile.provider.TemporaryFileSharing", picture());
		List items = media(ok(share(new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, sent).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))));
		assertEquals(1, items.size());
		assertTrue(items.get(0) instanceof MediaWrapper);
	}

	@Test
	public void textSharedWithEnglishInstalledIsTypedOnTheOpenedPageAndStoredWithIt() throws Exception {
		LanguagesScreenTest.install(RuntimeEnvironment.getApplication(), "1.0.0", "en_US");
		AlertDialog dialog = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "Meeting at noon\nin the hall"));
		// The spinner row's text2 shows the installed language by its display name.
		assertEquals("the language spinner names it", "English", ((TextView) dialog.findViewById(android.R.id.text2)).getText().toString());
		PageFragment page = ok(dialog);
		assertEquals(List.of("Meeting", "at", "noon", "in", "the", "hall"), typed(page));
		// The newline in the shared text splits it into two paragraphs.
		assertEquals(List.of("Meeting at noon", "in the hall"), paragraphs(page));
		// each line on a line of its own, in order, a space apart, drawn in their colour
		List words = page.getDocumentModelController().getWords();
		for (int i = 1; i < words.size(); i++) {
			IWord before = (IWord) words.get(i - 1), word = (IWord) words.get(i);
			// Word 3, "in", starts the second line, so it sits at or below the bottom of the word
			// before it and is left-aligned with word 0. Every other word follows its predecessor
			// on the same baseline with a gap.
			if (i == 3) {
				assertTrue(before.getBounds().bottom <= word.getBaseline());
				assertEquals(((IWord) words.get(0)).getBounds().left, word.getBounds().left, 0.01f);
				continue;
			}
			assertTrue(before.getBounds().right < word.getBounds().left);
			assertEquals(before.getBaseline(), word.getBaseline(), 0.01f);
		}
		int colour = InkWords.getWord((IWord) words.get(0)).asTypeset().getColor();
		// More than 50 pixels of the words' colour in a capture of the recognition view shows the
		// text was drawn, not only stored.
		assertTrue(pixels(shot(page.getView().findViewById(R.id.recoView), "shared-text"), colour) > 50);
		// the page loaded again, from the same intent, its extras handled
		opened.pause().stop().destroy();
		// Reopened from the same intent, the page still holds exactly these six words, so the
		// shared text is not placed a second time.
		page = open(opened.getIntent());
		assertEquals(List.of("Meeting", "at", "noon", "in", "the", "hall"), typed(page));
		assertEquals(List.of("Meeting at noon", "in the hall"), paragraphs(page));
	}

	@Test
	public void blankTextSharedOpensThePageWithNothingPlaced() throws Exception {
		LanguagesScreenTest.install(RuntimeEnvironment.getApplication(), "1.0.0", "en_US");
		// Here media waits its full limit of about two seconds, since the page never gets an item,
		// and then returns the empty list.
		assertTrue(media(ok(share(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "   ")))).isEmpty());
	}

	/** The typed words of the page, in order. */
	private static List<String> typed(PageFragment page) throws InterruptedException {
		List<String> texts = new ArrayList<String>();
		media(page);
		for (Object word : page.getDocumentModelController().getWords()) {
			// Every word must be typeset text in en_US, not ink.
			assertTrue(InkWords.isTypeset((IWord) word));
			assertEquals("en_US", InkWords.getWord((IWord) word).getLanguage());
			texts.add(((IWord) word).getText());
		}
		return texts;
	}

	/** The words of each paragraph of the page, in order, once the page has read its paragraphs and their words (after the page's words). */
	private static List<String> paragraphs(PageFragment page) throws InterruptedException {
		List<String> texts = new ArrayList<String>();
		media(page);
		// Retries up to 100 times, 20 ms apart, while no paragraph has been read or one paragraph
		// still has no words.
		for (int i = 0; i < 100 && (texts.isEmpty() || texts.contains("")); i++) {
			if (i > 0) Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			texts.clear();
			for (Object paragraph : page.getDocumentModelController().getParagraphs()) {
				String line = "";
				// Each word is prefixed with a space and the line is trimmed, so words join with
				// single spaces and a paragraph without words gives "".
				for (Object word : ((Paragraph) paragraph).getWords()) line += " " + ((IWord) word).getText();
				texts.add(line.trim());
			}
		}
		return texts;
	}

	/** The launcher started by the share intent: its share dialog. */
	private AlertDialog share(Intent send) {
		launcher = Robolectric.buildActivity(NotebooksActivity.class, send).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Assumes the share dialog is the most recent alert dialog once the looper has run.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** OK on the dialog; the page screen it starts, once its page is loaded. */
	private PageFragment ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The page activity opened is the one the launcher started after OK.
		return open(shadowOf(launcher).getNextStartedActivity());
	}

	private PageFragment open(Intent started) {
		// Kept in the field so a test can pause, stop and destroy the page and then reopen it from
		// its intent.
		opened = Robolectric.buildActivity(PageActivity.class, started).setup();
		PageActivity page = opened.get();
		shadowOf(Looper.getMainLooper()).idle();
		return (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
	}

	private static List media(PageFragment page) throws InterruptedException {
		// Runs up to 100 rounds of a 20 ms sleep and a looper idle, about two seconds, while the
		// model has no items. The list is returned whether or not it filled.
		for (int i = 0; i < 100 && page.getDocumentModelController().getItems().isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return page.getDocumentModelController().getItems();
	}

	/** A picture in shared storage, as a camera or gallery app leaves it. */
	private static File picture() throws Exception {
		// Uses the same name in shared storage on each call, so a later call overwrites the
		// earlier file.
		File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
