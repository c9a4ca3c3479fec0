/*
 * Maps the asymptotically-equal sign to the almost-equal sign; other strings pass through
 * unchanged.
 */
package com.evtatec.atk.maw.util;

public abstract class SymbolNormalizer
{
  public static String normalize(String string)
  {
    String result = string;

    if (result.equals("≃"))
      result = "≈";

    return result;
  }
}
