/*
 * Robolectric tests of SmartPage driven through a page manager. setUp creates the manager, records
 * the page listener's enabled flag in recognizing and each erase range in erased, makes the page
 * its own store, loads en_US and drains the looper. Tests that need recognition call activate(),
 * which hands a successful task result to the engine's recognizerWrapper by reflection and then
 * checks that the listener saw true. word() draws a "lo" as a vertical bar and a closed circle,
 * and stroke() advances the shared time field so each stroke gets distinct, rising times. After
 * each page change, idle() lets recognition results post before the assertions read words, lines
 * or listener events.
 */
package com.zensatro.snt.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.zensatro.notesmobile.ByteTable;
import com.zensatro.snt.IPageManager;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.PageManagerFactory;
import com.zensatro.snt.PageStateListener;
import com.zensatro.snt.WordEventListener;
import com.zensatro.snt.WordRange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Pages as the document model drives them: a page manager with its engine, configured through
 * loadPage with the app's activation key (refused by the engine stand-in), strokes written on the
 * page, recognized words reported to the page's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartPageManagerTest {

	private IPageManager manager;
	private SmartPage page;
	/**
	 * A Boolean, so null means onPageChanged has not been called yet; after setUp it holds false,
	 * as the first test asserts.
	 */
	private Boolean recognizing;
	private final List<WordRange> erased = new ArrayList<>();
	/**
	 * Base time for strokes; stroke() adds 100 before each one, so the first stroke runs from 1100
	 * to 1150 and the next from 1200 to 1250.
	 */
	private long time = 1000;

	@Before
	public void openPage() {
		// the configuration task runs at once; its result comes back on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		manager = PageManagerFactory.createPageManager(true);
		manager.addPageListener(new PageStateListener() {
			public void onPageChanged(IPageManager source, boolean enabled) { recognizing = enabled; }
			public void onPageLoaded(IPageManager source) {}
		});
		manager.addWordListener(new Words() {
			@Override public void onWordErase(IPageManager source, List strokes, WordRange range) { erased.add(range); }
		});
		page = (SmartPage) manager.getStrokes();
		manager.setPageStore(page);
		manager.loadPage("en_US", new String[0], null, ByteTable.table, 160, 850);
		idle();
	}

	@Test
	public void refusedActivationLeavesRecognitionStopped() {
		// The listener reported false after loading, so recognition is off.
		assertEquals(Boolean.FALSE, recognizing);
		page.setStrokes(word(10));
		idle();
		// With recognition off, the strokes are taken but no words are produced.
		assertEquals(0, page.getWordCollection().size());
	}

	@Test
	public void writtenStrokesComeBackAsWordsOnLines() {
		activate();
		page.setStrokes(word(10));
		page.setStrokes(word(200));
		page.setStrokes(word(10, 100));
		idle();
		assertEquals(2, page.getLines().size());
		assertEquals(List.of("lo", "lo"), texts(page.getLineWords(0)));
		assertEquals(List.of("lo"), texts(page.getLineWords(1)));
	}

	@Test
	public void erasingAStrokeRecognizesTheRestAgain() {
		activate();
		List strokes = word(10);
		// A copy is passed so the test keeps its own list and can pick stroke 1, the loop, for
		// removal.
		page.setStrokes(new ArrayList(strokes));
		idle();
		page.removeStroke((IStroke) strokes.get(1));
		idle();
		// Only the bar is left, recognized again as "l".
		assertEquals(List.of("l"), texts(page.getWords()));
	}

	@Test
	public void scratchingOutAWordErasesIt() {
		activate();
		page.setStrokes(word(10));
		page.setStrokes(word(200));
		idle();
		// A zigzag running from x 195 to 240 over y 15 to 25 lies across the second word, whose
		// bar is at x 200 and whose loop spans x 215 to 245.
		page.addStroke(stroke(new float[] {195, 240, 195, 240, 195, 240}, new float[] {15, 17, 19, 21, 23, 25}));
		idle();
		assertEquals(List.of("lo"), texts(((WordRange) erased.get(0)).words));
		assertEquals(List.of("lo"), texts(page.getWords()));
		// The two strokes of the first word remain; neither the erased word's strokes nor the
		// zigzag stay on the page.
		assertEquals(2, page.getStrokes().size());
	}

	@Test
	public void barsAcrossALineInsertJoinOrBreakAtTheWord() {
		final List<String> edits = new ArrayList<>();
		manager.addWordListener(new Words() {
			@Override public void onWordInsert(IPageManager p, List s, float x, IWord w, int i) { edits.add("insert " + w.getText() + " " + i); }
			@Override public void onWordJoin(IPageManager p, List s, float x, IWord w, int i) { edits.add("join " + w.getText() + " " + i); }
			@Override public void onWordReturn(IPageManager p, List s, float x, IWord w, int i) { edits.add("return " + w.getText() + " " + i); }
		});
		activate();
		page.setStrokes(word(10));
		page.setStrokes(word(200));
		idle();
		// Three bars: the first drawn downward at x 35, the second upward at x 120 between the
		// words, and the third down at x 250 and then left to x 200 along y 60.
		page.addStroke(stroke(new float[] {35, 35, 35}, new float[] {-20, 20, 60}));
		idle();
		page.addStroke(stroke(new float[] {120, 120, 120}, new float[] {60, 20, -20}));
		idle();
		page.addStroke(stroke(new float[] {250, 250, 225, 200}, new float[] {-20, 60, 60, 60}));
		idle();
		// The events must arrive in exactly this order, one per bar, with the word and index each
		// passes.
		assertEquals(List.of("insert lo 1", "join lo 2", "return lo 2"), edits);
		// The gestures add no words and remove none.
		assertEquals(List.of("lo", "lo"), texts(page.getWords()));
	}

	@Test
	public void strokesGivenAgainAreNotAddedTwice() {
		activate();
		List strokes = word(10);
		page.setStrokes(new ArrayList(strokes.subList(1, 2)));
		page.setStrokes(new ArrayList(strokes));
		idle();
		assertEquals(1, page.getStrokes().size());
	}

	@Test
	public void pageSavesToBytesAndLoadsBack() throws Exception {
		byte[] bytes = twoWordsSaved();

		// getStrokes gives the page used as the store; reading the bytes back must restore both
		// words and their four strokes, two per word.
		SmartPage loaded = (SmartPage) manager.getStrokes();
		manager.setPageStore(loaded);
		loaded.readFrom(new ByteArrayInputStream(bytes));
		idle();
		assertEquals(List.of("lo", "lo"), texts(loaded.getWords()));
		assertEquals(4, loaded.getStrokes().size());
	}

	@Test
	public void aPageReadBeforeTheSessionStartsKeepsItsWords() throws Exception {
		byte[] bytes = twoWordsSaved();

		// setUp runs again to get a fresh manager and page with recognition off; the page is read
		// and a selection is made before activation, and the saved words must still be there
		// afterwards.
		openPage();
		page.readFrom(new ByteArrayInputStream(bytes));
		manager.selectAt(0, 0, 0);
		activate();
		assertEquals(List.of("lo", "lo"), texts(page.getWords()));
	}

	@Test
	public void wordsAndStrokesSurviveAParcel() {
		activate();
		page.setStrokes(word(10));
		idle();
		IWord word = (IWord) page.getWords().get(0);
		// Child 1 is the loop, the second stroke that word() adds.
		IStroke stroke = (IStroke) word.getChildren().get(1);
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(word, 0);
		parcel.writeParcelable(stroke, 0);
		// The parcel is rewound so the reads start at the first written object and come back in
		// write order.
		parcel.setDataPosition(0);
		IWord word2 = parcel.readParcelable(IWord.class.getClassLoader());
		IStroke stroke2 = parcel.readParcelable(IStroke.class.getClassLoader());
		assertEquals("lo", word2.getText());
		assertEquals(2, word2.getChildren().size());
		assertTrue(java.util.Arrays.equals(stroke.getXs(), stroke2.getXs()));
		// a restored word is written again, as a saved state is more than once
		parcel.writeParcelable(word2, 0);
		parcel.writeParcelable(word2, 0);
	}

	/** An active page with "lo" written twice, saved. */
	private byte[] twoWordsSaved() throws Exception {
		activate();
		page.setStrokes(word(10));
		page.setStrokes(word(200));
		idle();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		page.writeTo(bytes);
		return bytes.toByteArray();
	}

	/** The test's own call: the recognizer as a successful activation leaves it. */
	private void activate() {
		// The SmartPageManager cast exposes getEngine directly; the wrapper field is still read by
		// reflection.
		Object wrapper = ReflectionHelpers.getField(((SmartPageManager) manager).getEngine(), "recognizerWrapper");
		ReflectionHelpers.callInstanceMethod(wrapper, "onTaskResult", ClassParameter.from(boolean.class, true));
		idle();
		assertEquals(Boolean.TRUE, recognizing);
	}

	private static void idle() {
		// Three simulated seconds, longer than the one second the other test class uses.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** "lo" at x: a bar and a loop, 40 high, on a line at y. */
	private List word(float x, float y) {
		List strokes = new ArrayList();
		// The bar goes from y to y + 40 through a midpoint.
		strokes.add(stroke(new float[] {x, x, x}, new float[] {y, y + 20, y + 40}));
		// 13 points at 30-degree steps cover 0 to 360 degrees, so the circle ends on its start
		// point; centre (x + 30, y + 25) and radius 15 give x + 15 to x + 45 and y + 10 to y + 40,
		// for example x 25 to 55 when x is 10.
		float[] xs = new float[13], ys = new float[13];
		for (int i = 0; i < 13; i++) {
			xs[i] = x + 30 + 15 * (float) Math.cos(i * Math.PI / 6);
			ys[i] = y + 25 + 15 * (float) Math.sin(i * Math.PI / 6);
		}
		strokes.add(stroke(xs, ys));
		return strokes;
	}

	private List word(float x) {
		return word(x, 0);
	}

	private IStroke stroke(float[] xs, float[] ys) {
		time += 100;
		return manager.getStrokeFactory().createStroke(xs, ys, time, time + 50, null, IStroke.StrokeType.RECOGNITION_STROKE);
	}

	private static List<String> texts(List words) {
		List<String> texts = new ArrayList<>();
		for (Object word : words) texts.add(((IWord) word).getText());
		return texts;
	}

	/**
	 * Empty implementations of every WordEventListener callback, so each test overrides only the
	 * ones it watches.
	 */
	private static class Words implements WordEventListener {
		public void onWordRange(IPageManager p, WordRange r) {}
		public void onStrokesAt(IPageManager p, List s, float x, float y) {}
		public void onWordInsert(IPageManager p, List s, float x, IWord w, int i) {}
		public void onWordErase(IPageManager p, List s, WordRange r) {}
		public void onWordJoin(IPageManager p, List s, float x, IWord w, int i) {}
		public void onWordSelect(IPageManager p, List s, WordRange r) {}
		public void onWordReturn(IPageManager p, List s, float x, IWord w, int i) {}
		public void onWordUnderline(IPageManager p, List s, WordRange r) {}
	}
}
