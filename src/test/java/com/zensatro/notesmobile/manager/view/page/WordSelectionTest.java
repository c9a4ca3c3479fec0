package com.zensatro.notesmobile.manager.view.page;

import static com.zensatro.notesmobile.fragment.ScreensTest.stylus;
import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evtatec.atk.maw.WidgetDriver;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.view.RecoView;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.DefinitionViewerActivity;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.controller.selection.SelectionController;
import com.zensatro.notesmobile.controller.selection2.SelectionStrategy;
import com.zensatro.snt.IWord;
import com.zensatro.notesmobile.fragment.PageFragment;
import com.zensatro.notesmobile.fragment.ScreensTest;
import com.zensatro.resourcemanager.LanguagesScreenTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Recognised words on the page screen selected as a user selects them: a long press with the
 * write pen, a lasso of the selection pen, then the selection's action menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordSelectionTest {

	final PageToolsTest screen = new PageToolsTest();
	InkController ink;
	SelectionController selection;

	/** A new notebook's first page with "lo" on one line and "to" on the next, written and recognised. */
	@Before
	public void writeTwoLines() throws Exception {
		screen.openPage();
		ink = screen.writing.getDocumentModelController();
		selection = ReflectionHelpers.getField(screen.writing, "actionDispatcher");
		ScreensTest.readyRecognizer(ink);
		word(100, 200, false);
		word(100, 300, true);
		assertEquals(Arrays.asList("lo", "to"), words());
	}

	@After
	public void close() {
		screen.closePage();
	}

	/** "lo" (a bar and a loop) or "to" (a bar, a dash across it, a loop), 40 high, at x on the line at y. */
	void word(float x, float y, boolean t) throws Exception {
		screen.pen(x + 6, y, x + 3, y + 20, x, y + 40);
		if (t) {
			screen.pen(x - 8, y + 12, x + 3, y + 12, x + 14, y + 12);
		}
		loop(x + 30, y);
		// recognition runs on the main looper
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
	}

	/** The loop of an "o", 30 wide, centred at x on the line at y. */
	void loop(float x, float y) throws Exception {
		float[] loop = new float[26];
		for (int i = 0; i < 13; i++) {
			loop[2 * i] = x + 15 * (float) Math.cos(i * Math.PI / 6);
			loop[2 * i + 1] = y + 25 + 15 * (float) Math.sin(i * Math.PI / 6);
		}
		screen.pen(loop);
	}

	List<String> words() {
		List<String> texts = new ArrayList<String>();
		for (Object word : ink.getWords()) texts.add(((IWord) word).getText());
		return texts;
	}

	/** The pen held down at (x, y) of the page's ink view, through the window, past the long-press time. */
	void longPress(float x, float y) throws Exception {
		View root = screen.page.getWindow().getDecorView();
		int[] at = new int[2];
		((RecoView) screen.page.findViewById(R.id.recoView)).getInkCaptureView().getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(stylus(t, t, MotionEvent.ACTION_DOWN, x + at[0], y + at[1]));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		root.dispatchTouchEvent(stylus(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + at[0], y + at[1]));
		settle();
	}

	/** The pen through the given points of the page's ink view, sent to the window. */
	void drag(float... xy) throws Exception {
		int[] at = new int[2];
		((RecoView) screen.page.findViewById(R.id.recoView)).getInkCaptureView().getLocationInWindow(at);
		for (int i = 0; i < xy.length; i += 2) {
			xy[i] += at[0];
			xy[i + 1] += at[1];
		}
		PageToolsTest.pen(screen.page.getWindow().getDecorView(), xy);
	}

	/** Where the screen shows the written word of the given text. */
	RectF shown(String text) {
		for (Object word : ink.getWords()) {
			if (((IWord) word).getText().equals(text)) {
				return onScreen((IWord) word);
			}
		}
		return null;
	}

	/** Where the screen shows the word. */
	RectF onScreen(IWord word) {
		RectF bounds = new RectF(word.getBounds());
		((RecoView) screen.page.findViewById(R.id.recoView)).getPageToScreenTransform().getPageToScreenMatrix().mapRect(bounds);
		return bounds;
	}

	void undo(int button) throws Exception {
		PageToolsTest.tap(screen.page.findViewById(button));
	}

	Menu menu() {
		ActionMode mode = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.writing, "actionBarManager"), "actionMode");
		return mode.getMenu();
	}

	void pick(int item) throws Exception {
		assertTrue(menu().findItem(item).isVisible());
		menu().performIdentifierAction(item, 0);
		settle();
	}

	Set<String> shown() {
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < menu().size(); i++) {
			if (menu().getItem(i).isVisible()) names.add(screen.page.getResources().getResourceEntryName(menu().getItem(i).getItemId()));
		}
		return names;
	}

	SelectionStrategy strategy() {
		return ReflectionHelpers.getField(selection, "strategy");
	}

	/** Pixels the selection view draws over the page. */
	int drawn() {
		View view = screen.page.findViewById(R.id.selection_view);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int shown = 0;
		for (int x = 0; x < bitmap.getWidth(); x += 2) {
			for (int y = 0; y < bitmap.getHeight(); y += 2) shown += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
		}
		return shown;
	}

	RectF bounds(int word) {
		return ((IWord) ink.getWords().get(word)).getBounds();
	}

	@Test
	public void longPressAndWordsSelectTheWordWithItsHandles() throws Exception {
		longPress(130, 225);
		assertEquals(Arrays.asList(ink.getWords().get(0)), selection.getWordRange().words);
		assertTrue(drawn() > 0);
		// a later touch goes to the page: a tap outside the word ends the selection
		longPress(250, 100);
		assertFalse(selection.hasStrategy());

		screen.lasso(125, 225, 60, 35);
		pick(R.id.selection_word);
		assertEquals(Arrays.asList(ink.getWords().get(0)), selection.getWordRange().words);
		assertTrue(drawn() > 0);
		// the selected word stays drawn on the page
		AbstractItemWrapper stroke = (AbstractItemWrapper) selection.getInkStrokes().get(0);
		assertTrue(stroke.isVisible());
	}

	@Test
	public void lassoAroundBothLinesFramesBoth() throws Exception {
		screen.lasso(122, 270, 80, 100);
		RectF frame = new RectF();
		strategy().getBounds(frame);
		assertTrue(frame + " holds " + bounds(1), frame.contains(bounds(0)) && frame.contains(bounds(1)));
		pick(R.id.selection_word);
		assertEquals(ink.getWords(), selection.getWordRange().words);
		// the page holds each stroke once: two paragraphs, the five strokes of their words
		assertEquals(7, ink.getItems().size());
	}

	@Test
	public void cutTakesTheWordOffAndPasteBringsItsInkBack() throws Exception {
		screen.lasso(125, 225, 60, 35);
		List<RectF> ink = new ArrayList<RectF>();
		for (Object stroke : selection.getInkStrokes()) ink.add(((AbstractItemWrapper) stroke).getBounds());
		pick(R.id.insert_view);
		assertEquals(Arrays.asList("to"), words());
		assertEquals(1, this.ink.getParagraphs().size());
		assertEquals(4, this.ink.getItems().size());

		// paste from the menu of a new selection
		longPress(130, 325);
		pick(R.id.insert_paste);
		List<RectF> pasted = new ArrayList<RectF>();
		for (Object stroke : selection.getInkStrokes()) pasted.add(((AbstractItemWrapper) stroke).getBounds());
		assertEquals(ink, pasted);
		// the lasso selected the recognised word's paragraph: paste brings both back, the page as before the cut
		assertEquals(7, this.ink.getItems().size());
		assertEquals(2, this.ink.getParagraphs().size());
		// once the selection ends, the next writing is recognised beside the pasted word
		selection.clearSelection();
		screen.page.findViewById(R.id.recopenID).performClick();
		word(200, 100, false);
		List<String> words = words();
		Collections.sort(words);
		assertEquals(Arrays.asList("lo", "lo", "to"), words);
	}

	@Test
	public void actionMenuShowsWhatItsSelectionHandles() throws Exception {
		longPress(130, 225);
		assertEquals(new HashSet<String>(Arrays.asList("edit", "insert_copy", "format_bold", "insert_paste", "insert_live",
				"insert_view", "show_word_range", "selection_lasso", "selection_paragraph")), shown());
		pick(R.id.selection_paragraph);
		assertTrue(shown().containsAll(Arrays.asList("menu_delete", "menu_duplicate", "menu_share", "menu_sendto")));
		assertFalse(shown().contains("show_word_range"));
		// share: the export dialog of the selection
		pick(R.id.menu_share);
		AlertDialog export = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.page.getString(R.string.DLG_EXPORT_SELECTION_TITLE), shadowOf(export).getTitle().toString());
		export.dismiss();
		// delete: the paragraph and its word leave the page
		pick(R.id.menu_delete);
		assertEquals(Arrays.asList("to"), words());
		assertEquals(1, ink.getParagraphs().size());
	}

	/** The lasso's own entries for drawings reach the jobs of the entries of the same name. */
	@Test
	public void drawingSelectionsEditEntryOpensTheStyleDialog() throws Exception {
		screen.page.findViewById(R.id.drawpenID).performClick();
		screen.pen(100, 100, 150, 101, 200, 100, 250, 101);
		screen.lasso(175, 100, 100, 30);
		assertTrue(shown().containsAll(Arrays.asList("edit_item", "convert_to_drawings")));
		assertFalse(shown().contains("selection_word"));
		pick(R.id.edit_item);
		assertNotNull(screen.page.getSupportFragmentManager().findFragmentByTag("PenDialogFrament"));
	}

	@Test
	public void defineOpensTheSelectedWordsDefinition() throws Exception {
		screen.lasso(125, 225, 60, 35);
		assertFalse(menu().findItem(R.id.show_word_range).isVisible());
		longPress(250, 100);
		longPress(130, 225);
		pick(R.id.show_word_range);
		Intent define = shadowOf(screen.page).getNextStartedActivity();
		assertNotNull(define);
		assertEquals(DefinitionViewerActivity.class.getName(), define.getComponent().getClassName());
		assertEquals("lo", define.getStringExtra("extra_define_wordLabel"));
	}

	@Test
	public void draggedLassoOfWordsMovesThemWholeAndUndoRedoTakeItBackAndAgain() throws Exception {
		RectF lo = shown("lo"), to = shown("to");
		screen.lasso(122, 270, 80, 100);
		drag(125, 225, 135, 225, 145, 225, 155, 225, 165, 225);
		RectF movedLo = shown("lo"), movedTo = shown("to");
		assertEquals(lo.left + 40, movedLo.left, 1);
		assertEquals(lo.width(), movedLo.width(), 1);
		assertEquals(lo.top, movedLo.top, 1);
		assertEquals(to.left + 40, movedTo.left, 1);
		assertEquals(7, ink.getItems().size());
		undo(R.id.undo);
		assertEquals(lo, shown("lo"));
		undo(R.id.redo);
		assertEquals(movedLo, shown("lo"));
	}

	@Test
	public void dragInsideAWordSelectionMovesTheWord() throws Exception {
		RectF lo = shown("lo");
		longPress(130, 225);
		drag(130, 225, 140, 225, 150, 225, 160, 225, 170, 225);
		assertEquals(lo.left + 40, shown("lo").left, 1);
		assertEquals(lo.width(), shown("lo").width(), 1);
	}

	/**
	 * "ol" written from its right (the bar of the l, then the loop of the o left of it) is dragged 100 px by its
	 * selection, undone and redone as "lo" written from its left is: the whole word moves, comes back and moves again.
	 */
	@Test
	public void wordWrittenRightToLeftDragsUndoesAndRedoesAsOneWrittenLeftToRight() throws Exception {
		screen.pen(66, 100, 63, 120, 60, 140);
		loop(35, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		for (String text : Arrays.asList("lo", "ol")) {
			RectF word = shown(text);
			Bitmap before = page();
			longPress(word.centerX(), word.centerY());
			drag(word.centerX(), word.centerY(), word.centerX() + 10, word.centerY(), word.centerX() + 100, word.centerY());
			RectF moved = shown(text);
			assertEquals(word.left + 100, moved.left, 1);
			assertEquals(word.width(), moved.width(), 1);
			Bitmap after = page();
			undo(R.id.undo);
			assertEquals(word, shown(text));
			assertTrue(before.sameAs(page()));
			undo(R.id.redo);
			assertEquals(moved, shown(text));
			assertTrue(after.sameAs(page()));
		}
	}

	/**
	 * Dropped right of "to", the word joins that line's paragraph, after "to", and stays selected; its old place is left
	 * blank, undo draws it back there and redo takes it off again, on the page as written and on the page reopened.
	 */
	@Test
	public void dragOfAWordOntoAnotherLineJoinsItsParagraphAndUndoTakesItBack() throws Exception {
		for (int opened = 0; opened < 2; opened++) {
			if (opened == 1) reopen();
			RectF lo = shown("lo"), to = shown("to");
			int drawn = inkShown(lo);
			longPress(130, 225);
			drag(130, 225, 150, 245, 170, 265, 190, 285, 210, 305, 230, 325);
			assertEquals(Arrays.asList("to lo"), paragraphs());
			assertEquals(Arrays.asList("lo"), texts(selection.getWordRange().words));
			assertEquals(lo.width(), shown("lo").width(), 1);
			assertTrue(shown("lo") + " below " + to, shown("lo").top >= to.top);
			assertEquals(0, inkShown(lo));
			undo(R.id.undo);
			assertEquals(Arrays.asList("lo", "to"), paragraphs());
			assertEquals(lo, shown("lo"));
			assertEquals(drawn, inkShown(lo));
			undo(R.id.redo);
			assertEquals(0, inkShown(lo));
			undo(R.id.undo);
		}
	}

	/**
	 * "lo" turned into typed text (lasso, Edit, Convert to text, Typed text, English) and dropped right of "to" joins its
	 * paragraph, and the screen shows each word where the page has it and nothing else, after the drop, undo and redo, on
	 * the page as written and on the page reopened.
	 */
	@Test
	public void typedWordDraggedOntoAnotherLineIsDrawnWhereThePageHasIt() throws Exception {
		typeLo();
		assertTrue(InkWords.isTypeset((IWord) ink.getWords().get(0)));
		for (int opened = 0; opened < 2; opened++) {
			if (opened == 1) reopen();
			RectF lo = shown("lo");
			longPress(lo.centerX(), lo.centerY());
			drag(lo.centerX(), lo.centerY(), 150, 245, 190, 285, 230, 325);
			assertEquals(Arrays.asList("to lo"), paragraphs());
			drawnWhereStored();
			undo(R.id.undo);
			assertEquals(lo, shown("lo"));
			drawnWhereStored();
			undo(R.id.redo);
			drawnWhereStored();
			undo(R.id.undo);
		}
	}

	/** Turns the written "lo" into typed text: lasso, Edit, Convert to text, Typed text, English. */
	private void typeLo() throws Exception {
		LanguagesScreenTest.install(screen.page, "1.0.0", "en_US");
		screen.lasso(125, 225, 60, 35);
		pick(R.id.edit);
		((DialogFragment) screen.page.getSupportFragmentManager().findFragmentByTag("PenDialogFrament")).getDialog().findViewById(R.id.conversion_button).performClick();
		GestureEditTest.pick(screen.page.getString(R.string.conversion_mixed));
		GestureEditTest.pick("English");
		selection.clearSelection();
	}

	/** "lo" typed and "to" written, both selected as words: a new thickness keeps both selected, each at its range. */
	@Test
	public void newThicknessOfTypedAndWrittenWordsKeepsBothSelected() throws Exception {
		typeLo();
		screen.lasso(122, 270, 80, 100);
		pick(R.id.selection_word);
		assertTrue(selection.scaleItems(2f));
		assertEquals(Arrays.asList("lo", "to"), texts(selection.getWordRange().words));
		assertEquals(2, selection.getWordRange().starts.size());
	}

	/** Each word of the page is drawn in its place, and no ink is drawn elsewhere. */
	void drawnWhereStored() throws Exception {
		Bitmap page = page().copy(Bitmap.Config.ARGB_8888, true);
		Paint blank = new Paint();
		blank.setColor(Color.WHITE);
		for (Object word : ink.getWords()) {
			RectF box = onScreen((IWord) word);
			assertTrue(((IWord) word).getText() + " at " + box, inkShown(box) > 0);
			box.inset(-3, -3);
			new Canvas(page).drawRect(box, blank);
		}
		assertEquals(0, WidgetDriver.pixels(page, 0xFF1A1A80));
	}

	/** Back to the pages grid and the page opened from it again, as the grid opens it: the page read back from storage. */
	void reopen() throws Exception {
		List<String> written = words();
		screen.page.onBackPressed();
		screen.opened.pause().stop().destroy();
		screen.opened = Robolectric.buildActivity(PageActivity.class, screen.page.getIntent()).setup();
		screen.page = screen.opened.get();
		screen.writing = (PageFragment) screen.page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		ink = screen.writing.getDocumentModelController();
		selection = ReflectionHelpers.getField(screen.writing, "actionDispatcher");
		PageToolsTest.waitFor(() -> words().equals(written));
		ScreensTest.readyRecognizer(ink);
		settle();
	}

	/**
	 * The middle, then the first word of "lo to lo" dropped at the end of "to lo" leave their line alone, and the lists
	 * read as the page shows them; undo of the first, then of a middle word of "to lo to lo" dropped on the first line
	 * draws each word back at its place, and redo and undo again agree.
	 */
	@Test
	public void middleAndFirstWordsDraggedOntoAnotherLineLeaveTheRestOfTheirLine() throws Exception {
		word(175, 200, true);
		word(250, 200, false);
		word(175, 300, false);
		longPress(200, 225);
		drag(200, 225, 225, 275, 250, 325);
		assertEquals(Arrays.asList("lo lo", "to lo to"), paragraphs());
		Bitmap moved = page();
		longPress(130, 225);
		drag(130, 225, 160, 300, 190, 375);
		assertEquals(Arrays.asList("lo", "to lo to lo"), paragraphs());
		Bitmap first = page();
		undo(R.id.undo);
		assertEquals(Arrays.asList("lo lo", "to lo to"), paragraphs());
		assertTrue(moved.sameAs(page()));
		undo(R.id.redo);
		assertTrue(first.sameAs(page()));
		longPress(200, 325);
		drag(200, 325, 200, 275, 200, 225);
		assertEquals(Arrays.asList("lo lo", "to to lo"), paragraphs());
		Bitmap middle = page();
		undo(R.id.undo);
		assertEquals(Arrays.asList("lo", "to lo to lo"), paragraphs());
		assertTrue(first.sameAs(page()));
		undo(R.id.redo);
		assertTrue(middle.sameAs(page()));
		undo(R.id.undo);
		assertTrue(first.sameAs(page()));
	}

	Bitmap page() throws Exception {
		return WidgetDriver.shot(screen.page.findViewById(R.id.recoView), "dragged-word");
	}

	@Test
	public void actionMenuAfterADragOffersWhatItOfferedBefore() throws Exception {
		word(175, 300, false);
		longPress(130, 225);
		Set<String> before = shown();
		drag(130, 225, 190, 275, 250, 325);
		assertEquals(before, shown());
	}

	List<String> paragraphs() {
		List<String> texts = new ArrayList<String>();
		for (Object paragraph : ink.getParagraphs()) texts.add(texts(((com.zensatro.msat.model.Paragraph) paragraph).getWords()).toString().replaceAll("[\\[\\],]", ""));
		return texts;
	}

	@Test
	public void handleOfAWordSelectionExtendsItOverTheNextWord() throws Exception {
		word(200, 200, false);
		longPress(130, 225);
		Object handles = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.page.findViewById(R.id.selection_view), "handler"), "handles");
		android.graphics.Rect end = ((android.graphics.drawable.Drawable) ReflectionHelpers.getField(handles, "endHandle")).getBounds();
		drag(end.centerX(), end.centerY(), end.centerX() + 40, end.centerY(), end.centerX() + 80, end.centerY() - 20);
		assertEquals(Arrays.asList("lo", "lo"), texts(selection.getWordRange().words));
		// down onto the next line (paragraph): the selection runs on over its word
		longPress(250, 100);
		longPress(130, 225);
		handles = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.page.findViewById(R.id.selection_view), "handler"), "handles");
		end = ((android.graphics.drawable.Drawable) ReflectionHelpers.getField(handles, "endHandle")).getBounds();
		drag(end.centerX(), end.centerY(), end.centerX(), end.centerY() + 40, end.centerX(), end.centerY() + 100);
		assertEquals(Arrays.asList("lo", "lo", "to"), texts(selection.getWordRange().words));
	}

	List<String> texts(List words) {
		List<String> texts = new ArrayList<String>();
		for (Object word : words) texts.add(((IWord) word).getText());
		return texts;
	}

	@Test
	public void cutOfAWordSelectionTakesTheWordOffInOneUndoStep() throws Exception {
		longPress(130, 225);
		pick(R.id.insert_view);
		assertEquals(Arrays.asList("to"), words());
		assertEquals(4, ink.getItems().size());
		undo(R.id.undo);
		assertEquals(7, ink.getItems().size());
		assertEquals(new HashSet<String>(Arrays.asList("lo", "to")), new HashSet<String>(words()));
	}

	/** Pasted over its original, the copied word floats until dropped on free space, where it is added for good. */
	@Test
	public void copiedWordPastedAndDroppedIsAddedToThePage() throws Exception {
		longPress(130, 225);
		pick(R.id.insert_copy);
		longPress(130, 225);
		pick(R.id.insert_paste);
		assertEquals(7, ink.getItems().size());
		drag(130, 225, 130, 300, 130, 375, 130, 450);
		selection.clearSelection();
		settle();
		assertEquals(Arrays.asList("lo", "to", "lo"), paragraphs());
		assertEquals(10, ink.getItems().size());
	}

	@Test
	public void toDrawingsTurnsTheSelectedWordIntoDrawingsInItsPlace() throws Exception {
		longPress(130, 225);
		List<RectF> strokes = new ArrayList<RectF>();
		for (Object stroke : selection.getInkStrokes()) strokes.add(((AbstractItemWrapper) stroke).getBounds());
		pick(R.id.format_bold);
		assertEquals(Arrays.asList("to"), words());
		List<RectF> drawings = new ArrayList<RectF>();
		for (Object item : ink.getItems()) {
			if (((AbstractItemWrapper) item).isDrawing()) drawings.add(((AbstractItemWrapper) item).getBounds());
		}
		assertEquals(strokes, drawings);
	}

	/**
	 * On "lo to lo" and "to lo", the eraser across the first "to" cuts its strokes and what is left
	 * is read again; a zig-zag over the first "lo" takes the word off whole. Each time one undo
	 * brings the word back whole, on the screen too, with the steps before it kept, redo erases it
	 * again and undo brings it back once more: on the page as written, then on the page reopened.
	 */
	@Test
	public void eraserCutsOrTakesARecognisedWordAndUndoRedoTakeItBackAndAgain() throws Exception {
		word(175, 200, true);
		word(250, 200, false);
		word(175, 300, false);
		List<String> written = words();
		for (int opened = 0; opened < 2; opened++) {
			if (opened == 1) reopen();
			PageToolsTest.tap(screen.page.findViewById(R.id.erasepenID));
			erase(shown("to"), 15, 167, 212, 192, 211, 217, 210);
			erase(shown("lo"), 12, 95, 200, 150, 205, 95, 210, 150, 215, 95, 220, 150, 225, 95, 230, 150, 235, 95, 240);
			assertEquals(written, words());
		}
		// "ol" cut across its bar reads back as the same word in the same place, and is undone and redone all the same
		PageToolsTest.tap(screen.page.findViewById(R.id.recopenID));
		screen.pen(71, 200, 68, 220, 65, 240);
		loop(40, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		PageToolsTest.tap(screen.page.findViewById(R.id.erasepenID));
		erase(shown("ol"), 18, 62, 218, 68, 218, 74, 217, 80, 217, 86, 216, 92, 216, 98, 215);
		// the word Undo brought back is the one the page holds: a long press selects it and its drag is undone
		PageToolsTest.tap(screen.page.findViewById(R.id.recopenID));
		RectF ol = shown("ol");
		longPress(63, 220);
		assertEquals(Arrays.asList("ol"), texts(selection.getWordRange().words));
		drag(63, 220, 103, 245, 143, 270, 183, 295, 223, 320, 263, 320);
		assertTrue(shown("ol").top > ol.bottom);
		undo(R.id.undo);
		assertEquals(ol, shown("ol"));
	}

	/**
	 * On "lo to lo" and "to lo", the cut across the first "to" and, before its pieces are read again, a cut across the
	 * second line's "to", a zig-zag over the second line's "lo" or the first line's last, both zig-zags, or a stroke over
	 * blank paper end as they do a second apart, and Undo and Redo go through the same steps: one an erase that changed
	 * the page.
	 */
	@Test
	public void twoErasesInQuickSuccessionEndAsTheyDoASecondApart() throws Exception {
		word(175, 200, true);
		word(250, 200, false);
		word(175, 300, false);
		PageToolsTest.tap(screen.page.findViewById(R.id.erasepenID));
		float[] cut = {92, 312, 117, 311, 142, 310};
		float[] zigzag = {170, 300, 225, 305, 170, 310, 225, 315, 170, 320, 225, 325, 170, 330, 225, 335, 170, 340};
		float[] last = {245, 200, 300, 205, 245, 210, 300, 215, 245, 220, 300, 225, 245, 230, 300, 235, 245, 240};
		for (float[][] erases : new float[][][] {{cut}, {zigzag}, {last}, {zigzag, last}}) {
			List<String> apart = cutThen(1000, erases);
			assertEquals(1 + erases.length, apart.size());
			assertEquals(apart, cutThen(0, erases));
			assertEquals(apart, cutThen(200, erases));
		}
		float[] blank = {100, 100, 150, 105, 200, 100};
		List<String> apart = cutThen(1000, blank);
		assertEquals(1, apart.size());
		assertEquals(apart, cutThen(200, blank));
	}

	/**
	 * The cut across the first "to", the other erases each after the gap, then Undo back to the written words and Redo:
	 * the words, items and ink on the screen of each step, latest first, Undo leaving the page as written.
	 */
	List<String> cutThen(long gap, float[]... erases) throws Exception {
		List<String> written = words(), steps = new ArrayList<String>();
		drag(167, 212, 192, 211, 217, 210);
		for (float[] erase : erases) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(gap));
			drag(erase.clone());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		for (; !words().equals(written) && steps.size() < 4; undo(R.id.undo)) steps.add(step());
		assertEquals(14, ink.getItems().size());
		for (int i = steps.size() - 1; i >= 0; i--) {
			undo(R.id.redo);
			assertEquals(steps.get(i), step());
		}
		for (int i = 0; i < steps.size(); i++) undo(R.id.undo);
		assertEquals(written, words());
		return steps;
	}

	String step() throws Exception {
		return words() + " " + new java.util.TreeSet<String>(paragraphs()) + " " + ink.getItems().size() + " " + WidgetDriver.pixels(page(), 0xFF1A1A80);
	}

	/** The eraser through the given points over the word shown in the box leaves the given number of items. */
	void erase(RectF word, int items, float... xy) throws Exception {
		List<String> written = words();
		int drawn = inkShown(word), before = ink.getItems().size();
		for (int i = 0; i < 2; i++) {
			if (i == 0) drag(xy.clone());
			else undo(R.id.redo);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			settle();
			assertEquals(items, ink.getItems().size());
			assertTrue(inkShown(word) + " of " + drawn, inkShown(word) < drawn);
			undo(R.id.undo);
			assertEquals(written, words());
			assertEquals(before, ink.getItems().size());
			assertEquals(drawn, inkShown(word));
		}
	}

	/** The ink pixels the page screen shows in the given box. */
	int inkShown(RectF box) throws Exception {
		Bitmap page = WidgetDriver.shot(screen.page.findViewById(R.id.recoView), "erased-word");
		return WidgetDriver.pixels(Bitmap.createBitmap(page, (int) box.left, (int) box.top, (int) box.width(), (int) box.height()), 0xFF1A1A80);
	}
}
