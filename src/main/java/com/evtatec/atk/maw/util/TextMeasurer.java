/*
 * Measures the bounds of each prefix of a string at text size 100 and returns one RectF per
 * prefix, so box i spans the first i+1 characters. The typefaces are cached statically from the
 * first non-null arguments, and later arguments are ignored.
 */
package com.evtatec.atk.maw.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.evtatec.atk.maw.config.BuildConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class TextMeasurer
{
  private static final boolean debug = BuildConfig.DEBUG;
  private static Typeface tdef;
  private static Typeface tdefItalic;


  static
  {
    tdef = null;
    tdefItalic = null;
  }


  public static List getCharacterBoxes(Typeface def, Typeface defItalic, String string, float em)
  {
    if (debug)
      Log.d("FormViewAndroid", "getCharacterBoxes");

    List listBbox = new ArrayList();
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setDither(true);
    paint.setTextSize(100.0F);

    if (tdef == null)
    {
      tdef = def;
    }

    if (tdefItalic == null)
    {
      tdefItalic = defItalic;
    }

    if (tdef != null)
    {
      paint.setTypeface(tdef);
    }

    // A single letter with optional combining marks, or d followed by one, is drawn in italic.
    // Without an italic typeface, the paint is skewed instead.
    if (string.matches("\\p{L}\\p{M}*|^d\\p{L}\\p{M}*$"))
    {
      if (tdefItalic != null)
      {
        paint.setTypeface(tdefItalic);
      }
      else
      {
        paint.setTextSkewX(-0.25F);
      }
    }

    Rect rect = new Rect();

    // i runs from 1 to length, e.g. "ab" gives boxes for "a" and "ab"; an empty string gives an
    // empty list.
    for(int i = 1; i < string.length() + 1; ++i)
    {
      paint.getTextBounds(string.substring(0, i), 0, string.substring(0, i).length(), rect);
      listBbox.add(new RectF(rect));
    }

    return listBbox;
  }
}
