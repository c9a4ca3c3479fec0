package com.zensatro.notesmobile.controller.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;

import com.zensatro.inkwidget.InkPoint;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.controller.document.ListChangeListener;
import com.zensatro.msat.controller.document.ListPairListener;
import com.zensatro.msat.controller.document.PageEventDispatcher;
import com.zensatro.msat.controller.document.PenDispatcher;
import com.zensatro.msat.controller.document.RecognitionEndListener;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.page.PageTransformImpl;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.ByteTable;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.TextStyle;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoManager;
import com.zensatro.notesmobile.widget.page.state.PersistantSessionStateController;
import com.zensatro.notesmobile.controller.ClipboardController;
import com.zensatro.notesmobile.controller.ConversionController;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.PenStateDispatcher;
import com.zensatro.notesmobile.controller.selection.DoneListener;
import com.zensatro.notesmobile.controller.selection.SelectionController;
import com.zensatro.notesmobile.widget.page.paper.GridPage;
import com.zensatro.snt.IWord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Handwriting on a page with the paragraph layout hub attached as the page view attaches it: pen
 * sessions end with recognized words put into paragraphs and laid out, an erase gesture reflows
 * the line, and each step is undone and redone. The engine starts behind the activation check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditRecorderTest {

	private SimpleDocumentModel page;
	private PenDispatcher pen;
	private PenStateDispatcher session;
	private EditRecorder recorder;
	private UndoRedoManager undo;
	private long time = 1000;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		page = new SimpleDocumentModel(RuntimeEnvironment.getApplication(), true);
		page.setSize(5080, 7000);
		PageEventDispatcher events = new PageEventDispatcher(page.getPageManager());
		events.addListPairListener((ListPairListener) page);
		events.addRecognitionEndListener((RecognitionEndListener) page);
		events.addListChangeListener((ListChangeListener) page);
		recorder = new EditRecorder(RuntimeEnvironment.getApplication(), page, ParagraphObserver.create(RuntimeEnvironment.getApplication()));
		recorder.start();
		recorder.setGrid(new GridPage(RuntimeEnvironment.getApplication(), 1, 5080, 7000));
		events.addWordAddListener(recorder);
		events.addWordRemoveListener(recorder);
		events.addShapeListener(recorder);
		events.addStrokeListener(recorder);
		undo = new UndoRedoManager(RuntimeEnvironment.getApplication(), page);
		PersistantSessionStateController sessions = PersistantSessionStateController.getInstance();
		sessions.removeListeners();
		sessions.addListener(undo);
		PageHeader header = new PageHeader(new NotebookHeader("Notes", 0, false, 1, 0), 0);
		header.setId(7);
		sessions.pageLoading(header);
		undo.pageLoading(header);
		recorder.setUndoRedoManager(undo);
		undo.addCallback(recorder);
		session = new PenStateDispatcher();
		session.addSessionListener(recorder);
		pen = new PenDispatcher();
		pen.setContext(page);
		pen.setStrokeFactory(page.getItemFactory());
		TextStyle style = new TextStyle();
		pen.onPenModeChanged(PenMode.RECOPEN, style);
		pen.onLanguageChanged("en_US");
		page.getPageManager().loadPage("en_US", new String[0], null, ByteTable.table, 160, 850);
		idle();
		Object wrapper = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(page.getPageManager(), "getEngine"), "recognizerWrapper");
		ReflectionHelpers.callInstanceMethod(wrapper, "onTaskResult", ClassParameter.from(boolean.class, true));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private void stroke(float[] xs, float[] ys) {
		List points = new ArrayList();
		Path path = new Path();
		path.moveTo(xs[0], ys[0]);
		for (int i = 0; i < xs.length; i++) {
			points.add(new InkPoint(xs[i], ys[i], 1f, time));
			time += 10;
			path.lineTo(xs[i], ys[i]);
		}
		time += 100;
		session.onStart();
		pen.onStrokeComplete(path, points, 2f);
		session.onStrokeCommit();
	}

	/** "lo" at x on the line at y: a bar and a loop, 40 high. */
	private void word(float x, float y) {
		stroke(new float[] {x + 6, x + 3, x}, new float[] {y, y + 20, y + 40});
		float[] xs = new float[13], ys = new float[13];
		for (int i = 0; i < 13; i++) {
			xs[i] = x + 30 + 15 * (float) Math.cos(i * Math.PI / 6);
			ys[i] = y + 25 + 15 * (float) Math.sin(i * Math.PI / 6);
		}
		stroke(xs, ys);
		idle();
		session.onStart();
		session.onStrokeCommit();
	}

	private List<RectF> paragraphWords(int paragraph) {
		List<RectF> bounds = new ArrayList<RectF>();
		for (Object word : ((Paragraph) page.getParagraphs().get(paragraph)).getWords()) bounds.add(((IWord) word).getBounds());
		return bounds;
	}

	@Test
	public void writtenWordsAreLaidOutInOneParagraph() {
		word(100, 200);
		word(200, 200);
		word(120, 240);

		assertEquals(1, page.getParagraphs().size());
		// the second word keeps its space after the first on its line, the next line starts at the paragraph's left
		assertEquals(Arrays.asList(new RectF(100, 200, 145, 240), new RectF(200, 200, 245, 240), new RectF(100, 240, 145, 280)),
				paragraphWords(0));
	}

	@Test
	public void scratchedOutWordLeavesTheNextInItsPlaceAndUndoBringsItBack() {
		word(100, 200);
		word(150, 200);
		word(200, 200);
		RectF middle = paragraphWords(0).get(1);
		float l = middle.left - 5, r = middle.right - 5;
		stroke(new float[] {l, r, l, r, l, r}, new float[] {215, 217, 219, 221, 223, 225});
		idle();
		session.onStart();
		session.onStrokeCommit();

		assertEquals(Arrays.asList(new RectF(100, 200, 145, 240), new RectF(200, 200, 245, 240)), paragraphWords(0));
		assertEquals(2, page.getWords().size());
		undo.undo();
		assertEquals(3, paragraphWords(0).size());
		undo.redo();
		assertEquals(2, paragraphWords(0).size());
	}

	/** A scratch over the bars of two words, one above the other, leaves both loops. */
	@Test
	public void scratchOverTheBarsOfTwoWordsLeavesBothLoops() {
		word(100, 200);
		word(100, 240);
		stroke(new float[] {96, 118, 96, 118, 96, 118}, new float[] {225, 229, 233, 237, 241, 245});
		idle();
		session.onStart();
		session.onStrokeCommit();

		List<String> texts = new ArrayList<String>();
		for (Object word : page.getWords()) texts.add(((IWord) word).getText());
		assertEquals(Arrays.asList("o", "o"), texts);
	}

	/** A straight bar drawn across a line from one height to the other. */
	private void bar(float x, float from, float to) {
		stroke(new float[] {x, x, x}, new float[] {from, (from + to) / 2, to});
		idle();
		session.onStart();
		session.onStrokeCommit();
	}

	/**
	 * An insert bar drawn down through a word splits it there and moves its right part and the
	 * rest of the line along; a join bar drawn up in that space closes the line up again.
	 */
	@Test
	public void insertBarOpensASpaceInAWordAndJoinBarClosesIt() {
		word(100, 200);
		word(200, 200);

		bar(120, 170, 270);
		assertEquals(Arrays.asList(new RectF(100, 200, 106, 240), new RectF(124, 210, 154, 240), new RectF(209, 200, 254, 240)),
				paragraphWords(0));
		bar(115, 270, 170);
		assertEquals(Arrays.asList(new RectF(100, 200, 106, 240), new RectF(106, 210, 136, 240), new RectF(191, 200, 236, 240)),
				paragraphWords(0));
	}

	/** A selection controller with the conversion joined as the page fragment joins them. */
	private SelectionController selectionWithConversion() {
		ConversionController conversion = new ConversionController(RuntimeEnvironment.getApplication(), page);
		GridPage grid = new GridPage(RuntimeEnvironment.getApplication(), 1, 5080, 7000);
		conversion.onGridParamChanged(grid);
		conversion.onFontChanged("serif", Typeface.SERIF);
		SelectionController selection = new SelectionController(RuntimeEnvironment.getApplication(), page, undo,
				new ClipboardController(RuntimeEnvironment.getApplication(), page.getItemFactory()), conversion,
				new PenSettingsController(RuntimeEnvironment.getApplication(), null, null));
		selection.setEditRecorder(recorder);
		selection.onGridParamChanged(grid);
		selection.onPageToScreenTransformChanged(new PageTransformImpl());
		selection.addDoneListener(new DoneListener() {
			public void onDone() { undo.recordChange(page); }
		});
		return selection;
	}

	/**
	 * Handwritten words converted to font text in their own language: they are typeset, laid out
	 * side by side on one line from the grid's left snap, and the conversion is undone as one step
	 * once the selection closes.
	 */
	@Test
	public void wordsConvertedToFontAreTypesetOnTheLineAndUndone() {
		word(100, 200);
		word(200, 200);
		List before = new ArrayList(page.getWords());
		SelectionController selection = selectionWithConversion();

		selection.selectByType(32);
		selection.convertTo("en_US", ConversionController.TypeConversion.FONT);
		idle();

		List<RectF> words = paragraphWords(0);
		assertEquals(2, words.size());
		for (Object word : page.getWords()) assertTrue(InkWords.isTypeset((IWord) word));
		assertEquals(120, words.get(0).left, 0.01f);
		assertEquals(InkWords.getWord((IWord) page.getWords().get(1)).asTypeset().getSize(), words.get(1).left - words.get(0).right, 0.5f);
		assertEquals(words.get(0).top, words.get(1).top, 0);
		selection.clearSelection();
		undo.undo();
		assertEquals(before, page.getWords());
	}

	/**
	 * Converting words in another language configures a conversion engine with the app's key: the
	 * engine refuses the activation, so the conversion is cancelled, the selection closes and the
	 * words stay as written.
	 */
	@Test
	public void conversionIsCancelledWhenItsEngineRefusesActivation() {
		word(100, 200);
		word(200, 200);
		List before = new ArrayList(page.getWords());
		SelectionController selection = selectionWithConversion();

		selection.selectByType(32);
		selection.convertTo("fr_FR", ConversionController.TypeConversion.FONT);
		idle();

		assertFalse(selection.hasStrategy());
		assertEquals(before, page.getWords());
		assertEquals(2, paragraphWords(0).size());
	}

	/** A cancelled conversion saved with the page screen's state is not started again on restore. */
	@Test
	public void cancelledConversionIsNotRestartedFromSavedState() {
		word(100, 200);
		SelectionController selection = selectionWithConversion();
		selection.selectByType(32);
		selection.convertTo("fr_FR", ConversionController.TypeConversion.FONT);
		idle();

		ConversionController conversion = ReflectionHelpers.getField(selection, "conversionController");
		Bundle state = new Bundle();
		conversion.saveState(state);
		conversion.restoreState(state);
		idle();
		assertEquals(1, paragraphWords(0).size());
	}
}
