/*
 * Holds one batch of segments for Canvas.drawLines: flat x0, y0, x1, y1 values, their shared color
 * and the GridPage that built them.
 */
package com.zensatro.notesmobile.widget.page.paper;

public class LineSet {
    final GridPage owner;
    public float[] points;
    public int color;

    public LineSet(GridPage owner, float[] points, int color) {
        this.owner = owner;
        this.points = points;
        this.color = color;
    }
}
