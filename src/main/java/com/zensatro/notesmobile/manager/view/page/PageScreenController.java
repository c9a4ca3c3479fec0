/*
 * Connects the page screen's zoom, pen mode, options and stroke events to the page container's
 * layout, the blotting paper and the two jog dials. The constructor wires the views found in the
 * screen view to the zoom controller and registers this object as a zoom listener. One Matrix is
 * handed to the screen view and both jog dials, and it is rewritten on every zoom change. Zoom
 * changes resize or center the page container and reposition the page transform, and strokes push
 * the blotting paper below the lowest line written since the last move ended. Pen mode, options
 * and one-finger mode decide whether the paper is shown and whether the jog dials are activated.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.OptionsListener;
import com.zensatro.notesmobile.controller.TextSettingListener;
import com.zensatro.notesmobile.controller.ToolbarStateController;
import com.zensatro.notesmobile.controller.ZoomController;
import com.zensatro.notesmobile.controller.ZoomListener;
import com.zensatro.notesmobile.listeners.StrokeListener;
import com.zensatro.notesmobile.manager.view.pentool.ThumbnailZoom;
import com.zensatro.notesmobile.widget.BlottingPaperView;
import com.zensatro.notesmobile.widget.BlottingPaperView.HandleAlignment;
import com.zensatro.notesmobile.widget.page.JogDialView;
import com.zensatro.notesmobile.widget.page.ScreenView;
import com.zensatro.notesmobile.widget.page.gesture.GestureDispatcher;

import java.util.List;

public class PageScreenController implements PenModeListener, TransformListener, OptionsListener, ZoomListener,
		TextSettingListener, StrokeListener, PageModeListener, BlottingPaperView.BlottingPaperViewListener {

	private final RelativeLayout pageContainer;
	private final JogDialView    leftJogDial;
	private final JogDialView    rightJogDial;
	private final BlottingPaperView blottingPaper;
	private final ZoomController pageController;
	private final Context        context;
	private final ScreenView    screenView;
	/**
	 * Shared with the screen view and both jog dials. onZoomChanged first copies the controller's
	 * current matrix into it to read the scale, then overwrites it with the matrix carried by the
	 * event.
	 */
	private final Matrix         matrix;
	/**
	 * Reusable point buffer for mapping a stroke's bottom edge to the screen; only index 1 is ever
	 * written, so x stays 0.
	 */
	private final float[]        bottomPoint   = new float[2];
	private final int            handleOffset;
	private final boolean        blotterAutoShow;

	private PageTransform        pageTransform;
	/**
	 * Lowest screen y reached by any stroke since the last move ended. A stroke that does not end
	 * below it leaves the blotting paper alone, and onMoveEnd resets it to 0.
	 */
	private float                maxBottom     = 0;
	/**
	 * Set from the expert-mode option or the read-only flag; while true, updatePaperVisibility
	 * keeps the blotting paper hidden.
	 */
	private boolean              paperOpen;
	private PenMode              penMode       = PenMode.NONE;
	/**
	 * While true, updatePaperVisibility and updateJogDials do nothing, so the state set on
	 * entering one-finger mode holds until it is left.
	 */
	private boolean              oneFingerMode;


	public PageScreenController(Context context, ScreenView screenView, ZoomController pageController,
		                        ToolbarStateController toolbarController, GestureDispatcher gestureDispatcher,
		                        ThumbnailZoom thumbnailHandler) {
		this.context = context;
		matrix = new Matrix();
		this.screenView = screenView;
		this.pageController = pageController;
		this.screenView.setController(this.pageController, matrix, gestureDispatcher);
		this.pageController.addZoomListener(this);
		
		blotterAutoShow = context.getResources().getBoolean(R.bool.auto_show_blotting_paper);
		
		// The blotting paper view is always looked up, but it only gets this controller as a
		// listener and becomes visible when this resource flag is set.
		boolean hasBlottingPaper = context.getResources().getBoolean(R.bool.has_blotting_paper);
		blottingPaper = (BlottingPaperView) screenView.findViewById(R.id.blottingPaper);
		if (hasBlottingPaper) {
			blottingPaper.addListener(this);
			blottingPaper.setVisibility(View.VISIBLE);
		}

		pageContainer = (RelativeLayout) screenView.findViewById(R.id.pageContainer);

		leftJogDial = (JogDialView) screenView.findViewById(R.id.jogDialMoveVertical);
		leftJogDial.setController(this.pageController, matrix);
		leftJogDial.setBlottingPaperView(blottingPaper);
		leftJogDial.addListener(thumbnailHandler);

		rightJogDial = (JogDialView) screenView.findViewById(R.id.jogDialMoveHorizontal);
		rightJogDial.setController(this.pageController, matrix);
		rightJogDial.setBlottingPaperView(blottingPaper);
		rightJogDial.addListener(thumbnailHandler);

		toolbarController.addItemControl(screenView);
		toolbarController.addVisibilityHolder(leftJogDial);
		toolbarController.addVisibilityHolder(rightJogDial);

		// The controller receives its own new Matrix, not the instance shared with the views.
		this.pageController.setMatrix(new Matrix());

		// Pixel gap kept between the lowest stroke and the blotting paper when onStroke moves the
		// paper.
		handleOffset = context.getResources().getDimensionPixelSize(R.dimen.blotting_paper_overlap);

		screenView.addResetListener(thumbnailHandler);
	}


	@Override
	public void onZoomChanged(boolean moved, float focusX, float focusY, Matrix matrix) {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) pageContainer.getLayoutParams();
		Resources res = context.getResources();
		boolean extendPage = res.getBoolean(R.bool.force_layout_fill);

		this.matrix.set(pageController.getCurrentMatrix());
		// The scale is read from the controller's current matrix, not from the matrix passed with
		// the event.
		float currentScale = GeometryUtils.getScale(this.matrix);

		// fill the screen when zoomed in, or always when the page may not be shown with a shadow
		if (currentScale > pageController.getScale() || (!extendPage && currentScale <= pageController.getScale())) {
			pageContainer.setBackgroundResource(0);
			pageContainer.setPadding(0, 0, 0, 0);

			rlp.height = LayoutParams.WRAP_CONTENT;
			rlp.width = LayoutParams.MATCH_PARENT;
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		} else {
			pageContainer.setBackgroundResource(R.drawable.drop_shadow);

			// Clamps the scale so the container is never sized below the minimum scale, e.g. a
			// 1000x1400 view rect at scale 0.4 with minimum 0.5 gives 500x700.
			if (currentScale < pageController.getMinScale()) {
				currentScale = pageController.getMinScale();
			}

			rlp.height = (int) (pageController.getViewRect().height() * currentScale);
			rlp.width = (int) (pageController.getViewRect().width() * currentScale);

			rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}
		pageContainer.setLayoutParams(rlp);

		// From here on the shared matrix follows the event's matrix, while currentScale keeps the
		// possibly clamped value used for sizing.
		this.matrix.set(matrix);
		// Only the sized container needs centering; in fill mode the width is MATCH_PARENT and the
		// page is placed at the origin.
		if (pageTransform != null && rlp.width != LayoutParams.MATCH_PARENT) {

			// center the page container inside the screen
			float[] screen = pageTransform.mapToPage(screenView.getWidth(), screenView.getHeight());
			float msx = screen[0];
			float msy = screen[1];
			float[] container = pageTransform.mapToPage(pageContainer.getWidth(), pageContainer.getHeight());
			float mcx = container[0];
			float mcy = container[1];


			// The offset is half the leftover space at the current scale. For example, a mapped
			// screen width of 1000, a container width of 800 and scale 0.5 give (500 - 400) / 2 =
			// 50. The container size is read right after the new layout params are set.
			pageTransform.setPosition(((msx * currentScale) - (mcx * currentScale)) / 2,
					((msy * currentScale) - (mcy * currentScale)) / 2, currentScale);
		} else if (pageTransform != null) {
			pageTransform.setPosition(0, 0, currentScale);
		}

		// Dial activation depends on the content and view rects, which the zoom may have changed.
		updateJogDials(penMode);
	}

	// move the blotting paper below the lowest stroke drawn since the last move
	@Override
	public void onStroke(Path path, List points, float height) {
		// Uses pageTransform without a null check, so onPageToScreenTransformChanged must have
		// supplied a transform before the first stroke.
		RectF r = new RectF();
		path.computeBounds(r, false);
		bottomPoint[1] = r.bottom;
		pageTransform.getPageToScreenMatrix().mapPoints(bottomPoint);
		float screenBottom = bottomPoint[1];
		// Example: the stroke bottom maps to screen y 400, handleOffset is 20 and the paper is at
		// y 380, so the paper moves to 420 and maxBottom becomes 400. A later stroke ending at
		// 390, before the next move end, does nothing.
		if (screenBottom > maxBottom) {
			float blotY = blottingPaper.getY();
			if (blotY < screenBottom + handleOffset) {
				blottingPaper.moveTo(screenBottom + handleOffset);
			}
			maxBottom = screenBottom;
		}
	}

	// on the end of a move action, reset the max value
	@Override
	public void onMoveStart(boolean flag) {
		//nothing.
	}

	@Override
	public void onMoveEnd(float x, float y, boolean flag) {
		// Starts a fresh tracking window, so the next stroke anywhere can move the paper again.
		maxBottom = 0;
	}

	@Override
	public void onPageToScreenTransformChanged(PageTransform transform) {
		// Kept for onStroke and for centering in onZoomChanged, and forwarded so the blotting
		// paper follows the same page-to-screen mapping.
		pageTransform = transform;
		blottingPaper.onPageToScreenTransformChanged(transform);
	}

	@Override
	public void onTextSettingChanged(String which) {
		HandleAlignment handleAlignment;
		// Any value other than "right", in any letter case, gives left alignment.
		if (which.equalsIgnoreCase("right")) {
			handleAlignment = HandleAlignment.RIGHT_ALIGN;
		} else {
			//left by default
			handleAlignment = HandleAlignment.LEFT_ALIGN;
		}
		blottingPaper.setHandleAlignment(handleAlignment);
	}

	@Override
	public void onOptionsChanged(boolean expertMode, boolean shapeRecognition, boolean typedTextEdit) {
		// Expert mode forces the paper closed and hidden. Otherwise visibility follows the
		// auto-show resource, unless one-finger mode is on.
		paperOpen = expertMode;
		if (paperOpen) {
			blottingPaper.close();
			blottingPaper.setVisibility(View.INVISIBLE);
		} else {
			updatePaperVisibility(paperOpen, blotterAutoShow);
		}
		// Pinch zoom is re-enabled on every options change, whatever the option values are.
		screenView.setPinchZoomEnabled(true);
	}

	@Override
	public void setPenModes(boolean expertMode, boolean shapeRecognition, boolean typedTextEdit) {
		paperOpen = expertMode;
		// Delegates to onOptionsChanged, which applies the same flag to the blotting paper.
		onOptionsChanged(expertMode, shapeRecognition, typedTextEdit);
	}

	@Override
	public void setReadOnly(boolean ro) {
		// Only records the flag; it takes effect at the next updatePaperVisibility call, such as
		// when one-finger mode is turned off.
		paperOpen = ro;
	}

	@Override
	public void onPenModeChanged(PenMode mode, FontInfo fontInfo) {
		penMode = mode;
		updateJogDials(penMode);
	}

	// change the scroll position of the screenView
	public void scrollPageTo(int x, int y) {
		screenView.scrollTo(x, y);
	}

	// change the scroll position of the screenView
	public void scrollPageY(int y) {
		scrollPageTo(screenView.getScrollX(), y);
	}

	public void setOneFingerMode(boolean oneFinger) {
		this.oneFingerMode = oneFinger;
		screenView.setPinchZoomEnabled(true);
		// Entering one-finger mode closes and hides the paper and deactivates both dials directly,
		// because the update methods skip their work while the flag is set.
		if (oneFinger) {
			blottingPaper.close();
			blottingPaper.setVisibility(View.INVISIBLE);
			screenView.setOneFingerMode(true);
			leftJogDial.setActivated(false);
			rightJogDial.setActivated(false);
		} else {
			screenView.setOneFingerMode(false);
			// Restores the paper and dials from the stored flags, since updates were skipped while
			// one-finger mode was on.
			updatePaperVisibility(paperOpen, blotterAutoShow);
			updateJogDials(penMode);
		}
	}

	private void updatePaperVisibility(boolean isPaperOpened, boolean isPaperVisible) {
		// The paper is visible only when it is not opened and auto-show is on; in one-finger mode
		// this call changes nothing.
		if (!oneFingerMode) blottingPaper.setVisibility(!isPaperOpened && isPaperVisible ? View.VISIBLE : View.INVISIBLE);
	}

	private void updateJogDials(PenMode mode) {
		if (!oneFingerMode) {
			if (PenMode.NONE.equals(mode)) {
				leftJogDial.setActivated(false);
				rightJogDial.setActivated(false);
			} else {
				// A dial is activated only when the content is smaller than the view along its
				// axis. For example, a content height of 800 in a 1000-high view activates the
				// vertical (left) dial.
				boolean verticalVisible = pageController.getContentRect().height() < pageController.getViewRect().height();
				boolean horizontalVisible = pageController.getContentRect().width() < pageController.getViewRect().width();
				leftJogDial.setActivated(verticalVisible);
				rightJogDial.setActivated(horizontalVisible);
			}
		}
	}
}
