/*
 * Turns touch input into ink strokes and reports them to an InkViewListener. onTouchEvent routes
 * each event in order: to the listener while erasing, swallowed while suppressed, to the gesture
 * detector, and through a segment path mode when InkFormView.instanceCount equals 3. Otherwise it
 * goes into stroke capture. Stroke capture starts on pointer down, feeds moves through addInkPoint
 * into both inkRecorder and currentStroke, and on release gives the stroke its own pen and passes
 * it to onStrokeEnd. currentStroke is one reused object, cleared on each new stroke.
 * pressureHistory picks the recorder's width mode after every stroke.
 */
package com.evtatec.atk.maw.uifw.formview.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evtatec.atk.maw.uifw.element.view.InkStroke;
import com.evtatec.atk.maw.uifw.util.TouchEventListener;
import com.evtatec.atk.maw.uifw.util.graphics.PressureTracker;
import com.evtatec.atk.maw.uifw.util.graphics.StrokePoint;
import com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer;
import com.evtatec.atk.maw.uifw.util.graphics.WidthMode;
import com.evtatec.atk.maw.uifw.util.render.PathStrokeRenderer;
import com.evtatec.atk.styluscore.VoTimeStamp;

import java.util.ArrayList;

public class InkView extends View implements GestureDetector.OnGestureListener {
	
	/**
	 * Id of the pointer drawing the current stroke, or -1 after the stroke ends or is cancelled.
	 */
	private int activeId;
	/**
	 * Last accepted ink point; addInkPoint moves it forward, and the locked-pointer check compares
	 * against it.
	 */
	private float downX, downY;
	private float lastPressure;
	private Path currentPath;
	private final InkStroke currentStroke = new InkStroke();
	private boolean lockedPointer = false, reversed = false;
	private MotionEventHelper pointerTracker;
	private final PressureTracker pressureHistory = new PressureTracker();
	private final RectF dirtyRect = new RectF();
	private final Rect dirtyBounds = new Rect();
	private InkViewListener listener = null;
	private TouchEventListener inputListener;
	private boolean suppressed = false;
	private StrokeRenderer inkRecorder;
	private boolean erasing = false, erasePending = false;
	/**
	 * Half-width of each segment quad built by buildSegmentPath.
	 */
	private int minDistance = 10;
	private PointF lastPoint = new PointF();
	/**
	 * Vertices of the latest segment quad, indices 0 to 3, reused to join the next quad.
	 */
	private ArrayList pathPoints = new ArrayList();
	private boolean firstSegment = true;
	private int tapCount = 0, pendingCount = 0;
	private GestureDetector gestureDetector;
	private RectF strokeBounds = new RectF();
	private Rect strokeRect = new Rect();

	public InkView(Context context) {
		
		super(context);
		this.gestureDetector = new GestureDetector(context, this);

		this.pointerTracker = MotionEventHelper.create();
		this.pressureHistory.start();

		this.inkRecorder = InkView.createRecorder();
		this.inkRecorder.setWidthMode(WidthMode.SIMULATED);
	}
	
	/**
	 * Builds a quad of half-width minDistance around the move from lastPoint to (x, y), and
	 * returns null for a zero-length move without touching any state. The offset (adjusta,
	 * adjustb) divided by the length is perpendicular to the move. For example, from (0,0) to
	 * (30,0) the first quad is (0,-10), (0,10), (30,10), (30,-10).
	 */
	private Path buildSegmentPath(float x, float y) {
		
		int i;
		float angle;
		float adjusta;
		float adjustb;
		Path p = new Path();
					
		if ((lastPoint.y - y) == 0 && (x - lastPoint.x) == 0)
			return(null);
		
		/* Direction deltas and segment length */
		adjusta = lastPoint.y - y;
		adjustb = x - lastPoint.x;
		
		// Despite its name, this is the segment length that normalises the perpendicular offset.
		angle = (float) Math.sqrt((adjusta * adjusta)
				                  + (adjustb * adjustb));
		
		/* 
	     * Calculate the four vertexes of the segment quad. After the first
	     * segment, the quad starts from the end vertexes of the previous one.
	     */
		
		for (i = 0; i < 4; i++) {
			if (i == 0) {
				// Later quads start from the previous quad's vertices 3 and then 2. Each insert at
				// the front shifts the old entries, so get(3) picks a different previous vertex
				// each time.
				if (!firstSegment) {
					p.moveTo(((PointF)pathPoints.get(3)).x, ((PointF)pathPoints.get(3)).y);
					pathPoints.add(i, pathPoints.get(3));
				} else {
					p.moveTo(((-minDistance * adjusta / angle) + lastPoint.x), ((-minDistance * adjustb / angle) + lastPoint.y));
					pathPoints.add(i, new PointF(((-minDistance * adjusta / angle) + lastPoint.x), ((-minDistance * adjustb / angle) + lastPoint.y)));
				}
			} else if (i == 1) {
				if (!firstSegment) {
					p.lineTo(((PointF)pathPoints.get(3)).x, ((PointF)pathPoints.get(3)).y);
					pathPoints.add(i, pathPoints.get(3));
				} else {
					p.lineTo(((minDistance * adjusta / angle) + lastPoint.x), ((minDistance * adjustb / angle) + lastPoint.y));
					pathPoints.add(i, new PointF(((minDistance * adjusta / angle) + lastPoint.x), ((minDistance * adjustb / angle) + lastPoint.y)));
				}
			} else if (i == 2) {
				p.lineTo(((minDistance * adjusta / angle) + x), ((minDistance * adjustb / angle) + y));
				pathPoints.add(i, new PointF(((minDistance * adjusta / angle) + x), ((minDistance * adjustb / angle) + y)));
			} else if (i == 3) {
				p.lineTo(((-minDistance * adjusta / angle) + x), ((-minDistance * adjustb / angle) + y));
				pathPoints.add(i, new PointF(((-minDistance * adjusta / angle) + x), ((-minDistance * adjustb / angle) + y)));
				p.close();
				firstSegment = false;
			}
		}
		
		/* Remove the last 4 points */
		
		pathPoints.trimToSize();
				
		// The inserts push the previous quad's four vertices to indices 4 to 7. Removing index 4
		// four times leaves only the new quad; the first quad has no earlier vertices to drop.
		if (pathPoints.size() > 4) {
			for (i = 0; i < 4; i++)
				pathPoints.remove(4);
		}
			
		return(p);
		
	}

