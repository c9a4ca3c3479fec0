/*
 * Holds one pointer sample: position, pressure, contact size and pointer id. All are set once in
 * the constructor and only read back through getters, since the class has no setters.
 */
package com.zensatro.test.bean;

/**
 * One pointer's sample in a MotionRecord: position, pressure, size and the pointer id.
 */
public class StrokePoint {

    private float x;
    private float y;
    private float pressure;
    private float size;
    private int pointerId;

    public StrokePoint(float x, float y, float pressure, float size, int pointerId) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.size = size;
        this.pointerId = pointerId;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getPressure() {
        return pressure;
    }

    public float getSize() {
        return size;
    }

    public int getPointerId() {
        return pointerId;
    }
}
