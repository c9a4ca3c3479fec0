package com.zensatro.inkwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zensatro.inkwidget.util.DimensionUtils;
import com.zensatro.inkwidget.render.CappedStrokeRenderer;
import com.zensatro.inkwidget.render.FillRenderer;
import com.zensatro.inkwidget.render.Renderer;
import com.zensatro.inkwidget.stroke.SplineStroke;
import com.zensatro.inkwidget.stroke.Stroker;
import com.zensatro.inkwidget.stroke.TipStroke;

/**
 * The InkWidget class is a view that renders a handwritten stroke drawn with stylus or touch input.
 * It builds the stroke from raw input points with a {@link Stroker} object and styles it
 * with a {@link Renderer} object, and provides access to these objects and their shape.
 * Input points are mapped through the currently set {@link Matrix}.
 */
public class InkWidget extends View implements InkSurface
{

    // Constants

    private static final int STATE_NONE = 0;
    /**
     * inputState holds one of these three values. Dragging is entered only after shouldStartDrag
     * returned true, and drawing only after canStartStroke returned true.
     */
    private static final int STATE_DRAWING_STROKE = 1;
    private static final int STATE_DRAGGING = 2;

    // Attributes

    private StrokeDrawListener strokeDrawListener;
    private PointerDragListener pointerDragListener;     
    private Stroker stroker;
    private Renderer renderer;
    private Matrix transform;
    private Matrix inverseTransform;
    /**
     * Id of the pointer that drives the current stroke or drag. It is reset to -1 when that
     * gesture ends or is cancelled.
     */
    private int activePointerId;
    private int inputState;
    /**
     * Reused for every bounds query so no rectangle is allocated per touch event.
     */
    private RectF strokeFrame;
    private Rect invalidRect;
    private Rect tempRect;
    /**
     * Shared buffer returned by mapPoint and overwritten by getTransformScale. Read x and y out of
     * it before the next call to either.
     */
    private float[] mappedPoint;        
        
    // Public constructors
    
    /**
     * Creates an ink widget with default size, stroker and renderer.
     * @param context the view's runtime context.
     */
    public InkWidget(Context context) {
        super(context);
        init();
    }

    /**
     * Creates an ink widget from XML attributes.
     * @param context the view's runtime context.
     * @param attrs the XML attributes.
     */
    public InkWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates an ink widget from XML attributes and a default style.
     * @param context the view's runtime context.
     * @param attrs the XML attributes.
     * @param defStyleAttr the default style attribute.
     */
    public InkWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    // Initialization
        
    private void init() {
        // The stroker and renderer are not built here; the ensure methods create them on first
        // use.
        tempRect = new Rect();
        mappedPoint = new float[2];
        strokeFrame = new RectF();
        invalidRect = new Rect();
    }
    
    private float getDefaultInkWidth() {
        return DimensionUtils.dpToPx(5.0f, getResources().getDisplayMetrics());
    }
    
    /**
     * Default stroker: 5dp wide, with its tip scale taken from the current transform.
     */
    private void ensureStroker() {
        if (stroker == null) {
            stroker = SplineStroke.createVelocityStroke();
            stroker.setSize(getDefaultInkWidth());
            stroker.setTipScale(getTransformScale());
        }
    } 
    
    /**
     * Default renderer fills the stroke shape in black at 5dp.
     */
    private void ensureRenderer() {
        if (renderer == null) {
            renderer = new FillRenderer();
            renderer.setStrokeWidth(getDefaultInkWidth());
            renderer.setColor(Color.BLACK);
        }
    }
    
    // Public methods
        
    /**
     * Sets a listener that will be called when the client must determine
     * whether the pointer-down event should start a stroke, when starting it, while stroking,
     * and when it ends or is cancelled.
     * @param listener the new listener.
     * @see StrokeDrawListener
     */
    public void setOnStrokeDrawListener(StrokeDrawListener listener) {
        strokeDrawListener = listener;
    }
    