	public static StrokeRenderer createRecorder() {
		
		return new PathStrokeRenderer();
		
	}

	/**
	 * pathEnd true skips the width update, so historical points only add geometry and the widths
	 * are refreshed once per event.
	 */
	private void addInkPoint(float x, float y, float pressure, boolean pathEnd) {
		
		/* Fill in missed points between start and end of stroke */
		
		if ((downX != x || downY != y)) {
			
			StrokePoint start = new StrokePoint(downX, downY, lastPressure);
			StrokePoint stop = new StrokePoint(x, y, pressure);
			StrokePoint.computeDistance(stop, start);
			
			/* Add start point to brush path */
			this.inkRecorder.addPoint(start);

			/* Add a midpoint when start and stop are far apart */
			if (stop.distance > 10) {
					StrokePoint inter = new StrokePoint((downX + x) / 2.0f,
														 (downY + y) / 2.0f, 
														 lastPressure);
					this.inkRecorder.addPoint(inter);
					currentStroke.addPoint((downX + x) / 2.0f, 
							               (downY + y) / 2.0f, 
							               lastPressure);
			}

			currentStroke.addPoint(x, y, pressure);
			downX = x;
			downY = y;
			lastPressure = pressure;

		} else if (lastPressure < pressure) {
			lastPressure = pressure;
		}
		
		// The recorder's computed per-point widths are copied back into the stroke as pressures,
		// so the stored stroke matches what is shown.
		if (!pathEnd) {
			this.inkRecorder.addPoint(new StrokePoint(downX, downY, lastPressure));
			this.inkRecorder.getPoints();
			int n = this.inkRecorder.getPointCount();

			for (int i = 0; i < n; i++) { 
				currentStroke.setPointPressure(i, inkRecorder.getPointWidth(i));
			}
		}
		
	}
	
	public final void removeStroke(int brushSize) {
		
		this.currentStroke.removeAt(brushSize);
		this.inkRecorder.setStrokeWidth(brushSize);
		
	}

	public final void setListener(InkViewListener listener) {
		
		this.listener = listener;
		
	}
	
	public final void setInputListener(TouchEventListener listener) {
		
		this.inputListener = listener;
		
	}
	
	/**
	 * Turning erasing on cancels any stroke in progress through the listener, which must then be
	 * set. erasePending lets onTouchEvent forward events until the next release.
	 */
	public final void setErasing(boolean er) {
				
		if (er)
			this.listener.onStrokeCancel();

		this.erasing = er;
		this.erasePending = er;
		
	}

	/**
	 * With locked set, pointer-down events for another pointer restart the stroke only when they
	 * lie left of the last point, or right of it when reversed.
	 */
	public final void setPointerFlags(boolean locked, boolean reverse) {
		
		this.lockedPointer = locked;
		this.reversed = reverse;
		
	}
	
	public final void redraw() {
		
		this.invalidate();
		
	}
	
	public final void restoreStroke(int color) {
		
		this.currentStroke.setCapacity(color);
		this.inkRecorder.setColor(color);
		
	}
	
	public final StrokeRenderer getInkRecorder() {
		
		return(this.inkRecorder);
		
	}

