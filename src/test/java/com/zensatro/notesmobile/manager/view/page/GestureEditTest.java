package com.zensatro.notesmobile.manager.view.page;

import static com.evtatec.atk.maw.WidgetDriver.pixels;
import static com.evtatec.atk.maw.WidgetDriver.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.Typeset;
import com.zensatro.msat.model.wrapper.DrawingWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.view.RecoView;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.controller.selection.SelectionController;
import com.zensatro.notesmobile.manager.view.ActionBarManager;
import com.zensatro.resourcemanager.LanguagesScreenTest;
import com.zensatro.snt.IWord;
import com.zensatro.notesmobile.fragment.ScreensTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The engine's editing gestures on the page screen, reached from the launcher as PageToolsTest
 * opens it: "lo to lo" written with the stylus on one line of a new notebook's page (the recogniser
 * put where a successful activation leaves it), then scratched out, split by an insert bar and
 * joined again, each step undone with the page's undo button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureEditTest {

	final PageToolsTest tools = new PageToolsTest();
	SimpleDocumentModel model;

	@Before
	public void openPage() throws Exception {
		// a new process: the app's language singleton outlives an earlier test's application
		ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);
		tools.openPage();
		model = (SimpleDocumentModel) tools.writing.getDocumentModelController();
		ScreensTest.readyRecognizer(model);
	}

	@After
	public void closePage() {
		tools.closePage();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** A stroke of the stylus, which starts after the one before it ended. */
	void pen(float... xy) throws Exception {
		tools.pen(xy);
		ShadowSystemClock.advanceBy(Duration.ofMillis(200));
	}

	/** "lo" (a bar and a loop) or "to" (a bar crossed by a dash, and a loop) at x on the line at y, 40 high. */
	void word(float x, float y, boolean t) throws Exception {
		if (t) {
			pen(x + 5, y, x + 5, y + 20, x + 5, y + 40);
			pen(x - 5, y + 12, x + 5, y + 12, x + 15, y + 12);
		} else {
			pen(x + 6, y, x + 3, y + 20, x, y + 40);
		}
		float[] loop = new float[26];
		for (int i = 0; i < 13; i++) {
			loop[2 * i] = x + 30 + 15 * (float) Math.cos(i * Math.PI / 6);
			loop[2 * i + 1] = y + 25 + 15 * (float) Math.sin(i * Math.PI / 6);
		}
		pen(loop);
		idle();
	}

	/** The words of a paragraph, as the screen shows them. */
	List<RectF> shown(int paragraph) {
		List<RectF> words = new ArrayList<RectF>();
		for (Object word : ((Paragraph) model.getParagraphs().get(paragraph)).getWords()) {
			RectF bounds = new RectF(((IWord) word).getBounds());
			((RecoView) tools.page.findViewById(R.id.recoView)).getPageToScreenTransform().getPageToScreenMatrix().mapRect(bounds);
			words.add(bounds);
		}
		return words;
	}

	void scratch(RectF word) throws Exception {
		float l = word.left, r = word.right, y = word.centerY();
		pen(l, y - 4, r, y - 2, l, y, r, y + 2, l, y + 4, r, y + 6);
		idle();
	}

	/** A straight bar drawn from one height to the other across the line. */
	void bar(float x, float from, float to) throws Exception {
		pen(x, from, x, (from + to) / 2, x, to);
		idle();
	}

	void undo() throws Exception {
		tools.page.findViewById(R.id.undo).performClick();
		idle();
	}

	@Test
	public void scratchOutErasesTheWordAndTellsOfAnErase() throws Exception {
		word(20, 150, false);
		word(95, 150, true);
		word(170, 150, false);

		scratch(shown(0).get(1));
		List<String> words = new ArrayList<String>();
		for (Object word : model.getWords()) words.add(((IWord) word).getText());
		assertEquals(List.of("lo", "lo"), words);
		assertEquals(tools.page.getString(R.string.toast_erase), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A word written between the words of another line stands alone in its paragraph: scratched
	 * out and undone, it comes back where it was, without the scratch stroke.
	 */
	@Test
	public void undoOfAScratchOutBringsBackAWordAloneInItsParagraph() throws Exception {
		word(20, 150, false);
		word(20, 300, false);
		word(95, 150, true);
		word(170, 150, false);
		List<RectF> alone = shown(1);
		int items = model.getItems().size();

		scratch(alone.get(0));
		assertEquals(1, model.getParagraphs().size());
		undo();
		assertEquals(alone, shown(1));
		assertEquals(items, model.getItems().size());
	}

	/**
	 * An insert bar through the first word opens a space in it and the last word wraps; a join bar
	 * in that space closes it. Each undo takes back one gesture.
	 */
	@Test
	public void joinBarClosesTheSpaceOfAnInsertBarAndEachIsUndoneInOneStep() throws Exception {
		word(180, 150, false);
		word(235, 150, true);
		word(290, 150, false);
		List<RectF> written = shown(0);

		RectF first = written.get(0);
		bar(first.left + 0.3f * first.width(), 130, 210);
		List<RectF> inserted = shown(0);
		assertTrue(inserted.get(1).left > inserted.get(0).right + 10);
		assertTrue(inserted.get(3).top >= first.bottom);
		bar((inserted.get(0).right + inserted.get(1).left) / 2, 210, 130);
		assertEquals(shown(0).get(0).right, shown(0).get(1).left, 0.01f);

		undo();
		assertEquals(inserted, shown(0));
		undo();
		assertEquals(written, shown(0));
	}

	/**
	 * An insert bar at the start of a word breaks the line there: that word and the rest of the line
	 * go to the start of the next line. A join bar in the space left on the first line brings them
	 * back after its first word, and each undo takes back one gesture.
	 */
	@Test
	public void joinBarClosesTheLineBreakOfAnInsertBarAtAWordsStart() throws Exception {
		word(20, 150, false);
		word(95, 150, true);
		word(170, 150, false);
		List<RectF> written = shown(0);

		bar(written.get(1).left - 2, 130, 210);
		List<RectF> inserted = shown(0);
		assertEquals(written.get(0), inserted.get(0));
		assertEquals(written.get(0).left, inserted.get(1).left, 0.01f);
		assertTrue(inserted.get(1).top >= written.get(0).bottom);
		float x = written.get(0).right + 25;
		bar(x, 210, 130);
		List<RectF> joined = shown(0);
		assertEquals(written.get(1).top, joined.get(1).top, 0.01f);
		assertTrue(joined.get(1).left > joined.get(0).right && joined.get(1).left < x);
		assertEquals(written.get(2).left - written.get(1).right, joined.get(2).left - joined.get(1).right, 0.01f);

		undo();
		assertEquals(inserted, shown(0));
		undo();
		assertEquals(written, shown(0));
	}

	/**
	 * Recognised handwriting encircled with the selection pen is selected as its paragraph; the
	 * action menu's edit opens the style dialog with the rows of handwriting, whose conversion to
	 * typed text in an installed language typesets the words on their line. The dialog then sets
	 * the typed text's colour and font, each undone in one step; the handwriting back, the action
	 * menu's "To drawings" turns its strokes into drawings.
	 */
	@Test
	public void styleDialogConvertsSelectedHandwritingToTypedTextAndItsStrokesBecomeDrawings() throws Exception {
		LanguagesScreenTest.install(tools.page, "1.0.0", "en_US");
		word(20, 150, false);
		word(95, 150, true);
		word(170, 150, false);
		RectF written = shown(0).get(0);

		tools.lasso(90, 170, 90, 40);
		Dialog style = edit();
		assertEquals(View.VISIBLE, style.findViewById(R.id.colorsGroup).getVisibility());
		assertEquals(tools.page.getString(R.string.conversion_button), ((Button) style.findViewById(R.id.conversion_button)).getText().toString());
		style.findViewById(R.id.conversion_button).performClick();
		pick(tools.page.getString(R.string.conversion_mixed));
		pick("English");
		idle();
		List<String> texts = new ArrayList<String>();
		for (Object word : model.getWords()) {
			assertTrue(InkWords.isTypeset((IWord) word));
			assertEquals(((IWord) model.getWords().get(0)).getBaseline(), ((IWord) word).getBaseline(), 0.01f);
			texts.add(((IWord) word).getText());
		}
		assertEquals(List.of("lo", "to", "lo"), texts);
		List<RectF> typed = shown(0);
		assertTrue(typed.get(0).right < typed.get(1).left && typed.get(1).right < typed.get(2).left);
		// on the handwriting's line, at the size of its font
		assertEquals(written.bottom, typed.get(0).bottom, 2);
		assertTrue(typed.get(0).height() > 20);
		float size = InkWords.getWord((IWord) model.getWords().get(0)).asTypeset().getFontSize();

		ViewGroup colours = (ViewGroup) edit().findViewById(R.id.colorsGroup);
		colours.getChildAt(3).performClick();
		PageToolsTest.settle();
		edit().findViewById(R.id.fontButton).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		PageToolsTest.settle();
		for (Object word : model.getWords()) {
			Typeset typeset = InkWords.getWord((IWord) word).asTypeset();
			assertEquals(colours.getChildAt(3).getTag(), typeset.getColor());
			assertEquals(tools.page.getResources().getStringArray(R.array.fontsList)[1], typeset.getFontName());
			assertEquals(size, typeset.getFontSize(), 0);
		}
		Bitmap page = shot(tools.page.findViewById(R.id.recoView), "typed-text");
		int coloured = 0;
		for (int x = 0; x < page.getWidth(); x++) {
			for (int y = 0; y < page.getHeight(); y++) coloured += page.getPixel(x, y) == (Integer) colours.getChildAt(3).getTag() ? 1 : 0;
		}
		assertTrue(coloured > 50);

		ReflectionHelpers.<SelectionController>getField(tools.writing, "actionDispatcher").clearSelection();
		undo();
		undo();
		undo();
		for (Object word : model.getWords()) assertFalse(InkWords.isTypeset((IWord) word));
		tools.lasso(90, 170, 90, 40);
		ActionMode mode = ReflectionHelpers.getField(ReflectionHelpers.getField(tools.writing, "actionBarManager"), "actionMode");
		mode.getMenu().performIdentifierAction(R.id.format_bold, 0);
		PageToolsTest.settle();
		assertTrue(model.getWords().isEmpty());
		assertEquals(7, model.getItems().size());
		for (Object item : model.getItems()) assertTrue(item instanceof DrawingWrapper);
	}

	/**
	 * "lo to lo" drawn with the Draw pen and lassoed: the action menu's To text, in English, puts typed
	 * text "lo to lo" on the page in place of the drawings, its words apart as the drawn words were,
	 * and the screen no longer shows the drawings; undo shows them again, redo takes them off again.
	 */
	@Test
	public void toTextOfTheActionMenuTurnsSelectedDrawingsIntoTypedText() throws Exception {
		LanguagesScreenTest.install(tools.page, "1.0.0", "en_US");
		tools.page.findViewById(R.id.drawpenID).performClick();
		word(20, 150, false);
		word(95, 150, true);
		word(170, 150, false);
		List drawings = new ArrayList(model.getItems());
		toText();
		List<String> texts = new ArrayList<String>();
		for (Object word : model.getWords()) {
			assertTrue(InkWords.isTypeset((IWord) word));
			texts.add(((IWord) word).getText());
		}
		assertEquals(List.of("lo", "to", "lo"), texts);
		List<RectF> typed = shown(0);
		assertTrue(typed.get(0).right < typed.get(1).left && typed.get(1).right < typed.get(2).left);
		for (Object item : model.getItems()) assertFalse(item instanceof DrawingWrapper);
		assertEquals(0, loopShown("drawing-to-text"));

		undo();
		assertTrue(model.getWords().isEmpty());
		assertEquals(drawings.size(), model.getItems().size());
		for (Object item : model.getItems()) assertTrue(item instanceof DrawingWrapper);
		assertTrue(loopShown("drawing-to-text-undone") > 20);

		tools.page.findViewById(R.id.redo).performClick();
		idle();
		assertEquals(typed, shown(0));
		for (Object item : model.getItems()) assertFalse(item instanceof DrawingWrapper);
		assertEquals(0, loopShown("drawing-to-text-redone"));
	}

	/**
	 * "to lo" written and turned into drawings by the action menu's To drawings: To text of these
	 * drawings takes them off the page as it does the Draw pen's, and undo brings back just them.
	 */
	@Test
	public void toTextOfDrawingsMadeByToDrawingsTakesThemOff() throws Exception {
		LanguagesScreenTest.install(tools.page, "1.0.0", "en_US");
		word(95, 150, true);
		word(170, 150, false);
		tools.lasso(120, 170, 120, 40);
		ActionMode mode = ReflectionHelpers.getField(ReflectionHelpers.getField(tools.writing, "actionBarManager"), "actionMode");
		mode.getMenu().performIdentifierAction(R.id.format_bold, 0);
		PageToolsTest.settle();
		List drawings = new ArrayList(model.getItems());
		toText();
		assertEquals(2, model.getWords().size());
		for (Object item : model.getItems()) assertFalse(item instanceof DrawingWrapper);
		assertEquals(0, loopShown("made-drawings-to-text"));

		undo();
		assertEquals(drawings, model.getItems());
	}

	/** The lassoed selection turned into typed text by the action menu's To text, in English. */
	void toText() throws Exception {
		tools.lasso(120, 170, 120, 40);
		ActionMode mode = ReflectionHelpers.getField(ReflectionHelpers.getField(tools.writing, "actionBarManager"), "actionMode");
		mode.getMenu().performIdentifierAction(R.id.convert_to_text, 0);
		PageToolsTest.settle();
		// the conversion's engine configures itself; the test's call readies it past the refused activation
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			pick("English");
			held.remove(0).run();
			idle();
			held.remove(0).run();
			ScreensTest.readyRecognizer(ReflectionHelpers.getField(ReflectionHelpers.getField(tools.writing, "conversionController"), "engine"));
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		for (int i = 0; i < 100 && model.getWords().isEmpty(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Ink pixels on screen right of the typed words, where the loop of the "lo" drawn at 170 lies. */
	int loopShown(String name) throws Exception {
		Bitmap page = shot(tools.page.findViewById(R.id.recoView), name);
		return pixels(Bitmap.createBitmap(page, 206, 160, 12, 30), 0xFF1A1A80);
	}

	/** The action menu's edit: the style dialog of the selection. */
	Dialog edit() throws Exception {
		ActionBarManager actions = ReflectionHelpers.getField(tools.writing, "actionBarManager");
		ActionMode mode = ReflectionHelpers.getField(actions, "actionMode");
		actions.onActionItemClicked(mode, mode.getMenu().findItem(R.id.edit));
		PageToolsTest.settle();
		return ((DialogFragment) tools.page.getSupportFragmentManager().findFragmentByTag("PenDialogFrament")).getDialog();
	}

	/** The entry of the latest dialog's list that shows the given text. */
	static void pick(String text) throws Exception {
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getListView().getAdapter().getItem(i)))) {
				shadowOf(list).clickOnItem(i);
				PageToolsTest.settle();
				return;
			}
		}
		throw new AssertionError(text + " not offered");
	}
}
