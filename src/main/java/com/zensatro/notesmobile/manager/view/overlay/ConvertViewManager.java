/*
 * Places an overlay over the area of the page being recognized and centers the conversion bar
 * within the visible part of that area. A viewport change stores the area in page coordinates and
 * shows both layouts. A transform change relayouts them while they are visible, and an invalidated
 * viewport hides them. updateLayout maps the stored area to the screen with the latest page
 * transform, so a transform must arrive before any layout runs. saveState and restoreState keep
 * the area across recreation under a single key, but only while the overlay is visible.
 */
package com.zensatro.notesmobile.manager.view.overlay;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.selection.ViewportListener;

/**
 * Manages the recognition area to show the conversion bar for a selection.
 */
public class ConvertViewManager implements TransformListener, ViewportListener {
	
	final RelativeLayout recognitionLayout;
	final LinearLayout convertBarLayout;
	
    /**
     * contentRect holds the area in page coordinates; screenRect is rewritten from it on every
     * layout.
     */
    final RectF contentRect, screenRect;
    final View anchorView;
    
    PageTransform pageTransform;
    
    private FragmentActivity activity;
    
    public ConvertViewManager(FragmentActivity activity, RelativeLayout recognitionParent, RelativeLayout convertBarParent, View anchorView) {
    	this.activity = activity;
    	
    	recognitionLayout = (RelativeLayout)recognitionParent.findViewById(R.id.recognition_layout);
    	convertBarLayout = (LinearLayout)convertBarParent.findViewById(R.id.convert_bar_layout);
    	
    	this.anchorView = anchorView;
    	
    	contentRect = new RectF();
    	screenRect = new RectF();
    }

    @Override
    public void onViewportChanged(RectF viewport) {
        contentRect.set(viewport);
        recognitionLayout.setVisibility(View.VISIBLE);
        convertBarLayout.setVisibility(View.VISIBLE);
        updateLayout();
    }
    
    @Override
    public void onViewportInvalidated() {
        recognitionLayout.setVisibility(View.GONE);
        convertBarLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onPageToScreenTransformChanged(PageTransform transform) {
        pageTransform = transform;

        if (recognitionLayout.getVisibility() == View.VISIBLE) {
            updateLayout();
        }
    }
    
    public void saveState(Bundle outState) {
        if (recognitionLayout.getVisibility() == View.VISIBLE) {
            outState.putFloatArray("ConvertViewManager:recoInProgress", new float[] {
                contentRect.left, contentRect.top, contentRect.right, contentRect.bottom
            });
        }
    }
    
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("ConvertViewManager:recoInProgress")) {
            float[] array = savedInstanceState.getFloatArray("ConvertViewManager:recoInProgress");
            // Restoring triggers a relayout directly, and updateLayout itself makes both layouts
            // visible again.
            contentRect.set(array[0], array[1], array[2], array[3]);
            updateLayout();
        }
    }
    
    private void updateLayout() {
    	// Runs on the UI thread, where measuring views and changing their layout must happen.
    	activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				pageTransform.getPageToScreenMatrix().mapRect(screenRect, contentRect);

		        // Measured without a size limit, so each layout reports its natural size.
		        int heightSpec = View.MeasureSpec.makeMeasureSpec(anchorView.getHeight(), View.MeasureSpec.UNSPECIFIED);
		        int widthSpec = View.MeasureSpec.makeMeasureSpec(anchorView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		        recognitionLayout.measure(widthSpec, heightSpec);
		        convertBarLayout.measure(widthSpec, heightSpec);

		        final float width = recognitionLayout.getMeasuredWidth();
		        final float height = recognitionLayout.getMeasuredHeight();

		        // When the overlay's natural size is larger than the mapped area, the area grows
		        // equally on both sides. A 200 pixel overlay over a 120 pixel area extends 40 to
		        // the left and 40 to the right, keeping its center.
		        if (width > screenRect.width()) {
		            float overflow = (width - screenRect.width()) / 2;
		            screenRect.left -= overflow;
		            screenRect.right += overflow;
		        }

		        if (height > screenRect.height()) {
		            float overflow = (height - screenRect.height()) / 2;
		            screenRect.top -= overflow;
		            screenRect.bottom += overflow;
		        }

		        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recognitionLayout.getLayoutParams();
		        params.setMargins((int) screenRect.left, (int) screenRect.top, 0, 0);
		        params.width = (int) screenRect.width();
		        params.height = (int) screenRect.height();
		        recognitionLayout.setLayoutParams(params);
		        recognitionLayout.setVisibility(View.VISIBLE);

		        RectF screenRectInViewport = new RectF();
		        // Left and top are clamped at 0, so the bar stays centered on the part of the area
		        // that is on screen.
		        screenRectInViewport.left = screenRect.left > 0 ? screenRect.left : 0;
		        screenRectInViewport.top = screenRect.top > 0 ? screenRect.top : 0;
		        screenRectInViewport.right = screenRect.right > widthSpec ? widthSpec : screenRect.right;
		        screenRectInViewport.bottom = screenRect.bottom > heightSpec ? heightSpec : screenRect.bottom;

		        params = (RelativeLayout.LayoutParams) convertBarLayout.getLayoutParams();
		        // The margins put the bar's center at the clipped area's center. For a left of
		        // 100, a width of 200 and a bar width of 80, the left margin is 100 + 100 - 40 =
		        // 160.
		        params
		        .setMargins((int) (screenRectInViewport.left + (screenRectInViewport.width() / 2) - (convertBarLayout
		        		.getMeasuredWidth() / 2)), (int) (screenRectInViewport.top + ((screenRectInViewport.height() / 2) - (convertBarLayout
				        		.getMeasuredHeight() / 2))), 0,
		        		0);
		        convertBarLayout.setLayoutParams(params);
		        convertBarLayout.setVisibility(View.VISIBLE);
			}
		});
    }
}
