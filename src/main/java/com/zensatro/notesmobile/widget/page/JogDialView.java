package com.zensatro.notesmobile.widget.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.ControllableView;
import com.zensatro.notesmobile.controller.ControlListener;
import com.zensatro.notesmobile.controller.VisibleItem;
import com.zensatro.notesmobile.controller.ZoomController;
import com.zensatro.notesmobile.widget.BlottingPaperView;
import com.zensatro.notesmobile.widget.BlottingPaperView.BlottingPaperViewListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This view represents a jog dial.
 * 
 */
public class JogDialView extends View
	implements ControllableView, BlottingPaperViewListener, VisibleItem {

	/** List of this view listeners. */
	private List				listeners;
	/** View of the blotting paper. */
	private BlottingPaperView	blottingPaperView;
	/** Direct access to zoom transformation. */
	private ZoomController		zoomController;
	/** Matrix used to compute the zoom transformation. */
	private Matrix				matrix;
	/** Left margin. */
	private int					leftMargin;
	/** Right margin. */
	private int					rightMargin;
	/** Top margin. */
	private int					topMargin;
	/** Bottom margin. */
	private int					bottomMargin;
	/** X coordinate of the previous touch event. */
	private float				downX;
	/** Y coordinate of the previous touch event. */
	private float				downY;
	/** X coordinate of the last touch event. */
	private float				lastX;
	/** Y coordinate of the last touch event. */
	private float				lastY;
	/** Paint of the line in high contrast. */
	private Paint				solidPaint;
	/** Paint of the line in low contrast. */
	private Paint				lightPaint;
	/** Mode identifier. */
	private int					modeId;
	/** Offset between handle top and cursor finger. */
	private int handleOffset;
	/** The space between ruled lines. */
	private int             lineSpacing;
	/** The handle rect. */
	private Rect            handleRect;

	/**
	 * Constructor.
	 * 
	 * @param context the current context.
	 * @param attrs the XML attribute set.
	 */
	public JogDialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors read attributes. modeId is taken from the view id, so the XML id
		// decides between vertical and horizontal mode.
		readAttributes(context, attrs);
	}

	/**
	 * Constructor.
	 * 
	 * @param context the current context.
	 * @param attrs the XML attribute set.
	 * @param defStyle the default style applied.
	 */
	public JogDialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// do nothing if we are disabled
		if(isEnabled()) {
			// which event is this one ?
			switch(event.getAction() & MotionEvent.ACTION_MASK) {
			// touch down
			case MotionEvent.ACTION_DOWN: {
				// Down and last start at the same point, so the first move translates by its
				// distance from the touch.
				downX = event.getX();
				downY = event.getY();
				lastX = event.getX();
				lastY = event.getY();
			}
				break;
				// finger release finger
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP: {
				// Listeners are told on any release, including a secondary finger lifting.
				notifyListeners();
			}
			break;
			// move finger
			case MotionEvent.ACTION_MOVE: {
				lastX = event.getX();
				lastY = event.getY();
				// Only the axis matching the mode moves. In other modes the matrix is still pushed
				// to the controller unchanged.
				if (modeId == R.id.jogDialMoveVertical) {
					matrix.postTranslate(0, lastY-downY);
				} else if (modeId == R.id.jogDialMoveHorizontal) {
					matrix.postTranslate(lastX-downX, 0);
				}
				// setController must have been called before the first move.
				zoomController.zoomTo(matrix, 0, 0);
				// Down is advanced to the last point, so each move applies only its own delta. For
				// example, moves at y 110 and 125 after a down at 100 translate by 10, then by 15.
				downX = lastX;
				downY = lastY;
			}
				break;
			}
		}

		// Always consumes the event, even when disabled.
		return true;
	}

	/**
	 * Notify registered listeners.
	 */
	private void notifyListeners() {
		for(Iterator iter = listeners.iterator(); iter.hasNext();) {
			final JogDialListener listener = (JogDialListener)iter.next();
			listener.onRelease();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Only the two move ids draw lines. Any other id draws nothing.
		if (modeId == R.id.jogDialMoveVertical) {
			drawHorizontalLines(canvas);
		} else if (modeId == R.id.jogDialMoveHorizontal) {
			drawVerticalLines(canvas);
		}
		canvas.restore();
	}

	/**
	 * Draw horizontal lines except on the handle of the sliding blotting paper.
	 * 
	 * @param canvas The canvas to draw in.
	 */
	private void drawHorizontalLines(Canvas canvas) {
		final int width = getWidth();
		final int w = width;
		final int h = getHeight();
		int bottom;
		if (blottingPaperView != null) {
			// Lines stop one spacing above the blotting paper's top. Without the paper they run
			// one spacing past the bottom margin.
			bottom = (int) blottingPaperView.getY() - lineSpacing;
		} else {
			bottom = h - bottomMargin + lineSpacing;
		}
		int y = topMargin;
		while(y < bottom) {

			// Each ruled line is a dark 1 px line followed by a light one, then a gap of
			// lineSpacing. With spacing 10 from top 0, the pairs sit at 0/1, 11/12 and 22/23.
			canvas.drawLine(leftMargin, y, w - rightMargin, y, solidPaint);
			y += 1;
			canvas.drawLine(leftMargin, y, w - rightMargin, y, lightPaint);
			y += lineSpacing;
		}
	}

	/**
	 * Draw vertical lines except on the handle of the sliding blotting paper. If blotting paper is 
	 * hidden the whole view is ruled.
	 * 
	 * @param canvas The canvas to draw in.
	 */
	private void drawVerticalLines(Canvas canvas) {
		final int w = getWidth();
		final int h = getHeight();

		if (blottingPaperView != null && blottingPaperView.getVisibility() == View.VISIBLE) {
			// The handle is avoided only while the blotting paper is visible.
			handleRect = blottingPaperView.getHandleRect();
		} else {
			handleRect = null;
		}
		// Lines are drawn up to one spacing past the right margin
		final int iterationLimit = w - rightMargin + lineSpacing; 
		int x;
		// A non-empty handle splits the ruling. Lines start half a spacing right of its right edge
		// and half a spacing left of its left edge, leaving the handle clear.
		if (handleRect != null && !handleRect.isEmpty()) {
			// Draw first line after the handle
			x = handleRect.right + lineSpacing/2;
			while( x < iterationLimit) {
				canvas.drawLine(x, topMargin, x, h - bottomMargin, solidPaint);
				x++;
				canvas.drawLine(x, topMargin, x, h - bottomMargin, lightPaint);
				x += lineSpacing;
			}
			// Draw first line before the handle
			x = handleRect.left - lineSpacing/2;
			while(x > leftMargin) {
				canvas.drawLine(x, topMargin, x, h - bottomMargin, solidPaint);
				x++;
				canvas.drawLine(x, topMargin, x, h - bottomMargin, lightPaint);
				x -= lineSpacing + 2;
			}
		} else {
			// Draw the entire view lines
			x = leftMargin;
			while( x < iterationLimit) {
				canvas.drawLine(x, topMargin, x, h - bottomMargin, solidPaint);
				x++;
				canvas.drawLine(x, topMargin, x, h - bottomMargin, lightPaint);
				x += lineSpacing;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// A disabled dial dims both paints. Alpha is out of 255.
		solidPaint.setAlpha(enabled ? 90 : 40);
		lightPaint.setAlpha(enabled ? 30 : 10);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setActivated(boolean activated) {
		// Activation drives visibility: activated shows the dial, deactivated removes it from
		// layout. Repeating the same value does nothing.
		if (isActivated() != activated) {
			super.setActivated(activated);
			if (activated) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shown with the toolbar, and then only while activated.
	 */
	@Override
	public void setVisible(boolean visible) {
		setVisibility(visible && isActivated() ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMoveStart(boolean bottom) {
		// While the paper moves, an activated dial is hidden and made transparent, so onMoveEnd
		// can fade it back in.
		if (isActivated()) {
			setVisibility(View.GONE);
			setAlpha(0.0f);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMoveEnd(float newY, float newHeight, boolean bottom) {
		if (isActivated()) {
			setVisibility(View.VISIBLE);
			animate().alpha(1.0f);
		}
		if ( modeId == R.id.jogDialMoveHorizontal) {
			// In horizontal mode the dial follows the paper, placed handleOffset above the paper's
			// new height.
			setY(newHeight-handleOffset);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addListener(ControlListener listener) {
		// do nothing
	}

	/**
	 * Reads attributes from XML attribute set.
	 * 
	 * @param context the current context.
	 * @param attrs the XML attribute set.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		// read margin parameters
		final TypedArray marginArray = context.obtainStyledAttributes(attrs, R.styleable.JogDialView);
		// Each margin defaults to 0 when absent from XML.
		leftMargin = marginArray.getDimensionPixelSize(R.styleable.JogDialView_leftMargin, 0);
		rightMargin = marginArray.getDimensionPixelSize(R.styleable.JogDialView_rightMargin, 0);
		topMargin = marginArray.getDimensionPixelSize(R.styleable.JogDialView_topMargin, 0);
		bottomMargin = marginArray.getDimensionPixelSize(R.styleable.JogDialView_bottomMargin, 0);
		marginArray.recycle();
		// The spacing is a plain integer resource, used as pixels when drawing.
		lineSpacing =  getResources().getInteger(R.integer.integerJogDialLineSpacing);
		// The id must be jogDialMoveVertical or jogDialMoveHorizontal for anything to be drawn or
		// moved.
		modeId = this.getId();
		solidPaint = new Paint();
		solidPaint.setStyle(Paint.Style.STROKE);
		solidPaint.setStrokeWidth(1.0f);
		solidPaint.setColor(Color.BLACK);
		// The starting alphas match the enabled values used in setEnabled.
		solidPaint.setAlpha(90);
		
		lightPaint = new Paint();
		lightPaint.setStyle(Paint.Style.STROKE);
		lightPaint.setStrokeWidth(1.0f);
		lightPaint.setColor(Color.BLACK);
		lightPaint.setAlpha(30);
		
		// Used by onMoveEnd to place the dial relative to the paper in horizontal mode.
		handleOffset = context.getResources().getDimensionPixelSize(R.dimen.jogdial_height);

		// Created here, so addListener works straight after construction.
		listeners = new ArrayList();
	}

	/**
	 * Set the blotting paper view.
	 * 
	 * @param blottingPaperView the blotting paper view.
	 */
	public void setBlottingPaperView(BlottingPaperView blottingPaperView) {
		this.blottingPaperView = blottingPaperView;
		// Registers for the paper's move callbacks. The argument must not be null.
		this.blottingPaperView.addListener(this);
	}
	
	/**
	 * Set the matrix to be modified and the controller to update.
	 * 
	 * @param zoomController the controller
	 * @param matrix the matrix
	 */
	public void setController(ZoomController zoomController,Matrix matrix) {
		this.zoomController = zoomController;
		this.matrix = matrix;
	}

	/**
	 * Adds a listener to the jog dial.
	 * 
	 * @param listener the listener.
	 */
	public void addListener(JogDialListener listener) {
		// Duplicates are ignored, so each listener is told once per release.
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
}
