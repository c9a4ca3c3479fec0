package com.evtatec.atk.maw;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/** What the math widget's tests do on the engine's side and on the screen. */
public final class WidgetDriver {

  private WidgetDriver() {}

  /**
   * The stand-in refuses activation, and the recognizer then drops its input method. The test does
   * the engine's part of a successful activation: the recognizer keeps its input method and is told
   * that configuration succeeded, and shows its writing area.
   */
  public static void activate(MathWidget widget) throws ReflectiveOperationException {
    activate(widget, () -> {});
  }

  /** As activate, with the screen's own steps (its start, say) run before the engine reports success. */
  public static void activate(MathWidget widget, Runnable before) throws ReflectiveOperationException {
    Recognizer recognizer = Recognizer2.getEngine(widget.getContext());
    Field inputMethod = field("inputMethod");
    Object method = inputMethod.get(recognizer);
    // The refusal is due at once; nothing later runs before the input method is back.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(inputMethod.get(recognizer));
    inputMethod.set(recognizer, method);
    before.run();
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

  /**
   * Writes the text from (x, y) in cells 30 wide and 60 high, 26 apart, each character as the
   * strokes the engine stand-in reads as it: "1" a bar, "0" a loop, the other digits a curve in the
   * direction the stand-in names them by, "+" and "\u00d7" two crossing lines, "-" a dash.
   */
  public static void write(View widget, float x, float y, String text) {
    for (char c : text.toCharArray()) {
      if (c == '1' || c == '+') stroke(widget, x + 15, y, x + 15, y + 60);
      if (c == '-' || c == '+') stroke(widget, x, y + 30, x + 30, y + 30);
      if (c == '\u00d7') {
        stroke(widget, x, y + 15, x + 30, y + 45);
        stroke(widget, x, y + 45, x + 30, y + 15);
      }
      if (c == '0') stroke(widget, x + 15, y, x, y + 30, x + 15, y + 60, x + 30, y + 30, x + 15, y + 2);
      int sector = "84965372".indexOf(c);
      if (sector >= 0) {
        float dx = (float) Math.cos(sector * Math.PI / 4) * 15, dy = (float) -Math.sin(sector * Math.PI / 4) * 30;
        // Across the cell in that direction, bowed out to one side.
        stroke(widget, x + 15 - dx, y + 30 - dy, x + 15 - 0.75f * dy, y + 30 + 0.75f * dx, x + 15 + dx, y + 30 + dy);
      }
      x += 56;
    }
  }

  /** A stroke through the points (x, y pairs), in six moves from each to the next. */
  private static void stroke(View widget, float... xy) {
    long down = SystemClock.uptimeMillis(), t = down;
    widget.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
    for (int p = 2; p < xy.length; p += 2) {
      for (int i = 1; i <= 6; i++) {
        widget.dispatchTouchEvent(MotionEvent.obtain(down, t += 10, MotionEvent.ACTION_MOVE,
            xy[p - 2] + (xy[p] - xy[p - 2]) * i / 6, xy[p - 1] + (xy[p + 1] - xy[p - 1]) * i / 6, 0));
      }
    }
    widget.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
  }

  /**
   * The view as a device draws it in its next frame, saved as target/NAME.png. Robolectric draws no
   * frames (its windows have no surface): the frame time that a device's view root gives the views
   * before each frame, and that their animations run by, is given here.
   */
  public static Bitmap shot(View view, String name) throws IOException {
    ReflectionHelpers.setField(ReflectionHelpers.getField(view, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
    Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    // Twice: a device has drawn a frame since the last change, the one where views removed at the
    // end of their animation are drawn a last time.
    view.draw(new Canvas(shot));
    view.draw(new Canvas(shot));
    try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return shot;
  }

  /** How many opaque pixels of the shot have the colour (each of its parts within 40). */
  public static int pixels(Bitmap shot, int color) {
    int[] all = new int[shot.getWidth() * shot.getHeight()];
    shot.getPixels(all, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
    int count = 0;
    for (int p : all) {
      if (Color.alpha(p) == 255 && Math.abs(Color.red(p) - Color.red(color)) <= 40
          && Math.abs(Color.green(p) - Color.green(color)) <= 40 && Math.abs(Color.blue(p) - Color.blue(color)) <= 40) count++;
    }
    return count;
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
