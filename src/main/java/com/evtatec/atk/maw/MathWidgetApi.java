package com.evtatec.atk.maw;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Public contract of MathWidget. Most calls need configure to have run first, because they go
 * straight to the controller.
 */
public abstract interface MathWidgetApi
{
  public static enum AngleUnit
  {
    DEGREE, RADIAN;
  }

  public static enum RecognitionBeautification
  {
    BeautifyDisabled, BeautifyFontify, BeautifyFontifyAndSolve;
  }

  public static enum RoundingMode
  {
    TRUNCATION, ROUNDING;
  }

  public abstract Bitmap loadBitmap(Context paramContext, int paramInt);

  /**
   * Takes ratios in left, top, right, bottom order, each from 0 to 1. If any value is out of
   * range, all four are rejected together.
   */
  public abstract void setPaddingRatios(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4);

  public abstract void releaseEngine(Context paramContext);

  /**
   * Creates the controller. resourcesPath must be set before this call to be used.
   */
  public abstract void configure(Context paramContext, String[] paramArrayOfString, byte[] buffer, int paramInt);

  public abstract boolean addStrokes(byte[] paramArrayOfByte, boolean paramBoolean);

  public abstract void setAutoRecognition(boolean paramBoolean);

  public abstract byte[] getStrokesData();

  public abstract String getResultAsLaTeX();

  public abstract String getResultAsMathML();

  public abstract String getResultAsText();

  public abstract boolean isEmpty();

  public abstract boolean canUndo();

  public abstract void undo();

  public abstract boolean canRedo();

  public abstract void redo();

  public abstract void setBeautificationOption(RecognitionBeautification paramRecognitionBeautification);

  public abstract void setInkThickness(int paramInt);

  public abstract void setOnConfigureListener(ConfigureListener paramConfigureListener);

  public abstract void setOnGestureListener(GestureListener paramGestureListener);

  public abstract void setOnRecognitionListener(RecognitionListener paramRecognitionListener);

  public abstract void setOnTimeoutListener(TimeoutListener paramTimeoutListener);

  public abstract void setOnUndoRedoListener(UndoRedoListener paramUndoRedoListener);

  public abstract void setOnWritingListener(WritingListener paramWritingListener);

  public abstract void setResourcesPath(String paramString);
}
