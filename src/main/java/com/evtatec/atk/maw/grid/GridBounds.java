package com.evtatec.atk.maw.grid;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Geometric bounds of the grid.
 */
public final class GridBounds {
  private final boolean enabled;
  private final boolean dirty;
  private final PointF point;
  private final RectF rect;
  private float minX;
  private float maxX;
  private GridCell cell;
  private final int activeId;
  private float startX;
  private float startY;
  private int pointerId;
  /**
   * Right edge of the cell (in pixels).
   */
  private float rightEdge;

  public GridBounds() {
    startX = -1.0F;
    startY = -1.0F;
    pointerId = 0;
    activeId = -1;
    cell = new GridCell();
    point = new PointF();
    rect = new RectF();
    // Starts at MAX_VALUE so any real x is smaller.
    minX = Float.MAX_VALUE;
    maxX = Float.MIN_VALUE;
    enabled = true;
    dirty = false;
  }

  /**
   * Places the cell across the middle 90% of the width, at {@code y + x / 15}.
   */
  public final void updateCell(int width, float y, float x) {
    // With width 1000, y 100 and x 30, the cell spans 50 to 950 at height 102.
    cell = new GridCell(width * 0.05F, y + (x / 15.0F), width * 0.95F, y + (x / 15.0F), true);
  }

  public final boolean resizeCell(int width, int height) {
    // initialize bounds rectangle
    final float xPos = width * 0.05F;
    // Integer math truncates before widening: height 801 gives 2403 / 5 = 480.
    final float yPos = height * 3 / 5;
    // A zero-height cell at three fifths of the height.
    cell = new GridCell(xPos, yPos, width * 0.95F, yPos, true);

    // get the right edge
    rightEdge = cell == null ? 0 : cell.right;
    return true;
  }
}
