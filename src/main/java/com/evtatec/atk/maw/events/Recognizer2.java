/*
 * Lazily holds one process-wide Recognizer engine, built from the Context passed to the first
 * getEngine call; later contexts are ignored while it lives. release shuts the engine down and
 * clears the instance, so the next getEngine builds a fresh engine.
 */
package com.evtatec.atk.maw.events;

import android.content.Context;
import android.util.Log;

import com.evtatec.atk.maw.config.BuildConfig;

public final class Recognizer2
{
  private static Recognizer2 instance;
  private static final boolean DEBUG = BuildConfig.DEBUG;
  private Recognizer engine;


  private Recognizer2(Context context)
  {
    if (DEBUG)
      Log.d("Recognizer", "Recognizer singleton constructor");

    engine = new Recognizer(context);
  }



  public static Recognizer getEngine(Context context)
  {
    if (instance == null)
      instance = new Recognizer2(context);

    return instance.engine;
  }


  /**
   * True only after getEngine has run and before release has been called.
   */
  public static boolean isInstantiated()
  {
    return instance != null && instance.engine != null;
  }


  public static void release()
  {
    if (instance != null)
    {
      Recognizer2 recognizer = instance;

      if (DEBUG)
        Log.d("Recognizer", "Release recognizer single instance");

      // The engine is shut down before the references are dropped.
      recognizer.engine.shutdown();

      if (recognizer.engine != null)
        recognizer.engine = null;
    }

    instance = null;
  }
}
