package com.zensatro.inkwidget;

import java.util.Locale;

/**
 * The InkPoint class describes a sampled point of a user's input.
 * <p>
 * An instance of this class represents a single point on the path of a stroke:
 * x and y coordinates, pressure and a timestamp in milliseconds.
 * <p>
 * The coordinates might correspond to screen pixels or to locations on the widget
 * if a transformation matrix has been defined.
 */
public class InkPoint
{
    
    // Attributes
    
    /**
     * The x coordinate of the point.
     */
    public float x;
    /**
     * The y coordinate of the point.
     */
    public float y;
    /**
     * The amount of pressure used when sampling the point.
     */
    public float pressure;
    /**
     * The time when the sample was collected, in milliseconds.
     */
    public long timestamp;
    
    // Public constructors
    
    /**
     * Initializes all point fields with zero.
     */
    public InkPoint() {
        set(0.0f, 0.0f, 0.0f, 0);
    } 

    /**
     * Creates an instance of point with the specified values.
     * @param x x coordinate.
     * @param y y coordinate.
     * @param pressure force applied.
     * @param millisec time of occurrence.
     */
    public InkPoint(float x, float y, float pressure, long millisec) {
        set(x, y, pressure, millisec);
    } 
    
    // Public methods
    
    /**
     * Changes this object's fields to be the same as those of the argument object.
     * @param p the object with the collected values.
     */
    public void set(InkPoint p) {
        set(p.x, p.y, p.pressure, p.timestamp);
    }
    
    /**
     * Changes this object's fields to the specified values.
     * @param x x coordinate.
     * @param y y coordinate.
     * @param pressure force applied.
     * @param millisec time of occurrence.
     */ 
    public void set(float x, float y, float pressure, long millisec) {
        // Plain field copy; pressure and time are stored as given, with no range check.
        this.x = x;
        this.y = y;    
        this.pressure = pressure;
        this.timestamp = millisec;
    } 

    // Overriden methods
    
    @Override
    public String toString() {
        // A null locale applies no localization, so decimals always print with '.' whatever the
        // device locale.
        return String.format((Locale) null, "x=%f y=%f p=%f t=%d", x, y, pressure, timestamp);
    }    
   
}
