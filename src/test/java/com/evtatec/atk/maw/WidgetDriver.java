package com.evtatec.atk.maw;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the math widget's tests do on the engine's side and on the screen. */
public final class WidgetDriver {

  private WidgetDriver() {}

  /**
   * The stand-in refuses activation, and the recognizer then drops its input method. The test does
   * the engine's part of a successful activation: the recognizer keeps its input method and is told
   * that configuration succeeded, and shows its writing area.
   */
  public static void activate(MathWidget widget) throws ReflectiveOperationException {
    Recognizer recognizer = Recognizer2.getEngine(widget.getContext());
    Field inputMethod = field("inputMethod");
    Object method = inputMethod.get(recognizer);
    // The refusal is due at once; nothing later runs before the input method is back.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(inputMethod.get(recognizer));
    inputMethod.set(recognizer, method);
    ((InputMethodListener) field("stylusListener").get(recognizer)).configured((InputMethod) method, 0);
    idleUntil(() -> widget.overlayView.getVisibility() == View.VISIBLE);
  }

  private static Field field(String name) throws NoSuchFieldException {
    Field f = Recognizer.class.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  /** Runs the main looper (its clock too) and lets the widget's own threads work, until the condition holds. */
  public static void idleUntil(BooleanSupplier condition) {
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

  /** "1", "+" and "1", written as strokes: a bar, a bar crossed by a dash, a bar. */
  public static void writeOnePlusOne(View widget) {
    stroke(widget, 40, 100, 40, 160);
    stroke(widget, 110, 105, 110, 155);
    stroke(widget, 85, 130, 135, 130);
    stroke(widget, 180, 100, 180, 160);
  }

  private static void stroke(View widget, float x0, float y0, float x1, float y1) {
    long t = SystemClock.uptimeMillis();
    widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
    for (int i = 1; i <= 6; i++) {
      widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 6, y0 + (y1 - y0) * i / 6, 0));
    }
    widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x1, y1, 0));
  }

  /** The text of the result elements on screen, left to right. */
  public static String shownText(View widget) {
    StringBuilder text = new StringBuilder();
    collect(widget, text);
    return text.toString();
  }

  private static void collect(View view, StringBuilder text) {
    if (view instanceof ResultElement) text.append(((ResultElement) view).getText());
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
  }
}
