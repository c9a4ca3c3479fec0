/*
 * A view that records and forwards each touch to the ink view. When enabled, it draws each added
 * point as a red dot for one second. addPoint stamps each point with the wall clock, and onDraw
 * drops expired points and keeps invalidating while any remain, so dots vanish without further
 * input.
 */
package com.zensatro.test;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.zensatro.test.util.UiUtils;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.ECLAIR)
@SuppressLint("ClickableViewAccessibility")
public class TrackerView extends View
{
	private Paint paint;
	private ArrayList<TrackPoint> points;
	private TestActivity activity;
	private boolean enabled;

	public TrackerView(Context context)
	{
		super(context);
	}

	/**
	 * Only this constructor sets up points, paint and activity; the Context-only one leaves them
	 * null.
	 */
	public TrackerView(TestActivity activity)
	{
		this(activity.getContext());
		this.activity = activity;
		points = new ArrayList<TrackPoint>();
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(10);
	}
	
	public boolean isTrackerEnabled()
	{
		return enabled;
	}

	public void setTracker(boolean enable)
	{
		enabled = enable;
		if(enabled)
			UiUtils.showToast(activity.getContext(), "Tracker is enabled", Toast.LENGTH_LONG);
		else
			UiUtils.showToast(activity.getContext(), "Tracker is disabled", Toast.LENGTH_LONG);
	}

	public void addPoint(float x, float y)
	{
		TrackPoint point = new TrackPoint(this);
		point.posX = x;
		point.posY = y;
		point.timeMillis = System.currentTimeMillis();
		points.add(point);
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		if(enabled)
		{
			// Iterates backwards so that removing index i does not shift the points still to be
			// visited.
			for(int i = points.size() - 1; i >= 0; i--)
			{
				TrackPoint point = points.get(i);
				// Points stay visible for 1000 ms. Expired ones are removed, and a redraw is
				// requested while any points remain so they keep aging.
				if(System.currentTimeMillis() - point.timeMillis < 1000)
					canvas.drawPoint(point.posX, point.posY, paint);
				else
				{
					points.remove(i);
					invalidate();
				}
			}
			if(!points.isEmpty())
				invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// During replay, touches are neither recorded nor forwarded, but the event is consumed
		// either way.
		if(activity.getRecorder().isReplaying() == false)
		{
			activity.getRecorder().recordTouch(this, event);
			activity.getInkView().dispatchTouchEvent(event);
		}
		return true;
	}
}
