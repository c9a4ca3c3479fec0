/*
 * Holds one sample of a tip stroke: position, width and time, plus the raw step from a previous
 * sample and its length, which are used to orient the tips.
 */
package com.zensatro.inkwidget.stroke;

public class StrokePoint {

  public float x, y;
  public float width;
  public long t;

  public float dx, dy;
  public float length;

  final TipStroke owner;
  
  public StrokePoint(TipStroke owner, float x, float y, float width, long t) {

    this.owner = owner;

    this.x = x;
    this.y = y;
    this.width = width;
    this.t = t;
  }

  public void computeDelta(StrokePoint last) {

    float dx = this.x - last.x;
    float dy = this.y - last.y;

    float hyp2 = dx * dx + dy * dy;
    if (hyp2 == 0) {
      // same point add nothing
      return;
    }

    float length = (float) Math.sqrt(hyp2);

    // The step is stored unnormalised, and a repeated position leaves these fields unchanged.
    this.dx = dx;
    this.dy = dy;
    this.length = length;
  }

}
