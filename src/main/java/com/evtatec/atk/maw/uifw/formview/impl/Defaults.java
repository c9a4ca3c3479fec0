/*
 * Holds one public static int default value that any code can reassign.
 */
package com.evtatec.atk.maw.uifw.formview.impl;

public final class Defaults
{
  /**
   * Default value (0xFFFF7F00).
   */
  public static int DEFAULT_VALUE  = -33024;   
}
