/*
 * Holds the Context given at construction together with a HashMap that starts empty.
 */
package com.evtatec.atk.maw.uifw.util;

import android.content.Context;

import java.util.HashMap;

public class ContextCache
{
  private Context context;
  private HashMap cache = new HashMap();

  public ContextCache(Context context)
  {
    this.context = context;
  }
  }
