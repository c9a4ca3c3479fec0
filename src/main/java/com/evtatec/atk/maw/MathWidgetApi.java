/*
 * Public contract of the math widget, plus the three option enums it uses. Strokes move in and out
 * as serialized byte arrays, and results come back as strings in text, LaTeX or MathML form. Each
 * listener setter replaces one listener. In MathWidget, the stroke, result and undo methods
 * dereference a controller that only configure creates, so they need configure first.
 */
package com.evtatec.atk.maw;

import android.content.Context;
import android.graphics.Bitmap;

public abstract interface MathWidgetApi
{
  public static enum AngleUnit
  {
    /**
     * MathWidget's getAngleUnit returns DEGREE until the widget is configured.
     */
    DEGREE, RADIAN;
  }

  public static enum RecognitionBeautification
  {
    BeautifyDisabled, BeautifyFontify, BeautifyFontifyAndSolve;
  }

  public static enum RoundingMode
  {
    /**
     * MathWidget's setRoundingMode sends TRUNCATION to the controller as 0 and ROUNDING as 1.
     */
    TRUNCATION, ROUNDING;
  }

  public abstract Bitmap loadBitmap(Context context, int resId);

  public abstract void setPaddingRatios(float ratioLeft, float ratioTop, float ratioRight, float ratioBottom);

  public abstract void releaseEngine(Context context);

  /**
   * MathWidget loads the native engine here unless setEnginePath already did.
   */
  public abstract void configure(Context context, String[] configFilePaths, byte[] buffer, int flags);

  public abstract boolean addStrokes(byte[] serializedData, boolean clear);

  public abstract void setAutoRecognition(boolean clearAll);

  public abstract byte[] getStrokesData();

  public abstract String getResultAsLaTeX();

  public abstract String getResultAsMathML();

  public abstract String getResultAsText();

  public abstract boolean isEmpty();

  public abstract boolean canUndo();

  public abstract void undo();

  public abstract boolean canRedo();

  public abstract void redo();

  public abstract void setBeautificationOption(RecognitionBeautification beautification);

  public abstract void setInkThickness(int thickness);

  public abstract void setOnConfigureListener(ConfigureListener listener);

  public abstract void setOnGestureListener(GestureListener listener);

  public abstract void setOnRecognitionListener(RecognitionListener listener);

  public abstract void setOnTimeoutListener(TimeoutListener listener);

  public abstract void setOnUndoRedoListener(UndoRedoListener listener);

  public abstract void setOnWritingListener(WritingListener listener);

  public abstract void setResourcesPath(String path);
}
