/*
 * Captures one touch sample as a replayable test event. The first two constructors read a live
 * MotionEvent, either its current or a historical sample, and pass the record to the recorder's
 * log; the third rebuilds it from stored values. prepareEvent must run before execute, since it
 * builds the MotionEvent that execute dispatches to the ink view and mirrors to the tracker, and
 * recycle releases it afterwards. serialize turns the points into the text lines of a record.
 */
package com.zensatro.test.bean;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;

import com.zensatro.test.TestActivity;
import com.zensatro.test.TrackerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Recycle")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MotionRecord extends TestEvent {
    /**
     * Starts as the masked action; prepareEvent can replace it with an index-encoded POINTER_DOWN
     * or POINTER_UP, which getAction, serialize and describeState then see.
     */
    private int action;
    private long downTime;
    /**
     * Raw list of StrokePoint; every reader casts its elements, so anything else added through
     * addPoints fails with ClassCastException when read.
     */
    private List points;

    /**
     * Null until prepareEvent; while it is null, execute only logs.
     */
    private MotionEvent event = null;

    /**
     * The pointerId argument is used as a pointer index into the event; the stored id is the one
     * getPointerId returns for that index.
     */
    public MotionRecord(TestActivity app, MotionEvent motionEvent, int pointerId) {
        this.app = app;
        this.points = new ArrayList();
        this.points.add(new StrokePoint(motionEvent.getX(pointerId), motionEvent.getY(pointerId),
                motionEvent.getPressure(pointerId), motionEvent.getSize(pointerId),
                motionEvent.getPointerId(pointerId)));
        this.downTime = motionEvent.getDownTime();
        this.time = motionEvent.getEventTime();
        this.action = motionEvent.getActionMasked();
        TestLogs.debug("Add Motion : " + describeState());
        app.getRecorder().logEvent(this);
    }

    public MotionRecord(TestActivity app, MotionEvent motionEvent, int pointerId, int historyPos) {
        this.app = app;
        this.points = new ArrayList();
        this.points.add(new StrokePoint(motionEvent.getHistoricalX(pointerId, historyPos), motionEvent.getHistoricalY(pointerId, historyPos),
                motionEvent.getHistoricalPressure(pointerId, historyPos), motionEvent.getHistoricalSize(pointerId, historyPos),
                motionEvent.getPointerId(pointerId)));
        this.downTime = motionEvent.getDownTime();
        // The time comes from the historical sample, but the action is that of the whole event.
        this.time = motionEvent.getHistoricalEventTime(historyPos);
        this.action = motionEvent.getActionMasked();
        TestLogs.debug("Add Motion : " + describeState());
        app.getRecorder().logEvent(this);
    }

    /**
     * Unlike the other constructors it does not call logEvent, so a loaded motion is not logged
     * again.
     */
    public MotionRecord(TestActivity app, float x, float y, float pressure, float size, int pointerId, long downTime, long eventTime, int action) {
        this.app = app;
        this.points = new ArrayList();
        this.points.add(new StrokePoint(x, y, pressure, size,
                pointerId));
        this.downTime = downTime;
        this.time = eventTime;
        this.action = action;
        TestLogs.debug("Load Motion : " + describeState());
    }

    public int getAction() {
        return action;
    }

    public void prepareEvent() {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.size()];
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.size()];
        boolean pointerEncoded = false;
        for (int pointerPos = 0; pointerPos < points.size(); pointerPos++) {
            // Only the first point with a non-zero id can encode the action; points with id 0 keep
            // it, so a lone id-0 ACTION_DOWN stays 0.
            if (!pointerEncoded && ((StrokePoint) points.get(pointerPos)).getPointerId() >0) {
                if (action==MotionEvent.ACTION_POINTER_DOWN || action==MotionEvent.ACTION_DOWN) {
                    // A DOWN for a non-zero pointer becomes a POINTER_DOWN carrying its index: index 1
                    // gives (1 << 8) + 5 = 261. Once encoded, later points no longer match these
                    // branches.
                    action = pointerPos << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    action += MotionEvent.ACTION_POINTER_DOWN;
                    pointerEncoded = true;
                } else if(action==MotionEvent.ACTION_POINTER_UP || action==MotionEvent.ACTION_UP){
                    // Same for releases: index 1 gives (1 << 8) + 6 = 262.
                    action = pointerPos << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    action += MotionEvent.ACTION_POINTER_UP;
                    pointerEncoded = true;
                }
            }
            coords[pointerPos] = new MotionEvent.PointerCoords();
            // Maps recorded x into view space: with x 150, active left 50 and scale 2 the result
            // is (150 - 50) * 2 = 200.
            coords[pointerPos].x = (((StrokePoint) points.get(pointerPos)).getX() - app.getRecorder().getActiveLeft()) * app.getRecorder().getScale();
            // With y 40, guide spacing 10, scale 2 and widget height 100, the result is (40 - 10)
            // * 2 + 100 = 160.
            coords[pointerPos].y = (((StrokePoint) points.get(pointerPos)).getY() - app.getRecorder().getGuideSpacing()) * app.getRecorder().getScale() + app.getWidgetHeight();
            coords[pointerPos].pressure = ((StrokePoint) points.get(pointerPos)).getPressure();
            coords[pointerPos].size = ((StrokePoint) points.get(pointerPos)).getSize();
            properties[pointerPos] = new MotionEvent.PointerProperties();
            properties[pointerPos].id = ((StrokePoint) points.get(pointerPos)).getPointerId();
            properties[pointerPos].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }

        // Meta state, buttons, precision, device, edge flags, source and flags are all 0; an event
        // already held in the field is replaced without being recycled.
        event = MotionEvent.obtain(downTime, time, action, points.size(), properties, coords, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public void recycle() {
        if (event != null) {
            event.recycle();
        }
    }

    @Override
    public void execute() {
        TestLogs.debug("Send the following motion : " + describeState());
        if (event != null) {
            app.getInkView().dispatchTouchEvent(event);
            // The tracker gets the coordinates of the dispatched event, that is after the mapping
            // in prepareEvent, not the recorded ones.
            if (((TrackerView) app.getTrackerView()).isTrackerEnabled()) {
                for (int pointerPos = 0; pointerPos < points.size(); pointerPos++) {
                    ((TrackerView) app.getTrackerView()).addPoint(event.getX(pointerPos), event.getY(pointerPos));
                }
            }
        }
    }

    @Override
    public String serialize() {
        String result = "";
        String pointerLabel = "";
        // Example: one point with id 1 at (10, 20), time 500, pressure 0.5, size 0.1 and action
        // DOWN gives "#$1 AddStroke" then "#$1 10.000000 20.000000 500 0.500000 0.100000 1";
        // points with id 0 get no prefix.
        for (int pointerPos = 0; pointerPos < points.size(); pointerPos++) {
            pointerLabel = "";
            if (((StrokePoint) points.get(pointerPos)).getPointerId() >0) {
                pointerLabel = "#$" + ((StrokePoint) points.get(pointerPos)).getPointerId() +" ";
            }
            // AddStroke is written before each point of a down action, not once per record.
            if (action==MotionEvent.ACTION_POINTER_DOWN || action==MotionEvent.ACTION_DOWN) {
                result += pointerLabel+"AddStroke\n";
            }
            result += pointerLabel + String.format("%.6f", ((StrokePoint) points.get(pointerPos)).getX()) + " "
                    + String.format("%.6f", ((StrokePoint) points.get(pointerPos)).getY()) + " "
                    + time + " "
                    + String.format("%.6f", ((StrokePoint) points.get(pointerPos)).getPressure()) + " "
                    + String.format("%.6f", ((StrokePoint) points.get(pointerPos)).getSize()) + " "
                    + ((StrokePoint) points.get(pointerPos)).getPointerId() + "\n";
        }
        return result;
    }

    /**
     * For several points the entries are joined with no separator, each repeating downTime, time
     * and action.
     */
    private String describeState() {
        String result = "";
        for (int pointerPos = 0; pointerPos < points.size(); pointerPos++) {
            result += String.format("%.6f", ((StrokePoint) points.get(pointerPos)).getX()) +" "+
                    String.format("%.6f", ((StrokePoint) points.get(pointerPos)).getY())+" "+
                    String.format("%.6f", ((StrokePoint) points.get(pointerPos)).getPressure())+" "+
                    String.format("%.6f", ((StrokePoint) points.get(pointerPos)).getSize())+" "+
                    ((StrokePoint) points.get(pointerPos)).getPointerId() + " "
                    + downTime + " "
                    + time + " "
                    + action;
        }
        return result;
    }

    @Override
    public Type getType() {
        return Type.MOTION;
    }
    public List getPoints() {
        return points;
    }

    /**
     * Appends in order after the existing points; each one's position in the list becomes the
     * pointer index that prepareEvent encodes.
     */
    public void addPoints(List mPoints) {
        for (int pointerPos = 0; pointerPos < mPoints.size(); pointerPos++) {
            this.points.add(mPoints.get(pointerPos));
        }
    }
}
