/*
 * Immutable point whose equality and hash both rely on the raw float bits of x and y, so the two
 * stay consistent.
 */
package com.evtatec.atk.maw.grid;

/**
 * Single point on the grid.
 */
public final class GridPoint {
  /**
   * Horizontal position.
   */
  private float x;
  /**
   * Vertical position.
   */
  private float y;

  public GridPoint(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public final float getX() {
    return x;
  }

  public final float getY() {
    return y;
  }

  @Override
  public final boolean equals(Object obj) {
    boolean flag = true;
    if (this == obj) {
      flag = true;
    }
    else {
      if (obj == null)
      {
        flag = false;
      }
      else if (getClass() != obj.getClass())
      {
        flag = false;
      }
      else {
        GridPoint other = (GridPoint) obj;
        // Bit comparison makes NaN equal to NaN and keeps 0.0 apart from -0.0, unlike ==.
        if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x))
        {
          flag = false;
        }
        else {
          if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y))
          {
            flag = false;
          }
        }
      }
    }
    return flag;

  }

  @Override
  public final int hashCode() {
    // For x = 0 and y = 0 this gives (0 + 31) * 31 + 0 = 961.
    return (Float.floatToIntBits(x) + 31) * 31 + Float.floatToIntBits(y);
  }
}
