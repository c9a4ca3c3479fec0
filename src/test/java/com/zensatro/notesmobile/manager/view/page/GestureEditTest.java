package com.zensatro.notesmobile.manager.view.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;

import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.view.RecoView;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.manager.view.ActionBarManager;
import com.zensatro.snt.IWord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
		Object engine = ReflectionHelpers.callInstanceMethod(model.getPageManager(), "getEngine");
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(engine, "recognizerWrapper"), "onTaskResult",
				ClassParameter.from(boolean.class, true));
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
		for (Object word : ((Paragraph) model.getAlineas().get(paragraph)).getWords()) {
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
		for (Object word : model.getStrokes()) words.add(((IWord) word).getText());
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
		assertEquals(1, model.getAlineas().size());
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
		assertEquals(joined.get(1).right, joined.get(2).left, 0.01f);

		undo();
		assertEquals(inserted, shown(0));
		undo();
		assertEquals(written, shown(0));
	}

	/**
	 * Recognised handwriting encircled with the selection pen is selected as its paragraph, and the
	 * action menu's edit opens the style dialog with the rows of handwriting: its colours and its
	 * conversion to text.
	 */
	@Test
	public void styleDialogOfSelectedHandwritingOffersItsConversionToText() throws Exception {
		word(20, 150, false);
		word(95, 150, true);
		word(170, 150, false);

		tools.page.findViewById(R.id.selectionpenID).performClick();
		float[] loop = new float[66];
		for (int i = 0; i <= 32; i++) {
			loop[2 * i] = (float) (90 + 90 * Math.cos(Math.PI * i / 16));
			loop[2 * i + 1] = (float) (170 + 40 * Math.sin(Math.PI * i / 16));
		}
		pen(loop);
		ActionBarManager actions = ReflectionHelpers.getField(tools.writing, "actionBarManager");
		ActionMode mode = ReflectionHelpers.getField(actions, "actionMode");
		actions.onActionItemClicked(mode, mode.getMenu().findItem(R.id.edit));
		PageToolsTest.settle();
		Dialog style = ((DialogFragment) tools.page.getSupportFragmentManager().findFragmentByTag("PenDialogFrament")).getDialog();
		assertEquals(View.VISIBLE, style.findViewById(R.id.colorsGroup).getVisibility());
		assertEquals(View.VISIBLE, style.findViewById(R.id.conversionTypeGroup).getVisibility());
		assertEquals(tools.page.getString(R.string.conversion_button), ((Button) style.findViewById(R.id.conversion_button)).getText().toString());
	}
}
