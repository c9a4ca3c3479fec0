/*
 * Layout that keeps a tutorial image horizontally under a target view. On each draw it recomputes
 * the image's right margin from the target's x position and width, then reapplies the
 * right-aligned layout params. It must be inflated with the emptyInfoTutoImage child, and the
 * target must share its horizontal coordinates.
 */
package com.zensatro.notesmobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zensatro.notesmobile.R;

@SuppressWarnings("javadoc")
public class EmptyPageTutoView extends RelativeLayout {

	/**
	 * One params object reused on every draw; the align-right rule is added only once, in init.
	 */
	private final RelativeLayout.LayoutParams tutoLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
	private View targetView;
	private View tutoView;

	private int arrowOffset;

	public EmptyPageTutoView(Context context) {
		super(context);
		init();
	}

	public EmptyPageTutoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmptyPageTutoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		arrowOffset = getContext().getResources().getDimensionPixelSize(R.dimen.inkEditorPaneEmptyInfoTutoImageOffset);
		tutoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		tutoView = findViewById(R.id.emptyInfoTutoImage);
	}

	public void setTargetView(View view) {
		targetView = view;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	
		if (targetView != null) {
			float center = targetView.getX();
			// Example: parent 1000 px wide, target x 800 and width 100, arrow offset 20 gives 1000
			// - 800 - 50 = 150, minus 10, so a right margin of 140; width / 2 is integer division.
			int width = targetView.getMeasuredWidth();

			// align the tutorial image under the middle of the target view
			tutoLayoutParams.rightMargin = Math.round(getWidth() - center - width / 2) - arrowOffset / 2;
			// Setting params requests a new layout, so the moved image appears on a following
			// frame.
			tutoView.setLayoutParams(tutoLayoutParams);
		}
	}

}
