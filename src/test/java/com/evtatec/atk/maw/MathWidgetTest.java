/*
 * Robolectric tests of the math widget's configuration, recognition, undo and redo, and stroke
 * save and restore, plus the editor thread's listener dispatch and the layout and drawing of
 * result elements. setUp inflates the widget, installs listeners that record the configuration
 * result and count undo or redo changes, and then starts configuration. Configuration ends
 * asynchronously, so each test polls with WidgetDriver.idleUntil. Tests that write ink first call
 * WidgetDriver.activate to complete the refused activation. They then compare both the recognised
 * text and the text of the result elements on screen, because the two are updated separately.
 */
package com.evtatec.atk.maw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evtatec.atk.maw.WidgetDriver.idleUntil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.evtatec.atk.maw.events.EditorListener;
import com.evtatec.atk.maw.events.EditorThread;
import com.evtatec.atk.maw.uifw.element.view.ResultElement;
import com.zensatro.notesmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MathWidgetTest {

  private Activity activity;
  private MathWidget widget;
  /**
   * Null while configuration is in progress, since onConfigureStarted resets it. Once the listener
   * reports the end, it holds the result.
   */
  private Boolean configured;
  /**
   * Counts undo or redo listener calls. Tests compare it before and after an action, never against
   * a fixed value.
   */
  private int undoRedoChanges;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    activity.setContentView(R.layout.activity_equation);
    widget = (MathWidget) activity.findViewById(R.id.onscreen_equation_widget);
    widget.setOnConfigureListener(new ConfigureListener() {
      @Override public void onConfigureStarted() { configured = null; }
      @Override public void onConfigureFinished(boolean result) { configured = result; }
    });
    widget.setOnUndoRedoListener(() -> undoRedoChanges++);
    // Only starts configuration. The result reaches the listener later through the main looper,
    // which is why tests wait with idleUntil.
    widget.configure(activity, new String[] {"equation-ak.res", "equation-grm-maw.res"}, new byte[0], 4);
  }

  @After
  public void tearDown() {
    // Runs after every test and releases the engine that setUp configured.
    widget.releaseEngine(activity);
  }

  @Test
  public void configureWithActivationRefusedReportsTheError() {
    // Without WidgetDriver.activate, activation is refused, so configuration finishes with false.
    idleUntil(() -> configured != null);
    assertFalse(configured);
    assertEquals("Configuration listener forwards an error", widget.getErrorString());
    // After the failure the writing overlay stays hidden, whereas activate waits for it to become
    // VISIBLE.
    assertEquals(View.GONE, widget.overlayView.getVisibility());
  }

  @Test
  public void writtenStrokesAreRecognisedAndSolved() throws ReflectiveOperationException {
    WidgetDriver.activate(widget);
    WidgetDriver.writeOnePlusOne(widget);
    // Recognition and solving finish off the main thread, so the recognised result and the shown
    // elements are awaited one after the other.
    idleUntil(() -> "1+1=2".equals(widget.getResultAsText()));
    idleUntil(() -> WidgetDriver.shownText(widget).equals("1+1=2"));
    assertFalse(widget.isEmpty());
    assertTrue(widget.canUndo());
  }

  @Test
  public void undoRedoAndClear() throws ReflectiveOperationException {
    WidgetDriver.activate(widget);
    WidgetDriver.writeOnePlusOne(widget);
    idleUntil(() -> widget.canUndo() && WidgetDriver.shownText(widget).equals("1+1=2"));
    // Snapshot of the counter, so the check after undo proves the listener fired at least once.
    int changes = undoRedoChanges;

    widget.undo();
    // Undo takes away the last written "1", and the solved "=2" goes with it. After redo the text
    // is "1+1", with no result.
    idleUntil(() -> "1+".equals(widget.getResultAsText()) && WidgetDriver.shownText(widget).equals("1+"));
    assertTrue(widget.canRedo());
    assertTrue(undoRedoChanges > changes);

    widget.redo();
    idleUntil(() -> "1+1".equals(widget.getResultAsText()) && WidgetDriver.shownText(widget).equals("1+1"));

    // The test expects this call to clear the ink and drop the redo history, as the next wait and
    // assertion check.
    widget.setAutoRecognition(true);
    idleUntil(() -> widget.isEmpty() && WidgetDriver.shownText(widget).isEmpty());
    assertFalse(widget.canRedo());
  }

  @Test
  public void savedStrokesComeBack() throws ReflectiveOperationException {
    WidgetDriver.activate(widget);
    WidgetDriver.writeOnePlusOne(widget);
    idleUntil(() -> WidgetDriver.shownText(widget).equals("1+1=2"));
    // Taken while all four strokes are on screen, so restoring them should give back the full
    // solved result.
    byte[] data = widget.getStrokesData();
    widget.setAutoRecognition(true);
    // Waits for both the ink and the symbol list to be empty, so a result seen later can only come
    // from addStrokes.
    idleUntil(() -> widget.isEmpty() && widget.getResultAsSymbolList().isEmpty());

    assertTrue(widget.addStrokes(data, true));
    idleUntil(() -> "1+1=2".equals(widget.getResultAsText()) && WidgetDriver.shownText(widget).equals("1+1=2"));
  }

  @Test
  public void aWidgetWithNoListenerIsConfigured() {
    // Built in code with no listeners set. Configuration must still end, which shows as a non-null
    // error string.
    MathWidget bare = new MathWidget(activity);
    activity.setContentView(bare);
    bare.configure(activity, new String[] {"equation-ak.res", "equation-grm-maw.res"}, new byte[0], 4);
    idleUntil(() -> bare.getErrorString() != null);
  }

  @Test
  public void aNewListenerTakesThePlaceOfTheOld() {
    // A one-element array, so the anonymous listener can write a value that the test reads.
    Boolean[] finished = {null};
    widget.setOnConfigureListener(new ConfigureListener() {
      @Override public void onConfigureStarted() {}
      @Override public void onConfigureFinished(boolean result) { finished[0] = result; }
    });
    // The replacement listener hears the end of the configuration started in setUp. configured
    // stays null because the old listener is no longer called.
    idleUntil(() -> finished[0] != null);
    assertNull(configured);
  }

  @Test
  public void aListenerAddedWhileTheEditorThreadDispatchesHearsTheNextMessage() throws InterruptedException {
    EditorThread thread = new EditorThread();
    thread.start();
    List<String> heard = new CopyOnWriteArrayList<>();
    // inCallback signals that the editor thread is inside the first listener's onClear. added
    // keeps it there until the second listener has been registered, so the registration is certain
    // to happen during dispatch.
    CountDownLatch inCallback = new CountDownLatch(1);
    CountDownLatch added = new CountDownLatch(1);
    thread.addListener(listener("first", heard, () -> {
      inCallback.countDown();
      try {
        added.await();
      } catch (InterruptedException e) {
        // Rethrown unchecked because a Runnable cannot throw InterruptedException.
        throw new AssertionError(e);
      }
    }));
    thread.sendMessage(thread.obtainMessage(1, null));
    inCallback.await();
    thread.addListener(listener("second", heard, () -> {}));
    added.countDown();
    thread.sendMessage(thread.obtainMessage(9, null));
    // heard is a CopyOnWriteArrayList because the editor thread appends to it while this thread
    // polls.
    idleUntil(() -> heard.contains("second onDone"));
    // The second listener hears nothing of the message that was being dispatched when it was
    // added; it hears only the next message's callback.
    assertEquals(List.of("first onClear", "first onDone", "second onDone"), heard);
  }

  /** An editor listener that notes each callback as "NAME METHOD" and runs onClear's step on clear. */
  private static EditorListener listener(String name, List<String> heard, Runnable onClear) {
    return (EditorListener) Proxy.newProxyInstance(EditorListener.class.getClassLoader(),
        new Class<?>[] {EditorListener.class}, (proxy, method, args) -> {
          // equals is answered by identity because it returns a primitive boolean, and returning
          // null from the handler would fail on unboxing.
          if (method.getName().equals("equals")) return proxy == args[0];
          heard.add(name + " " + method.getName());
          if (method.getName().equals("onClear")) onClear.run();
          // Null is a fitting return value for the void callbacks.
          return null;
        });
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aResultsCharacterBoxesAreTheSameWhereverItStands() {
    // The same text and box size, once at the origin and once moved by (400, 100). After the
    // corner boxes are offset by that amount, their left and right edges must match within 0.01.
    List<RectF> atCorner = characterBoxes("12", new RectF(0, 0, 60, 60));
    List<RectF> further = characterBoxes("12", new RectF(400, 100, 460, 160));
    // Only the far list's size is checked. If the corner list were shorter, get(i) would throw.
    assertEquals(2, further.size());
    for (int i = 0; i < 2; i++) {
      atCorner.get(i).offset(400, 100);
      assertEquals(further.get(i).toString(), atCorner.get(i).left, further.get(i).left, 0.01f);
      assertEquals(further.get(i).toString(), atCorner.get(i).right, further.get(i).right, 0.01f);
    }
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aResultsSameCharactersGetBoxesOfOneWidthInTheirOwnPlaces() {
    // The two "1"s must come out within 1 px of the same width. The "+" must end before the second
    // "1" starts, so boxes follow the characters' own positions.
    List<RectF> boxes = characterBoxes("1+1", new RectF(0, 0, 300, 100));
    assertEquals(boxes.get(0).width(), boxes.get(2).width(), 1f);
    assertTrue(boxes.get(1).toString(), boxes.get(1).right <= boxes.get(2).left);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aHyphenIsDrawnAsThickAsItsGlyphAtTheFittedSize() {
    ResultElement element = new ResultElement(activity);
    element.setFont("-", Typeface.DEFAULT, null, Color.BLACK, Color.GRAY);
    element.setBounds(new RectF(0, 0, 200, 200));
    Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    element.draw(new Canvas(bitmap));
    int inked = 0;
    // Counts the pixels with alpha above 128 in the middle column, giving the hyphen's drawn
    // thickness.
    for (int y = 0; y < 200; y++) {
      if (Color.alpha(bitmap.getPixel(100, y)) > 128) inked++;
    }
    // the hyphen is wider than tall, so its width decides the size the text is fitted at
    Paint paint = new Paint();
    paint.setTypeface(Typeface.DEFAULT);
    paint.setTextSize(100);
    Rect glyph = new Rect();
    paint.getTextBounds("-", 0, 1, glyph);
    // Scales the size so the glyph fills the 200 px box width. For example, a glyph 40 px wide at
    // size 100 gives size 100 × 200 / 40 = 500.
    paint.setTextSize(100 * 200f / glyph.width());
    paint.getTextBounds("-", 0, 1, glyph);
    // 2 px of tolerance allows for anti-aliased edges that fall on either side of the alpha cut.
    assertEquals(glyph.height(), inked, 2f);
  }

  /**
   * Lays out the text in the given area. The tests read the list that matchesAny fills as one box
   * per character, in text order.
   */
  private List<RectF> characterBoxes(String text, RectF area) {
    ResultElement element = new ResultElement(activity);
    element.setFont(text, Typeface.DEFAULT, null, Color.BLACK, Color.GRAY);
    element.setBounds(area);
    List<RectF> boxes = new ArrayList<>();
    element.matchesAny(boxes);
    return boxes;
  }
}
