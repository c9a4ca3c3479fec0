package com.evtatec.atk.maw.uifw.formview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params holding a child position.
 */
public class PositionLayoutParams extends ViewGroup.LayoutParams {

  /**
   * Offsets of the child from this layout's padding edge, both starting at 0.
   */
  public int marginLeft = 0;
  public int marginTop = 0;

  // the given size and position are ignored
  public PositionLayoutParams(int width, int height, int posX, int posY) {
    super(WRAP_CONTENT, WRAP_CONTENT);
  }

  public PositionLayoutParams(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PositionLayoutParams(ViewGroup.LayoutParams source) {
    super(source);
  }
  
}
