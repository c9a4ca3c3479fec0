package com.evtatec.atk.maw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evtatec.atk.maw.events.Recognizer;
import com.evtatec.atk.maw.events.Recognizer2;
import com.evtatec.atk.maw.uifw.element.view.ResultElement;
import com.evtatec.atk.styluscore.InputMethod;
import com.evtatec.atk.styluscore.InputMethodListener;
import com.zensatro.notesmobile.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathWidgetTest {

  private Activity activity;
  private MathWidget widget;
  private Boolean configured;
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
    widget.configure(activity, new String[] {"equation-ak.res", "equation-grm-maw.res"}, new byte[0], 4);
  }

  @After
  public void tearDown() {
    widget.releaseEngine(activity);
  }

  @Test
  public void configureWithActivationRefusedReportsTheError() {
    idleUntil(() -> configured != null);
    assertFalse(configured);
    assertEquals("Configuration listener forwards an error", widget.getErrorString());
    assertEquals(View.GONE, widget.overlayView.getVisibility());
  }

  @Test
  public void writtenStrokesAreRecognisedAndSolved() throws Exception {
    activate();
    writeOnePlusOne();
    idleUntil(() -> "1+1=2".equals(widget.getResultAsText()));
    idleUntil(() -> shownText().equals("1+1=2"));
    assertFalse(widget.isEmpty());
    assertTrue(widget.canUndo());
  }

  @Test
  public void undoRedoAndClear() throws Exception {
    activate();
    writeOnePlusOne();
    idleUntil(() -> widget.canUndo() && shownText().equals("1+1=2"));
    int changes = undoRedoChanges;

    widget.undo();
    idleUntil(() -> "1+".equals(widget.getResultAsText()) && shownText().equals("1+"));
    assertTrue(widget.canRedo());
    assertTrue(undoRedoChanges > changes);

    widget.redo();
    idleUntil(() -> "1+1".equals(widget.getResultAsText()) && shownText().equals("1+1"));

    widget.setAutoRecognition(true);
    idleUntil(() -> widget.isEmpty() && shownText().isEmpty());
    assertFalse(widget.canRedo());
  }

  @Test
  public void savedStrokesComeBack() throws Exception {
    activate();
    writeOnePlusOne();
    idleUntil(() -> shownText().equals("1+1=2"));
    byte[] data = widget.getStrokesData();
    widget.setAutoRecognition(true);
    idleUntil(() -> widget.isEmpty() && widget.getResultAsSymbolList().isEmpty());

    assertTrue(widget.addStrokes(data, true));
    idleUntil(() -> "1+1=2".equals(widget.getResultAsText()) && shownText().equals("1+1=2"));
  }

  /**
   * The stand-in refuses activation, and the recognizer then drops its input method. The test does
   * the engine's part of a successful activation: the recognizer keeps its input method and is told
   * that configuration succeeded.
   */
  private void activate() throws Exception {
    Recognizer recognizer = Recognizer2.getEngine(activity);
    Object method = field(recognizer, "inputMethod").get(recognizer);
    idleUntil(() -> configured != null);
    field(recognizer, "inputMethod").set(recognizer, method);
    ((InputMethodListener) field(recognizer, "stylusListener").get(recognizer)).configured((InputMethod) method, 0);
    idleUntil(() -> Boolean.TRUE.equals(configured));
  }

  private static Field field(Object owner, String name) throws NoSuchFieldException {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  /** "1", "+" and "1", written as strokes: a bar, a bar crossed by a dash, a bar. */
  private void writeOnePlusOne() {
    stroke(40, 100, 40, 160);
    stroke(110, 105, 110, 155);
    stroke(85, 130, 135, 130);
    stroke(180, 100, 180, 160);
  }

  private void stroke(float x0, float y0, float x1, float y1) {
    long t = SystemClock.uptimeMillis();
    widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
    for (int i = 1; i <= 6; i++) {
      widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 6, y0 + (y1 - y0) * i / 6, 0));
    }
    widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x1, y1, 0));
  }

  /** The text of the result elements on screen, left to right. */
  private String shownText() {
    StringBuilder text = new StringBuilder();
    collect(widget, text);
    return text.toString();
  }

  private static void collect(View view, StringBuilder text) {
    if (view instanceof ResultElement) text.append(((ResultElement) view).getText());
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
  }

  /** Runs the main looper (its clock too) and lets the widget's own threads work, until the condition holds. */
  private static void idleUntil(BooleanSupplier condition) {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    assertTrue(condition.getAsBoolean());
  }
}
