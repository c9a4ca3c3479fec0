package com.evtatec.atk.maw.config;

/**
 * Debug switches of the calculator controller: logging, touch recording and pen-up profiling stay
 * off in this build.
 */
public final class DebugConfig
{
  public static final boolean logEnabled = false;
  public static final boolean recordingEnabled = false;
  public static final boolean profilingEnabled = false;
}
