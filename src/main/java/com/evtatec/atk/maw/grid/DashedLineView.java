package com.evtatec.atk.maw.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

/**
 * View displaying a horizontal dashed line with no text.
 */
public class DashedLineView extends View {
    private final Paint paint;

    public DashedLineView(Context context) {
        super(context);
        // Dash and gap are 2 dp each; at density 3 that is 6 px on, 6 px off.
        final float scale = getResources().getDisplayMetrics().density;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // This 1 is raw pixels, while setLineWidth scales by density: width 2 at density 2 gives 4
        // px.
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFAAAAAA);
        paint.setPathEffect(new DashPathEffect(new float[]{2 * scale, 2 * scale}, 0));
    }

    public final void setLineWidth(float width) {
        final float scale = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(width * scale);
        invalidate();
        // Stroke width drives the measured height, so a layout pass is needed, not just a redraw.
        requestLayout();
    }

    public final void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public final void setDashEffect(DashPathEffect effect) {
        paint.setPathEffect(effect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, 0, getWidth(), 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows the stroke: 2.6 px rounds to 3.
        final int lineHeight = Math.round(paint.getStrokeWidth());
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int wSize = MeasureSpec.getSize(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);
        final int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        switch (wMode) {
            case MeasureSpec.EXACTLY:
                // The parent has determined an exact size for the child.
                width = wSize;
                break;
            case MeasureSpec.AT_MOST:
                // The child can be as large as it wants up to the specified size.
                width = Math.min(100, wSize);
                break;
            default:
            case MeasureSpec.UNSPECIFIED:
                width = 100;
                break;
        }
        int height = 0;
        switch (hMode) {
            case MeasureSpec.EXACTLY:
                // The parent has determined an exact size for the child.
                height = hSize;
                break;
            case MeasureSpec.AT_MOST:
                // The child can be as large as it wants up to the specified size.
                height = Math.min(lineHeight, hSize);
                break;
            default:
            case MeasureSpec.UNSPECIFIED:
                height = lineHeight;
                break;
        }
        // Reports 90% of the chosen width: exactly 500 gives 450.
        setMeasuredDimension(Math.round(0.9f * width), height);
    }
}
