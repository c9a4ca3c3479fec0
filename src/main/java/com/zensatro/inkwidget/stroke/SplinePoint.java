/*
 * Holds one sample of a variable-width stroke: position, width and time. It also holds the unit
 * direction, length and speed of the step from the previous sample, and the left and right edge
 * points that SplineStroke fills in for its outline.
 */
package com.zensatro.inkwidget.stroke;

public class SplinePoint
{

    public float x, y;

    public float width;

    public long time;

    public float unitDx, unitDy;

    public float length;

    public float speed;

    public float leftX, leftY;

    public float rightX, rightY;

    final SplineStroke owner;

    /**
     * Creates a new instance.
     */
    public SplinePoint(SplineStroke owner, float x, float y, float width, long time)
    {
        this.owner = owner;

        this.x = x;
        this.y = y;
        this.width = width;
        this.time = time;
    }

    public void computeDirection(SplinePoint last)
    {
        float dt = this.time - last.time;
        float dx = this.x - last.x;
        float dy = this.y - last.y;

        // Example: a step of (3,4) gives length 5 and unit direction (0.6,0.8), and over 10 time
        // units the speed is 0.5. A repeated position leaves the earlier direction and length,
        // which are zero on a new instance. A non-positive time step leaves the earlier speed.
        float hyp2 = dx * dx + dy * dy;
        // same point: direction and length are kept
        if (hyp2 != 0)
        {
            float length = (float) Math.sqrt(hyp2);

            this.unitDx = dx / length;
            this.unitDy = dy / length;
            this.length = length;
        }

        if (dt > 0) this.speed = this.length / dt;
    }

}
