/*
 * Shows a dashed horizontal line (a DashedLineView child) that can be moved vertically, and, when
 * showGrid is set, draws a 25-pixel reference grid with coloured cell outlines behind it.
 * animateLineTo clamps the target, either slides the line there or fades it in at the new place,
 * and records lastY. stopAnimation freezes a running slide where it currently is and moves lastY
 * to that point. On each layout the view asks its BoundsProvider for a GridBounds.
 */
package com.evtatec.atk.maw.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.evtatec.atk.maw.config.BuildConfig;

import java.util.ArrayList;
import java.util.List;

public class BaselineGridView extends RelativeLayout {
    private static final boolean debug = BuildConfig.DEBUG;
    private static final int gridColor = Color.rgb(200, 200, 200);
    /**
     * Equal to 400 dp in pixels; moves longer than this are jumped, not slid.
     */
    private final int animateThreshold;
    private final DashedLineView lineView;
    private final RelativeLayout.LayoutParams layoutParams;
    private final int padding;
    /**
     * cellRects and cellColors are parallel: entry i of one goes with entry i of the other, so
     * addCell and clearCells always change both.
     */
    private final List cellRects;
    private final List cellColors;
  private final Paint paint;
    /**
     * -1 marks that no line position has been recorded yet, which makes the first animateLineTo
     * jump instead of slide.
     */
    private float lastY = -1.0F;
    private boolean showGrid;
  private BoundsProvider listener;
  private GridEventListener callback;
    private Animation animation;
    /**
     * Null until a layout pass runs with a BoundsProvider set.
     */
    private GridBounds bounds;

    public BaselineGridView(Context context) {
        super(context);
        final float scale = context.getResources().getDisplayMetrics().density;
        padding = (int) (10 * scale);
        lineView = new DashedLineView(context);
        // WRAP_CONTENT height lets DashedLineView size itself from its stroke width.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(lineView, layoutParams);
        animateThreshold = (int) (400 * scale);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        cellRects = new ArrayList();
        cellColors = new ArrayList();
    }

    public final void clearCells() {
        cellRects.clear();
        cellColors.clear();
    }

    public final void animateLineTo(float y) {
        // Keeps y between padding and height minus twice the padding; with density 2 and height
        // 1000, padding is 20 and y is clamped to 20..960.
        y = Math.min(getHeight() - 2 * padding, Math.max(padding, y));
        int duration;
        // With density 2 the threshold is 800 px, so a move from 100 to 1000 (900 px) gets
        // duration 0 and takes the jump path.
        if (lastY == -1.0F || Math.abs(y - lastY) > animateThreshold)
            duration = 0;
        else
            duration = 300;
        // Only y moves, in pixels, from lastY to y.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, lastY, Animation.ABSOLUTE, y);
        animation.setInterpolator(new DecelerateInterpolator(1.5F));
        animation.setDuration(duration);
        // Fill-after keeps the line drawn at y once the animation ends; the view's layout position
        // itself never changes.
        animation.setFillAfter(true);
        if (duration > 0) {
            lineView.startAnimation(this.animation);
        } else {
            // Jump path: the line stays at full alpha for 150 ms, then fades in from zero over 150
            // ms, while the zero-length translate starting 1 ms after the fade begins moves it to
            // y.
            AlphaAnimation holdAnimation = new AlphaAnimation(1.0F, 1.0F);
            holdAnimation.setDuration(150L);
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
            fadeInAnimation.setDuration(150L);
            fadeInAnimation.setStartOffset(150L);
            animation.setStartOffset(151L);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(holdAnimation);
            animationSet.addAnimation(fadeInAnimation);
            animationSet.addAnimation(animation);
            animationSet.setFillAfter(true);
            lineView.startAnimation(animationSet);
        }
        // Records the target at once, even while the slide is still running; stopAnimation later
        // corrects it to the point actually reached.
        lastY = y;
    }

  public final void setLineColor(int color) {
    lineView.setLineColor(color);
  }

  public final void setDashEffect(DashPathEffect effect) {
    lineView.setDashEffect(effect);
  }

  public final void addCell(RectF rect, int color) {
    this.cellRects.add(rect);
    this.cellColors.add(Integer.valueOf(color));
  }

    public final void setListener(BoundsProvider listener) {
        if (debug)
            Log.d("GridView", "setListener " + listener);
        this.listener = listener;
        // If no bounds exist yet, forcing a layout makes onLayout call the new provider.
        if (bounds == null) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * Needs animateLineTo to have run first, because it reads the animation field.
     */
    public final void stopAnimation() {
        if (!animation.hasEnded()) {
            Transformation transformation = new Transformation();
            // Samples the transform at the current drawing time, so the freeze happens wherever
            // the slide is now.
            animation.getTransformation(getDrawingTime(), transformation);
            animation.cancel();
            float[] values = new float[9];
            transformation.getMatrix().getValues(values);
            // MTRANS_Y is the vertical translation entry of the 3x3 matrix values.
            final float y = values[Matrix.MTRANS_Y];
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, lastY, Animation.ABSOLUTE, y);
            animation.setDuration(0L);
            animation.setFillAfter(true);
            lineView.startAnimation(animation);
            // The next animateLineTo starts from the frozen point instead of the old target.
            lastY = y;
        }
    }

    public final void setLineWidth(int width) {
        lineView.setLineWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (debug)
            Log.d("GridView", "onDraw");
        if (!showGrid)
            return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(gridColor);
        // Grid lines are 25 px apart; column labels sit at y = 25 and row labels at x = 25.
        int step = 25;
        for (int i = 0; i < getWidth(); i += step) {
            canvas.drawLine(i, 0, i, getHeight(), paint);
            canvas.drawText(String.valueOf(i), i, step, paint);
        }
        for (int i = 0; i < getHeight(); i += step) {
            canvas.drawLine(0, i, getWidth(), i, paint);
            canvas.drawText(String.valueOf(i), step, i, paint);
        }
        // Stroke style draws the cells as outlines, not filled boxes.
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < cellRects.size(); i++) {
            RectF rect = (RectF) cellRects.get(i);
            int color = (Integer) cellColors.get(i);
            paint.setColor(color);
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (debug)
            Log.d("GridView", "onLayout");
        super.onLayout(changed, l, t, r, b);
        // Bounds are recomputed on every layout from the view's current width and height.
        if (listener != null)
            bounds = listener.computeBounds(r - l, b - t);
        if (changed && callback != null) {
            GridEventListener current = callback;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isInEditMode()) {
            final int height = MeasureSpec.getSize(heightMeasureSpec);
            // In the layout editor the line is placed at three fifths of the height; a height of
            // 500 gives a top margin of 300.
            layoutParams.topMargin = 3 * height / 5;
            lineView.setLayoutParams(layoutParams);
        }
    }
}