    /**
     * Sets a listener that will be called when the client must determine
     * whether the pointer-down event should start a drag operation, when starting it, while dragging,
     * and when it ends.
     * @param listener the new listener.
     * @see PointerDragListener
     */
    public void setOnPointerDragListener(PointerDragListener listener) {
        pointerDragListener = listener;
    }

    /**
     * Changes the {@link Stroker} object used for constructing the stroke
     * from raw user input points, and creating the {@link Path} of the stroke.
     * @param stroker the new stroke object.
     */
    public void setStroker(Stroker stroker) {
        this.stroker = stroker;
    }
    
    /**
     * Returns the {@link Stroker} object used for constructing the stroke
     * from raw user input points, and creating the {@link Path} of the stroke.
     * @return the stroke object.
     */
    public Stroker getStroker() {
        ensureStroker();
        return stroker;
    }
    
    /**
     * Changes the {@link Renderer} object used for rendering the stroke.
     * @param renderer the new renderer object.
     */
    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }
    
    /**
     * Returns the {@link Renderer} object used for rendering the stroke.
     * @return the renderer object.
     */
    public Renderer getRenderer() {
        ensureRenderer();
        return renderer;
    }
    
    /**
     * Sets the ink color used by the {@link Renderer}.
     * @param color the ink color.
     */
    public void setStrokeColor(int color) {
        ensureRenderer();
        renderer.setColor(color);
    }
    
    /**
     * Returns the ink color used by the {@link Renderer}.
     * @return the ink color.
     */
    public int getStrokeColor() {
        ensureRenderer();
        return renderer.getColor();
    }
    
    /**
     * Changes the ink width used by the {@link Stroker} and the {@link Renderer}.
     * @param inkWidth the stroke line width.
     */
    public void setStrokeWidth(float inkWidth) {
        // Keeps stroker size and renderer width in step; setting only one would let bounds and
        // drawing disagree.
        ensureStroker();
        ensureRenderer();
        stroker.setSize(inkWidth);
        renderer.setStrokeWidth(inkWidth);
    }
    
    /**
     * Returns the ink width used by the {@link Stroker}.
     * @return the stroke line width.
     */
    public float getStrokeWidth() {
        ensureStroker();
        return stroker.getSize();
    }
    
    /**
     * Returns the {@link Bitmap} tip drawn at the beginning of the stroke.
     * May be null.
     * @return the tip bitmap.
     * @see #getStrokeStartMatrix()
     */
    public Bitmap getStrokeStartCap() {
        ensureStroker();
        return (stroker instanceof TipStroke) ? ((TipStroke) stroker).getStartTip() : null;
    }
    
    /**
     * Returns the {@link Bitmap} tip drawn at the end of the stroke.
     * May be null.
     * @return the tip bitmap.
     * @see #getStrokeEndMatrix()
     */
    public Bitmap getStrokeEndCap() {
        ensureStroker();
        return (stroker instanceof TipStroke) ? ((TipStroke) stroker).getEndTip() : null;
    }
    
    /**
     * Changes the matrix that manages the scale and position of the view.
     * When not null, it is used to map raw user input points.
     * @param m the matrix to use.
     * @see #getTransform()
     */
    public void setTransform(Matrix m) {
        // The matrix is copied, so later edits to the caller's matrix do not change input mapping.
        // The inverse maps stroke bounds back to view pixels for invalidation.
        if (m != null) {
            transform = new Matrix(m);
            inverseTransform = new Matrix();
            m.invert(inverseTransform);
        } else {
            transform = null;
            inverseTransform = null;
        }
        // Tip scale depends on the transform, so it must be refreshed whenever the transform
        // changes.
        ensureStroker();
        stroker.setTipScale(getTransformScale());
    }
     
    /**
     * Returns the currently active matrix that manages the scale and position of the view.
     * @return the matrix in use.
     * @see #setTransform(Matrix)
     */    
    public Matrix getTransform() {
        // Returns the held matrix itself, not a copy. The inverse is recomputed only in
        // setTransform.
        return transform;
    }
    
    /**
     * Sets a {@link Shader} that the {@link Renderer} will use for drawing the stroke.
     * @param shader the shader.
     */
    public void setShader(Shader shader) {
        ensureRenderer();
        renderer.setShader(shader);
    }      
    
    /**
     * Returns the bounding box of the drawn stroke.
     * @return the stroke bounding box.
     * @see #getStrokePath()
     * @see #getStrokePoints()
     */
    public RectF getStrokeFrame() {
        ensureStroker();
        ensureRenderer();
        return renderer.getStrokeBounds(stroker);
    }
     
    /**
     * Returns the path for the stroke shape.
     * @return the stroke path.
     * @see #getStrokeFrame()
     * @see #getStrokePoints()
     */
    public Path getStrokePath() {
        ensureStroker();
        return stroker.getPath();
    }

    /**
     * Returns the raw user input points collected during the latest stroke.
     * @return the scaled user input points.
     */
    public InkPoint[] getStrokePoints() {
        ensureStroker();
        return stroker.getPoints();
    }
    
    /**
     * Returns the matrix that transforms the starting {@link Bitmap} tip.
     * May be null.
     * @return the transform for the tip bitmap.
     * @see #getStrokeStartCap()
     */
    public Matrix getStrokeStartMatrix() {
        ensureStroker();
        return (stroker instanceof TipStroke) ? ((TipStroke) stroker).getStartTipMatrix() : null;
    }
    
    /**
     * Returns the matrix that transforms the end {@link Bitmap} tip.
     * May be null.
     * @return the transform for the tip bitmap.
     * @see #getStrokeEndCap()
     */
    public Matrix getStrokeEndMatrix() {
        ensureStroker();
        return (stroker instanceof TipStroke) ? ((TipStroke) stroker).getEndTipMatrix() : null;
    }
        
    /**
     * Clears the current stroke and invalidates the area covered by
     * its stroke bounds, as returned by {@link #getStrokeFrame()}.
     */
    public void invalidateStrokeBounds() {
        ensureStroker();
        ensureRenderer();
        // The bounds are copied before clear(). invalidateRect rewrites its argument in place and
        // must not touch the renderer's or stroker's own rectangle.
        strokeFrame.set(renderer.getStrokeBounds(stroker));
        stroker.clear();
        // An empty frame means nothing was drawn, so there is nothing to invalidate.
        if (!strokeFrame.isEmpty()) {
            invalidateRect(strokeFrame);
        }
    }
        
    /**
     * Clears the current stroke and invalidates the area covered by
     * its fill bounds.
     */
    public void invalidateFillBounds() {
        ensureStroker();
        ensureRenderer();
        strokeFrame.set(renderer.getFillBounds(stroker));
        stroker.clear();
        if (!strokeFrame.isEmpty()) {
            invalidateRect(strokeFrame);
        }        
    }
    
    // Overriden methods
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ensureStroker();
        ensureRenderer();
        // Bitmap caps need both a TipStroke and a CappedStrokeRenderer; any other pairing draws
        // only the path.
        boolean capsAvailable = stroker instanceof TipStroke && renderer instanceof CappedStrokeRenderer;
        if (capsAvailable) {
            TipStroke tipStroke = (TipStroke) stroker;
            ((CappedStrokeRenderer) renderer).drawWithCaps(canvas, tipStroke.getPath(), 
                    tipStroke.isDot(), tipStroke.getStartTip(), tipStroke.getEndTip(), 
                    tipStroke.getStartTipMatrix(), tipStroke.getEndTipMatrix());
        } else {
            renderer.draw(canvas, stroker.getPath(), stroker.isDot());
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        ensureStroker();
        ensureRenderer();
        // Masking strips the pointer index bits, so secondary-pointer down and up events match the
        // cases below.
        int action = event.getActionMasked();
        switch(action)
        {
            case MotionEvent.ACTION_DOWN: 
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event); 
                break;
            case MotionEvent.ACTION_MOVE: 
                onPointerMove(event); 
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                onPointerUp(event); 
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel while the secondary or tertiary button is held keeps the stroke and
                // ends it normally instead of discarding it.
                if (isSecondaryButtonPressed(event)) {
                    finishStroke();
                } else {
                    onPointerCancel(event);
                }
                break;
        }
        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Invalidates the view area covered by the given rectangle, mapped back
     * through the inverse transform. The rectangle is modified in place.
     * @param r the area to invalidate.
     */
    public void invalidateRect(RectF r) {
        // Stroke coordinates live in transformed space; the inverse brings them back to view
        // pixels. roundOut widens to whole pixels, e.g. 10.2..20.7 becomes 10..21.
        if (inverseTransform != null) {
            inverseTransform.mapRect(r);
        }
        r.roundOut(invalidRect); 
        invalidate(invalidRect);
    }    
     
    // Private methods
    
    private float[] mapPoint(float x, float y) {
        // Maps a raw view point into stroke space; without a transform it is returned unchanged.
        mappedPoint[0] = x;
        mappedPoint[1] = y;
        if (transform != null) {
           transform.mapPoints(mappedPoint);
        }
        return mappedPoint;
    }
    
    /**
     * Invalidates the current fill bounds before resetShape(), so the area is read while it still
     * reflects the latest points.
     */
    private void updateFrame() {
        strokeFrame.set(renderer.getFillBounds(stroker));
        if (!strokeFrame.isEmpty()) {
            invalidateRect(strokeFrame);
        }
        stroker.resetShape();
    }
    
    /**
     * Maps (1,1) and averages the two results. Scale 2 gives (2,2), so 2. Scale 2 plus a
     * translation of (10,0) gives (12,2), so 7.
     */
    private float getTransformScale() {
        float result = 1.0f;
        if (transform != null) {
            mappedPoint[0] = 1.0f;
            mappedPoint[1] = 1.0f;
            transform.mapPoints(mappedPoint);
            result = (mappedPoint[0] + mappedPoint[1]) / 2.0f;
        } 
        return result;
    }
    
    // Pointer events handling
    
    private void onPointerDown(MotionEvent event) {
        // Stylus input may interrupt a running gesture. Touch input is ignored until the current
        // gesture ends.
        boolean stylusInput = isStylus(event);
        if (!stylusInput && inputState != STATE_NONE) {
            return;
        }
        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);
        float[] p = mapPoint(event.getX(index), event.getY(index));
        float x = p[0];
        float y = p[1];
        float pressure = event.getPressure(index);
        long timestamp = event.getEventTime();
        // Any running gesture is closed first. A drag ends normally, but an interrupted stroke is
        // cancelled, not ended.
        if (inputState == STATE_DRAGGING) {
            pointerDragListener.onDragEnd(this);
        }
        if (inputState == STATE_DRAWING_STROKE) {
            strokeDrawListener.onStrokeCancel(this);
        }
        inputState = STATE_NONE;
        activePointerId = pointerId;
        // Dragging is offered before stroking, so a listener that accepts the drag takes the
        // pointer.
        if (pointerDragListener != null && pointerDragListener.shouldStartDrag(this, x, y)) {
            pointerDragListener.onDragStart(this);
            pointerDragListener.onDragMove(this, event.getX(index), event.getY(index));
            inputState = STATE_DRAGGING;
        } else if (strokeDrawListener != null && strokeDrawListener.canStartStroke(this, x, y, stylusInput)) {
            strokeDrawListener.onStrokeBegin(this);
            strokeDrawListener.onStrokeMove(this, x, y);
            // Tip type and scale must be set before startStroke so the first point uses them.
            stroker.setTipType(stylusInput);
            stroker.setTipScale(getTransformScale());
            stroker.startStroke(x, y, pressure, timestamp);
            inputState = STATE_DRAWING_STROKE;
            updateFrame();
        }
    }
    
    private void onPointerMove(MotionEvent event) {
        // -1 when the active pointer is not part of this event, for example after the gesture
        // ended.
        int index = event.findPointerIndex(activePointerId);
        if (index != -1) {
            // Drag moves pass raw view coordinates; they are not mapped through the transform.
            if (inputState == STATE_DRAGGING) {
                float x = event.getX(index);
                float y = event.getY(index);
                pointerDragListener.onDragMove(this, x, y);
            } else if (inputState == STATE_DRAWING_STROKE) {
                // Samples batched since the previous move are replayed oldest first, before the
                // current position.
                int historySize = event.getHistorySize();
                for (int i = 0; i < historySize; i++) {
                    float[] p = mapPoint(event.getHistoricalX(index, i), event.getHistoricalY(index, i));
                    float x = p[0];
                    float y = p[1];
                    float p2 = event.getHistoricalPressure(index, i);
                    long t = event.getHistoricalEventTime(i);
                    strokeDrawListener.onStrokeMove(this, x, y);
                    stroker.addPoint(x, y, p2, t, true);
                }
                float[] p = mapPoint(event.getX(index), event.getY(index));
                float x = p[0];
                float y = p[1];
                float p2 = event.getPressure(index);
                long t = event.getEventTime();
                strokeDrawListener.onStrokeMove(this, x, y);
                stroker.addPoint(x, y, p2, t, true);
            }
            updateFrame();
        }
    }
    
    private void onPointerUp(MotionEvent event) {
        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);
        // Only lifting the active pointer ends the gesture; other pointers going up are ignored.
        if (pointerId == activePointerId)
        {
            if (inputState == STATE_DRAGGING) {
                pointerDragListener.onDragEnd(this);
            } else if (inputState == STATE_DRAWING_STROKE) {
                // The lift position is added as the final point before the stroke is closed.
                float[] p = mapPoint(event.getX(index), event.getY(index));
                float x = p[0];
                float y = p[1];
                float p2 = event.getPressure(index);
                long t = event.getEventTime();                
                strokeDrawListener.onStrokeMove(this, x, y);                
                stroker.addPoint(x, y, p2, t, true);
                stroker.endStroke();
                // The final shape is invalidated before the listener is told the stroke ended.
                updateFrame();
                strokeDrawListener.onStrokeEnd(this);
            }
            activePointerId = -1;
            inputState = STATE_NONE;
        }
    }
    
    /**
     * Ends the gesture like a pointer-up but adds no final point.
     */
    private void finishStroke() {
        if (inputState == STATE_DRAGGING) {
            pointerDragListener.onDragEnd(this);
        } else  if (inputState == STATE_DRAWING_STROKE) {
            stroker.endStroke();
            updateFrame();
            strokeDrawListener.onStrokeEnd(this);
        }
        activePointerId = -1;
        inputState = STATE_NONE;
    }
    
    /**
     * Unlike finishStroke, a cancel discards the stroke and invalidates the area it covered.
     */
    private void onPointerCancel(MotionEvent event) {
        int index = event.findPointerIndex(activePointerId);
        if (index != -1)
        {
            if (inputState == STATE_DRAGGING) {
                pointerDragListener.onDragEnd(this);
            } else if (inputState == STATE_DRAWING_STROKE) {
                strokeDrawListener.onStrokeCancel(this);
            }
            invalidateStrokeBounds();
            activePointerId = -1;
            inputState = STATE_NONE;
        }
    }
    
    // Scrolling
    
    @Override
    public boolean canScrollHorizontally (int direction) { 
        // Reports scrollable in every direction, so parents that ask their children before
        // intercepting leave the gesture to this view.
        return true; 
    }
    
    @Override
    public boolean canScrollVertically (int direction) { 
        return true; 
    }
    
    // Compatibility

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean isStylus(MotionEvent event) {
       // Tool type needs API 14. Earlier devices are always treated as touch input.
       return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? false 
               : event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS;
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean isSecondaryButtonPressed(MotionEvent event) {
        // Button state also needs API 14; earlier devices report no buttons pressed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? false 
                : (event.getButtonState() & (MotionEvent.BUTTON_SECONDARY 
                        | MotionEvent.BUTTON_TERTIARY)) != 0; 
    }
    
}