	@Override
	public boolean onDown(MotionEvent e) {
		
		return false;
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		this.inkRecorder.draw(canvas);

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return false;
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		
		super.onLayout(changed, left, top, right, bottom);
		
		if (changed && this.isEnabled())
			this.invalidate();
		
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		if (this.listener != null)
			this.listener.onLongPressAt(e.getX(), e.getY());
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return false;
		
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		boolean result = false;
		
		// A missing listener throws NullPointerException here, and the tap is then reported as not
		// handled.
		try {
		    result = this.listener.onTapAt(e.getX(), e.getY());
		} catch (NullPointerException ex) {}
		
		return result;
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			
			Log.d("InkView", "cancel");
			
		}
		
		boolean othersuppressed = false;
		
		// getButtonState needs API level 14. A secondary or tertiary button ends erasing,
		// suppression or the active stroke.
		if (Build.VERSION.SDK_INT >= 14) {
			if ((event.getButtonState() &
				 (MotionEvent.BUTTON_SECONDARY | MotionEvent.BUTTON_TERTIARY)) != 0)
				 othersuppressed = true;
		}
	
		// In erase mode no ink is drawn and false is returned. Events reach the listener only
		// until the release clears erasePending.
		if (erasing) {

			/* Forward touch events to the listener while erasing */
			
			if (this.erasePending && this.listener != null)
				this.listener.onInkTouch(event);

			if (event.getAction() == MotionEvent.ACTION_UP || othersuppressed)
				erasePending = false;

			return false;
			
		}
		
		/* Suppress events until the pointer is released */
		
		if (suppressed) {

			if (event.getAction() == MotionEvent.ACTION_UP || othersuppressed)
				suppressed = false;
			
			return true;
			
		}

		/* Activate gesture detection and see if gesture is in motion */
		
		if (this.gestureDetector.onTouchEvent(event)) {

			this.invalidate();
			return false;

		}

		int action = event.getAction();

		/* Update motion event tracker */
		
		this.pointerTracker.setEvent(event);

		// In this mode every move adds one quad from lastPoint to the new position and reports it
		// with its bounds. Down resets the quad chain, and any action other than down or move also
		// ends the path. The listener must be set.
		if (InkFormView.instanceCount == 3) {
			
			RectF bounds = new RectF();
		
			switch (event.getAction()) {
			
				 case MotionEvent.ACTION_DOWN:
					 
					 lastPoint.x = event.getX();
					 lastPoint.y = event.getY();
					 pathPoints.clear();
					 firstSegment = true;
					 this.listener.onPathBegin();
					 
					 if (erasing)
						 return(false);
					 
					 break;
					 
				 default:
					 
					 currentPath = buildSegmentPath(event.getX(), event.getY());
		
					 if (currentPath != null) {
						 
						 currentPath.computeBounds(bounds, false);
						 this.listener.onSegmentErased(currentPath, pathPoints, bounds);
					 
					 }
						
					 if (event.getAction() == MotionEvent.ACTION_MOVE)
						 lastPoint = new PointF(event.getX(), event.getY());
					 
					 else
						 this.listener.onPathEnd();
					 
					 break;
			
			}

			return(true);
			
		}
		
		/* Start a new stroke on pointer down */
		
