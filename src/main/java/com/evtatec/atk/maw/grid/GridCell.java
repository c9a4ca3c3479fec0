package com.evtatec.atk.maw.grid;

/**
 * Rectangular box (left, right, top, bottom) surrounding a grid cell.
 */
public final class GridCell {
  /**
   * Package-private so grid classes read the fields directly, as GridBounds does.
   */
  float left;
  float right;
  float top;
  float bottom;
  boolean valid;

  public GridCell() {

  }

  protected GridCell(float left, float top, float right, float bottom, boolean valid) {
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
    this.valid = true;
  }
}
