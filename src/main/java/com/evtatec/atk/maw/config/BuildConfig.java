package com.evtatec.atk.maw.config;

/**
 * Build flags of the math widget library: debug logging and timing logs stay off in this build.
 */
public final class BuildConfig
{
  public static final boolean DEBUG = false;
  public static final boolean BENCHMARK = false;
}