		if (this.pointerTracker.isPointerDown()
				|| action == MotionEvent.ACTION_DOWN) {
			
			/* Pointer Down */

			/* Update active pointer and retrieve coordinates */
			
			int pId = this.pointerTracker.getActionPointerId();
			int pos = this.pointerTracker.findPointerIndex(pId);

			float x = this.pointerTracker.getX(pos);
			float y = this.pointerTracker.getY(pos);
			float pressure = this.pointerTracker.getPressure(pos);

			/* Locked pointer: restart only without an active pointer
			 * or when moving in the allowed direction */
			
			if (this.lockedPointer && action != MotionEvent.ACTION_DOWN
					&& activeId != -1) {
				
				/* Left-right constraint */
				
				if (!this.reversed && !(x < downX)) {

					return true;
					
				}

				if (this.reversed && !(x > downX)) {

					return true;
					
				}

			}

			this.pressureHistory.addSample(pressure);

			// A different pointer taking over cancels the stroke it was drawing.
			if (this.activeId != pId && this.activeId != -1)
				this.listener.onStrokeCancel();

			this.activeId = pId;
			// The recorder and currentStroke restart from this single point; inputListener must be
			// set, as it is called here without a check.
			this.inkRecorder.clear();

			this.downX = x;
			this.downY = y;
			this.lastPressure = pressure;

			this.currentStroke.clearPoints();
			this.currentStroke.addPoint(x, y, pressure);
			/* Touch actions: 0 start, 1 move, 2 end */
			this.inputListener.onTouch(this, 0, x, y);
			
			if (this.listener != null)
				this.listener.onStrokeStart(this.currentStroke);

			this.invalidate();

		} else {
			
			/* Pointer Move/Up */

			if (action == MotionEvent.ACTION_CANCEL) {
				
				/* Drop the stroke in progress */
				
				if (this.activeId != -1 && this.listener != null)
					this.listener.onStrokeCancel();
				
				// Cancel drops the stroke without reporting an end.
				this.activeId = -1;
				this.inkRecorder.reset();
				this.invalidate();
				return true;
				
			}

			boolean end = false;
			
			// The stroke ends only when the active pointer itself lifts, or when a secondary or
			// tertiary button is pressed.
			if ((this.pointerTracker.getActionPointerId()) == this.activeId
							&& (action == MotionEvent.ACTION_UP
								|| othersuppressed
								|| this.pointerTracker.isPointerUp())) {

				end = true;

			}

			/* Get pointer in use for this stroke */
			
			int pos = this.pointerTracker.findPointerIndex(this.lockedPointer
					? this.activeId : this.pointerTracker.getActionPointerId());

			// findPointerIndex returns -1 when the pointer is not part of this event; the points
			// are then skipped, but the end handling still runs.
			if (pos >= 0) {
				
				float x = this.pointerTracker.getX(pos);
				float y = this.pointerTracker.getY(pos);
				float pressure = this.pointerTracker.getPressure(pos);
				
				/* Feed historical points first */
				
				int hc = this.pointerTracker.getHistorySize();
				
				if (hc > 0) {
					
					// Batched historical samples are fed in order before the current one, so fast
					// moves keep their intermediate points.
					for (int i = 0; i < hc; i++) {
	
						float hx = this.pointerTracker.getHistoricalX(pos, i);
						float hy = this.pointerTracker.getHistoricalY(pos, i);
						float hp = this.pointerTracker.getHistoricalPressure(pos, i);
						this.pressureHistory.addSample(hp);
						if (!othersuppressed)
							this.addInkPoint(hx, hy, hp, true);
						this.inputListener.onTouch(this, 1, hx, hy);
	
					}
	
				}
				
				this.pressureHistory.addSample(pressure);
				if (!othersuppressed)
					this.addInkPoint(x, y, pressure, !end);
		
				if (end)
					this.inputListener.onTouch(this, 2, x, y);
			
				else
					this.inputListener.onTouch(this, 1, x, y);
	
			}

			// Only the recorder's dirty area is redrawn, not the whole view.
			this.inkRecorder.getDirtyRect(strokeBounds);
			strokeBounds.roundOut(strokeRect);
			this.invalidate(strokeRect);

			if (end) {

				/* Clear pointer in use and notify end of stroke */
				
				this.activeId = -1;
	
				if (this.listener != null) {
					
					// The finished stroke gets a millisecond timestamp id and its own
					// PathStrokeRenderer, so it keeps its drawing after inkRecorder is reset
					// below.
					this.currentStroke.setId(new VoTimeStamp().milliseconds());
					this.inkRecorder.getDirtyRect(dirtyRect);
					this.dirtyRect.roundOut(dirtyBounds);
					
					StrokeRenderer brush = new PathStrokeRenderer();
					brush.setColor(this.currentStroke.getColor());
					brush.setStrokeWidth(this.currentStroke.getThickness());
					brush.clear();
					
					brush.addPointsOffset(this.currentStroke.getPoints(), this.currentStroke.getOffsetX(), this.currentStroke.getOffsetY());
					brush.getPoints();
					this.currentStroke.setPen(brush);
					this.listener.onStrokeEnd(this.currentStroke);
					
				}
	
				if (this.listener != null && end)
					this.listener.onEraseEnd();
				
				this.inkRecorder.reset();
				
			} else if (this.listener != null) {
				
				this.listener.onStrokeUpdate(this.currentStroke);
				
			}
			
			if (end) {
				
				/* Update the width mode from the pressure samples of the
				 * finished stroke */
				
				this.tapCount++;
				
				// tapCount goes to 1 and back to 0 each time, so this runs after every finished
				// stroke. When pressureHistory has enough samples, real widths are used with its
				// average; otherwise widths are simulated, and sampling restarts for the next
				// stroke.
				if (this.tapCount == 1) {
				
					this.pressureHistory.finish();

					if (this.pressureHistory.isReady()) {
						
						this.inkRecorder.setVelocity(this.pressureHistory.getStats().average);
						this.inkRecorder.setWidthMode(WidthMode.REAL);
						
					} else {
						
						this.inkRecorder.setWidthMode(WidthMode.SIMULATED);
						
					}
					
					this.tapCount = 0;
					this.pressureHistory.start();
					
				}

			}
			
		}

		return true;
		
	}

}
