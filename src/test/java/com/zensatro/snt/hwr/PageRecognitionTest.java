package com.zensatro.snt.hwr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zensatro.notesmobile.ByteTable;
import com.zensatro.snt.IPageManager;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.PageManagerFactory;
import com.zensatro.snt.PageStateListener;
import com.zensatro.snt.PageStrokes;
import com.zensatro.snt.WordEventListener;
import com.zensatro.snt.WordRange;

import android.os.Parcel;

import com.zensatro.snt.impl.SmartStroke;
import com.zensatro.snt.impl.SmartWord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J2-J8, J11: the page manager configures the engine, recognizes, edits, saves, typesets and dumps a page. */
@RunWith(RobolectricTestRunner.class)
public class PageRecognitionTest {

	IPageManager manager;
	PageStrokes page;
	final List<Boolean> enabled = new ArrayList<>();

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		manager = PageManagerFactory.createPageManager(true);
		manager.addPageListener(new PageStateListener() {
			public void onPageLoaded(IPageManager m) {}
			public void onPageChanged(IPageManager m, boolean on) { enabled.add(on); }
		});
		page = manager.getStrokes();
		manager.setPageStore(page);
		manager.loadPage("en_US", new String[] {"en_US-ak-cur.res"}, new String[0], ByteTable.table, 160f, 850);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** What a successful activation would do: the configuration task reports success. */
	static void activate(IPageManager manager) throws Exception {
		Method engine = manager.getClass().getDeclaredMethod("getEngine");
		engine.setAccessible(true);
		java.lang.reflect.Field wrapper = RecognitionController.class.getDeclaredField("recognizerWrapper");
		wrapper.setAccessible(true);
		((RecognizerWrapper) wrapper.get(engine.invoke(manager))).onTaskResult(true);
		idle();
	}

	IStroke stroke(float... xy) {
		float[] xs = new float[xy.length / 2], ys = new float[xy.length / 2];
		for (int i = 0; i < xs.length; i++) { xs[i] = xy[2 * i]; ys[i] = xy[2 * i + 1]; }
		return manager.getStrokeFactory().createStroke(xs, ys, 1000, 1100, null, IStroke.StrokeType.RECOGNITION_STROKE);
	}

	@Test
	public void emptyKeyIsRefusedAndNothingIsRecognized() {
		assertEquals(List.of(false), enabled);
		page.addStroke(stroke(10, 10, 10, 40));
		idle();
		assertTrue(page.getRanges().isEmpty());
	}

	/** "lo" then, after a gap, "t": a bar, a loop, then a bar crossed by a dash. */
	IStroke writeLoT() throws Exception {
		activate(manager);
		page.addStroke(stroke(10, 10, 10, 40));
		page.addStroke(stroke(18, 30, 26, 25, 34, 30, 34, 35, 26, 40, 18, 35, 18, 31));
		page.addStroke(stroke(70, 10, 70, 40));
		IStroke dash = stroke(62, 20, 78, 20);
		page.addStroke(dash);
		idle();
		return dash;
	}

	List<String> words() {
		List<String> words = new ArrayList<>();
		for (Object w : page.getRanges()) words.add(((IWord) w).getText());
		return words;
	}

	@Test
	public void writtenStrokesBecomeWordsOnLines() throws Exception {
		writeLoT();
		assertEquals(List.of(false, true), enabled);
		assertEquals(List.of("lo", "t"), words());
		assertTrue(page.getLines().isEmpty());
	}

	@Test
	public void erasingAStrokeRecognizesTheWordAgain() throws Exception {
		page.removeStroke(writeLoT());
		idle();
		assertEquals(List.of("lo", "l"), words());
	}

	@Test
	public void scratchingOutAWordReportsTheEraseGesture() throws Exception {
		writeLoT();
		List<String> erased = new ArrayList<>();
		manager.addWordListener(new WordEventListener() {
			public void onWordRange(IPageManager m, WordRange r) {}
			public void onStrokesAt(IPageManager m, List s, float x, float y) {}
			public void onWordInsert(IPageManager m, List s, float x, IWord w, int i) {}
			public void onWordSelect(IPageManager m, List s, WordRange r) {
				for (Object w : r.words) erased.add(((IWord) w).getText());
			}
			public void onWordJoin(IPageManager m, List s, float x, IWord w, int i) {}
			public void onWordErase(IPageManager m, List s, WordRange r) {}
			public void onWordOverwrite(IPageManager m, List s, float x, IWord w, int i) {}
			public void onWordTap(IPageManager m, List s, WordRange r) {}
		});
		page.addStroke(stroke(5, 25, 38, 26, 6, 27, 37, 28, 7, 29, 36, 30));
		idle();
		assertEquals(List.of("lo"), erased);
		assertEquals(List.of("t"), words());
	}

	@Test
	public void savedPageLoadsWithItsWordsAndStrokes() throws Exception {
		writeLoT();
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		page.writeTo(saved);
		PageStrokes loaded = manager.getStrokes();
		loaded.readFrom(new ByteArrayInputStream(saved.toByteArray()));
		manager.setPageStore(loaded);
		page = loaded;
		idle();
		assertEquals(List.of("lo", "t"), words());
		assertEquals(4, loaded.getWords().size());
	}

	@Test
	public void wordAndStrokeSurviveAParcel() throws Exception {
		writeLoT();
		SmartWord word = (SmartWord) page.getRanges().get(0);
		SmartStroke stroke = (SmartStroke) page.getWords().get(0);
		Parcel parcel = Parcel.obtain();
		word.writeToParcel(parcel, 0);
		stroke.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		SmartWord wordCopy = (SmartWord) SmartWord.CREATOR.createFromParcel(parcel);
		SmartStroke strokeCopy = (SmartStroke) SmartStroke.CREATOR.createFromParcel(parcel);
		assertEquals(word.getSegment(), wordCopy.getSegment());
		assertEquals("lo", wordCopy.getText());
		assertEquals(stroke.getInkItem(), strokeCopy.getInkItem());
		assertEquals(stroke.getInkItem().path().elementCount(), strokeCopy.getInkItem().path().elementCount());
	}

	@Test
	public void pageTextWritesTheEngineStateToAnItfFile() throws Exception {
		writeLoT();
		File itf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "itf/page.itf");
		page.setText(itf.getPath());
		String text = new String(Files.readAllBytes(itf.toPath()));
		assertTrue(text, text.contains("locale en_US") && text.contains("word lo") && text.contains("word t"));
	}

	@Test
	public void textBecomesTypesetWordsInCharacterBoxes() {
		List created = manager.getWordFactory().createWords("ab cd", "en_US", 10, 50, null);
		assertEquals(2, created.size());
		IWord ab = (IWord) created.get(0), cd = (IWord) created.get(1);
		assertEquals("ab", ab.getText());
		assertEquals("cd", cd.getText());
		assertEquals(IWord.WordType.TYPESET, ab.getWordType());
		assertTrue(ab.getBounds().left >= 10 && cd.getBounds().left >= ab.getBounds().right);
		assertTrue(ab.getCharBounds(1).left >= ab.getCharBounds(0).right - 0.5f);
	}
}
