/*
 * Holds a static debug flag taken from the build configuration and a static list of pending cells.
 */
package com.evtatec.atk.maw.grid;

import com.evtatec.atk.maw.config.BuildConfig;

import java.util.ArrayList;
import java.util.List;

public final class GridDefaults {
  private static final boolean debug = BuildConfig.DEBUG;
  private static List pendingCells = new ArrayList();

  public static void reset() {
  }
}
