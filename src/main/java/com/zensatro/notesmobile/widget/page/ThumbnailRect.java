/*
 * Dims a thumbnail everywhere outside the rectangle currently visible on screen. The rectangle
 * starts as the thumbnail side length wide and that length times the ratio tall. On each zoom
 * change it is reset from the controller's display rectangle divided by the
 * page-width-to-thumbnail ratio. setZoomController must be called before the first zoom
 * notification.
 */
package com.zensatro.notesmobile.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.ZoomController;
import com.zensatro.notesmobile.controller.ZoomListener;
import com.zensatro.notesmobile.util.PageSizer;

/**
 * Thumbnail class, draw a zoom rectangle on thumbnail image.
 * 
 */
public class ThumbnailRect extends View implements ZoomListener {

	private final Paint paint = new Paint();
	private final RectF rect;
	private ZoomController zoomController;
	private final float thumbnailRatio;

	public ThumbnailRect(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setAlpha(1);
		final int thumbnailSideLength = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_side_length);
		// Example: a 1200-pixel-wide page over a 200-pixel thumbnail gives a ratio of 6, so page
		// coordinates shrink sixfold.
		thumbnailRatio = (float)PageSizer.getPageBounds().width()/thumbnailSideLength;
		rect = new RectF(0f, 0f, thumbnailSideLength, thumbnailSideLength*thumbnailRatio);
	}

	/**
	 * Set the zoom controller.
	 * 
	 * @param zoomController The zoom controller
	 */
	public void setZoomController(ZoomController zoomController) {
		this.zoomController = zoomController;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// DIFFERENCE clipping excludes the rectangle, so the translucent black fill covers only
		// the area outside it.
		canvas.clipRect(rect, Region.Op.DIFFERENCE);
		canvas.drawARGB(100, 0, 0, 0);
		canvas.restore();
	}

	/**
	 * Get the ratio used to convert screen drawn region to relative scale;
	 * 
	 * @return the ratio
	 */
	public float getThumbnailRatio() {
		return thumbnailRatio;
	}

	@Override
	public void onZoomChanged(boolean uiChanged, float scale, float deltaScaleFactor, Matrix matrix) {
		// Each edge is divided by the ratio to land in thumbnail pixels; for example, a left edge
		// of 600 becomes 100 with a ratio of 6.
		rect.set(zoomController.getDisplayRect());
		rect.left = rect.left/thumbnailRatio;
		rect.top = rect.top/thumbnailRatio;
		rect.right = rect.right/thumbnailRatio;
		rect.bottom = rect.bottom/thumbnailRatio;
		invalidate();
	}
}
