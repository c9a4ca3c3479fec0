/*
 * Tests, under Robolectric, that the page manager's word factory turns text into typeset words
 * with per-character boxes, that a page writes its recognition state to an ITF file, and that
 * ExplicitSpaces keeps or drops per-word space counts as fields change. setUp builds a manager,
 * makes its strokes collection the page store, loads the en_US configuration and drains the main
 * looper, so each test starts on a loaded page. AsyncTask bodies run inline through the overridden
 * executor, but their results still post to the main looper, so idle() must follow any step that
 * sets recognition going.
 */
package com.zensatro.snt.hwr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.Rect;
import com.evtatec.atk.styluscore.VoTimeStamp;
import com.zensatro.notesmobile.ByteTable;
import com.zensatro.snt.IPageManager;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.PageManagerFactory;
import com.zensatro.snt.PageStrokes;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J8, J11: the page manager's word factory typesets text; a page dumps the engine state to ITF. */
@RunWith(RobolectricTestRunner.class)
public class TypesetAndItfTest {

	IPageManager manager;
	PageStrokes page;

	@Before
	public void setUp() {
		// With AsyncTask bodies run on the calling thread, configuration work finishes at once;
		// only the posted results wait for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		manager = PageManagerFactory.createPageManager(true);
		page = manager.getStrokes();
		manager.setPageStore(page);
		manager.loadPage("en_US", new String[0], new String[0], ByteTable.table, 160f, 850);
		idle();
	}

	/**
	 * Advances the paused main looper by one simulated second, running posted callbacks, including
	 * delayed ones due within that second.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	IStroke stroke(float... xy) {
		// Takes flat x,y pairs: (10, 10, 10, 40) gives xs {10, 10} and ys {10, 40}; a trailing odd
		// value is dropped because length / 2 rounds down.
		float[] xs = new float[xy.length / 2], ys = new float[xy.length / 2];
		for (int i = 0; i < xs.length; i++) { xs[i] = xy[2 * i]; ys[i] = xy[2 * i + 1]; }
		// Every stroke gets the same times, 1000 to 1100, so these strokes cannot be told apart by
		// time.
		return manager.getStrokeFactory().createStroke(xs, ys, 1000, 1100, null, IStroke.StrokeType.RECOGNITION_STROKE);
	}

	@Test
	public void textBecomesTypesetWordsInCharacterBoxes() {
		// "ab cd" laid out from origin (10, 50) splits at the space into two words.
		List created = manager.getWordFactory().createWords("ab cd", "en_US", 10, 50, null);
		assertEquals(2, created.size());
		IWord ab = (IWord) created.get(0), cd = (IWord) created.get(1);
		assertEquals("ab", ab.getText());
		assertEquals("cd", cd.getText());
		assertEquals(IWord.WordType.TYPESET, ab.getWordType());
		// The first word must start at or right of x 10, and the second must start where the first
		// ends or further right.
		assertTrue(ab.getBounds().left >= 10 && cd.getBounds().left >= ab.getBounds().right);
		// Half a unit of overlap between neighbouring character boxes is tolerated.
		assertTrue(ab.getCharBounds(1).left >= ab.getCharBounds(0).right - 0.5f);
	}

	@Test
	public void eachCreatedWordGetsTheBoxesOfItsOwnCharacters() {
		// "bc" laid out from the whole text "a bc" took the boxes of "a" and of the space
		IWord bc = (IWord) manager.getWordFactory().createWords("a bc", "en_US", 10, 50, null).get(1);
		assertEquals("bc", bc.getText());
		assertTrue(bc.getCharBounds(1).left >= bc.getCharBounds(0).right - 0.5f);
	}

	@Test
	public void pageTextWritesTheEngineStateToAnItfFile() throws Exception {
		// the test's own call: the recognizer as a successful activation leaves it
		Object wrapper = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(manager, "getEngine"), "recognizerWrapper");
		ReflectionHelpers.callInstanceMethod(wrapper, "onTaskResult", ClassParameter.from(boolean.class, true));
		// "lo": a bar and a loop; then "t": a bar crossed by a dash
		page.addStroke(stroke(10, 10, 10, 40));
		page.addStroke(stroke(18, 30, 26, 25, 34, 30, 34, 35, 26, 40, 18, 35, 18, 31));
		page.addStroke(stroke(70, 10, 70, 40));
		page.addStroke(stroke(62, 20, 78, 20));
		// Lets recognition of the four strokes post its results before the page is written out.
		idle();
		File itf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "itf/page.itf");
		page.writeItf(itf.getPath());
		String text = new String(Files.readAllBytes(itf.toPath()));
		// Only the presence of the locale and both word lines is checked, not their order; the
		// file text is the failure message.
		assertTrue(text, text.contains("locale en_US") && text.contains("word lo") && text.contains("word t"));
	}

	@Test
	public void aSpaceWhoseWordLeftTheFieldIsDroppedWithIt() {
		List<InkItem> boxes = new ArrayList<InkItem>();
		// Five character boxes, each 8 wide, at x 0, 10, 20, 30 and 40, stamped 1000 to 1004, one
		// per character of "ab cd".
		for (int i = 0; i < 5; i++) boxes.add(InkItem.createCharBox(new Rect(10 * i, 0, 8, 10), new VoTimeStamp(1000L + i)));
		InkField both = InkField.fromItemList(boxes, "ab cd");
		List words = both.segments();
		ExplicitSpaces spaces = new ExplicitSpaces();
		// Segment 0 gets a count of 0 and segment 2 a count of 3; segment 1, between them, gets
		// none.
		spaces.setSpaceAt(Collections.singletonList(words.get(0)), 0);
		spaces.setSpaceAt(Collections.singletonList(words.get(2)), 3);
		// "cd" is gone from the next field, and with it its three spaces
		spaces.applyTo(InkField.fromItemList(boxes.subList(0, 2), "ab"), new ArrayList());
		// The second field holds only the first two boxes, so the entry for segment 2 finds no
		// word there and is dropped; applying to the full field afterwards yields plain "ab cd".
		assertEquals("ab cd", spaces.applyTo(both, new ArrayList()).selectedLabel());
	}

	@Test
	public void aWordsSpaceSetAgainTakesTheNewCount() {
		List<InkItem> boxes = new ArrayList<InkItem>();
		for (int i = 0; i < 5; i++) boxes.add(InkItem.createCharBox(new Rect(10 * i, 0, 8, 10), new VoTimeStamp(1000L + i)));
		InkField field = InkField.fromItemList(boxes, "ab cd");
		ExplicitSpaces spaces = new ExplicitSpaces();
		// The first count of 3 is set on segment 2.
		spaces.setSpaceAt(Collections.singletonList(field.segments().get(2)), 3);
		// the word is taken off and put back with one space, as a page edit does
		spaces.removeFor(Collections.singletonList(field.segments().get(2)));
		spaces.setSpaceAt(Collections.singletonList(field.segments().get(2)), 1);
		// A single space in the label shows that the later count of 1 replaced the removed count
		// of 3.
		assertEquals("ab cd", spaces.applyTo(field, new ArrayList()).selectedLabel());
	}
}
