/*
 * Turns XML layout attributes into MathWidget settings. Every constructor ends in the
 * three-argument one, which lets the superclass build the widget and then calls applyAttributes
 * once. That method reads the MAW attribute set and passes each value, or a fallback when the
 * value is missing, to a MathWidget setter.
 */
package com.evtatec.atk.maw.styleable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evtatec.atk.maw.MathWidget;
import com.evtatec.atk.maw.MathWidgetApi;

public final class MathWidgetStyleable extends MathWidget
{
  /**
   * Fallbacks for the text, transient text, ink and baseline colors when the layout sets none.
   */
  private static final int TEXT_COLOR = Color.parseColor("#FF4B5775");
  private static final int TRANSIENT_TEXT_COLOR = Color.parseColor("#FFAAAAAA");
  private static final int INK_COLOR = Color.parseColor("#FF4B5775");
  private static final int BASELINE_COLOR = Color.parseColor("#FFAAAAAA");

  public MathWidgetStyleable (Context context)
  {
    this (context, null);
  }

  public MathWidgetStyleable (Context context, AttributeSet attribs)
  {
    this (context, attribs, 0);
  }

  public MathWidgetStyleable (Context context, AttributeSet attribs, int defaultStyle)
  {
    super (context, attribs, defaultStyle);
    // Runs after super, so the setters act on a widget that is already constructed.
    applyAttributes (context, attribs);
  }

  private void applyAttributes (Context context, AttributeSet attribs)
  {
    Resources resources = context.getResources ();
    TypedArray typedArray = context.obtainStyledAttributes (attribs, R$styleable.MAW);

    // In edit mode, as in a layout editor preview, neither typeface setter is called; every other
    // setting below is applied in both modes.
    if (!isInEditMode ())
    {
      // Fonts
      String fontName;

      // Font name
      fontName = typedArray.hasValue (R$styleable.MAW_maw_fontName) ? typedArray.getString (R$styleable.MAW_maw_fontName) : "STIXGeneral.ttf";
      Typeface normalTypeface = null;
      // Only names ending in .ttf are loaded; a null name, any other name or a failed load passes
      // null to setTypeface.
      if (fontName != null)
        if (fontName.endsWith (".ttf"))
        {
          // createFromAsset throws a RuntimeException when the asset cannot be read as a font;
          // catching it leaves the typeface null rather than failing construction.
          try
          {
            normalTypeface = Typeface.createFromAsset (context.getAssets (), fontName);
          }
          catch (RuntimeException e)
          {
            // Couldn't load font
          }
        }
      setTypeface (normalTypeface);

      // Italic font name
      fontName = typedArray.hasValue (R$styleable.MAW_maw_italicFontName) ? typedArray.getString (R$styleable.MAW_maw_italicFontName) : "";
      Typeface italicTypeface = null;
      // The italic font follows the same rule: without a loadable .ttf name, setItalicTypeface
      // gets null.
      if (fontName != null)
        if (fontName.endsWith (".ttf"))
        {
          try
          {
            italicTypeface = Typeface.createFromAsset (context.getAssets (), fontName);
          }
          catch (RuntimeException e)
          {
            // Couldn't load font
          }
        }
      setItalicTypeface (italicTypeface);
    }
    setTextColor (typedArray.getColor (R$styleable.MAW_maw_textColor, TEXT_COLOR));
    setTransientTextColor (typedArray.getColor (R$styleable.MAW_maw_transientColor, TRANSIENT_TEXT_COLOR));
    setInkColor (typedArray.getColor (R$styleable.MAW_maw_inkColor, INK_COLOR));
    setInkThickness (typedArray.getInteger (R$styleable.MAW_maw_inkThickness, 10));
    setBackgroundColor (typedArray.getColor (R$styleable.MAW_maw_backgroundColor, Color.WHITE));

    Drawable backgroundDrawable = resources.getDrawable (R$drawable.millimeter_background);

    setBackgroundDrawable (typedArray.hasValue (R$styleable.MAW_maw_backgroundDrawable) ? typedArray.getDrawable (R$styleable.MAW_maw_backgroundDrawable) : backgroundDrawable);
    // Ratios are whole percentages divided by 100, so the default 10 gives 0.1 and 25 gives 0.25;
    // setPaddingRatios takes them in left, top, right, bottom order.
    float paddingRatioTop = typedArray.getInteger (R$styleable.MAW_maw_paddingRatioTop, 10) / 100.f;
    float paddingRatioBottom = typedArray.getInteger (R$styleable.MAW_maw_paddingRatioBottom, 10) / 100.f;
    setPaddingRatios (typedArray.getInteger (R$styleable.MAW_maw_paddingRatioLeft, 10) / 100.f, paddingRatioTop, typedArray.getInteger (R$styleable.MAW_maw_paddingRatioRight, 10) / 100.f, paddingRatioBottom);
    setBaselineColor (typedArray.getColor (R$styleable.MAW_maw_baselineColor, BASELINE_COLOR));
    setBaselineThickness (typedArray.getInteger (R$styleable.MAW_maw_baselineThickness, 2));

    boolean palmRejectionEnabled = typedArray.getBoolean (R$styleable.MAW_maw_palmRejectionEnabled, true);
    setPalmRejectionEnabled (palmRejectionEnabled);
    // Handedness is set only while palm rejection is on: a hand value of 1 means left-handed, and
    // any other value or no value means not left-handed.
    if (palmRejectionEnabled)
    {
      if(typedArray.hasValue(R$styleable.MAW_maw_palmRejectionHand))
        setPalmRejectionLeftHanded(typedArray.getInt(R$styleable.MAW_maw_palmRejectionHand, 1) == 1);
      else
        setPalmRejectionLeftHanded(false);
    }

    setRecognitionTimeout (typedArray.getInteger (R$styleable.MAW_maw_recoTimeout, 7000));

    // When this attribute is missing, setBeautificationOption is not called; 1 disables
    // beautification, 2 fontifies, and any other value fontifies and solves.
    if (typedArray.hasValue(R$styleable.MAW_maw_beautificationOption))
    {
      int iBeautificationOption = typedArray.getInteger (R$styleable.MAW_maw_beautificationOption, 3);
      if (iBeautificationOption == 1)
      {
        setBeautificationOption(MathWidgetApi.RecognitionBeautification.BeautifyDisabled);
      } else if (iBeautificationOption == 2)
      {
        setBeautificationOption(MathWidgetApi.RecognitionBeautification.BeautifyFontify);
      }
      else
        setBeautificationOption(MathWidgetApi.RecognitionBeautification.BeautifyFontifyAndSolve);
    }

    setDecimalsCount(typedArray.getInteger(R$styleable.MAW_maw_decimalsCount, 3));

    // A value of 1 selects degrees, any other value selects radians, and a missing attribute also
    // selects degrees.
    if (typedArray.hasValue(R$styleable.MAW_maw_angleUnit))
    {
      if (typedArray.getInt (R$styleable.MAW_maw_angleUnit, 1) == 1)
      {
        setAngleUnit(MathWidgetApi.AngleUnit.DEGREE);
      }
      else
      {
        setAngleUnit(MathWidgetApi.AngleUnit.RADIAN);
      }
    }
    else
      setAngleUnit(MathWidgetApi.AngleUnit.DEGREE);

    // Must stay last, because the TypedArray may not be read once it is recycled.
    typedArray.recycle ();
  }
}
