/*
 * Draws a grid page background, mapped to the screen by the latest page-to-screen transform
 * received as a TransformListener. createGrid replaces the grid and requests a redraw. onDraw
 * draws nothing until a grid exists.
 */
package com.zensatro.notesmobile.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;
import com.zensatro.notesmobile.widget.page.paper.AbstractPage;
import com.zensatro.notesmobile.widget.page.paper.GridPage;

public class BackgroundView extends View implements TransformListener {

	private final Paint paint;
	private final Rect  gridRect;

	private AbstractPage grid;
	private final Context context;
	private PageTransform pageToScreenTransform;

	public BackgroundView(Context context) {
		super(context);
		this.context = context;
		paint = null;
		gridRect = null;
	}
	
	public BackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = null;
		gridRect = null;
	}
	
	public AbstractPage createGrid(int color, boolean drawWhiteBe, float regularSpacing, float majorSpacing){
		grid =  new GridPage(context, color, regularSpacing, majorSpacing);
		grid.setGuidesVisible(drawWhiteBe);
		invalidate();
		return grid;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if (grid !=null) {
			// A transform must already have arrived through onPageToScreenTransformChanged before
			// the first draw with a grid, since it is dereferenced here.
			grid.drawTo(canvas, pageToScreenTransform.getPageToScreenMatrix());
		}
	}
	
	public int getBgColor() {
		// Requires createGrid to have run first, because grid starts out null.
		return grid.getBackgroundColor();
	}

	public ViewTransform getGridParam() {
		return grid;
	}

	@Override
	public void onPageToScreenTransformChanged(PageTransform transform) {
		// The transform is only stored and no redraw is requested, so it takes effect at the next
		// invalidation.
		pageToScreenTransform = transform;
	}
}
