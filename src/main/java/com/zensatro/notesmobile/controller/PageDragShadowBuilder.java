/*
 * Draws the drag shadow for dragged pages: a fan of up to six page outlines, each turned 3 degrees
 * more than the one below, with the full page count written on the top one. The constructor sizes
 * a page from the ratio PageSizer gives and precomputes the rotated bounds that
 * onProvideShadowMetrics reports and onDrawShadow centres its drawing in.
 */
package com.zensatro.notesmobile.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.util.PageSizer;

class PageDragShadowBuilder extends View.DragShadowBuilder {

    private final int strokeWidth;

    private final Paint fillPaint;

    private final Paint strokePaint;

    private final Paint textPaint;

    private final int rotatedWidth;

    private final int rotatedHeight;

    private final int shadowWidth;

    private final int shadowHeight;

    /**
     * Full count for the label; only the drawn outlines are capped at six.
     */
    private final int pageNumber;

    /** Rectangle used for temporary calculations. */
    private final Rect bounds = new Rect();

    public PageDragShadowBuilder(final Context context, final int pages) {
        Resources r = context.getResources();
        RectF pageRectF = PageSizer.getPageRectF(context);
        float pageRatio = pageRectF.width() / pageRectF.height();
        this.strokeWidth = r.getDimensionPixelSize(R.dimen.page_visualize_drag_page_stroke_width);
        shadowWidth = r.getDimensionPixelSize(R.dimen.page_visualize_drag_page_width);
        int textSize = r.getDimensionPixelSize(R.dimen.page_visualize_drag_page_text_size);
        // Height keeps the page aspect ratio; e.g. width 120 px and ratio 0.75 give 160 px.
        shadowHeight = Math.round((float) shadowWidth / pageRatio);

        // Draw at most 6 pages.
        int drawPagesNumber = Math.min(pages, 6);

        // Calculate rotated rectangle bounds for size of shadow image.
        RectF rectF = new RectF(0f, 0f, shadowWidth, shadowHeight);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-shadowWidth / 2, -shadowHeight / 2);
        matrix.setRotate(3 * drawPagesNumber);
        // Maps the page rectangle through the fan's largest rotation (3 degrees per page, e.g. 18
        // for six) to get its axis-aligned bounds, then unions in the unrotated rectangle so the
        // shadow covers both.
        matrix.mapRect(rectF);
        rectF.union(0, 0, shadowWidth, shadowHeight);
        rotatedWidth = (int) rectF.width();
        rotatedHeight = (int) rectF.height();

        int fillColor = r.getColor(R.color.page_view_fill);
        int textColor = r.getColor(R.color.medium_light_gray);
        int strokeColor = r.getColor(R.color.page_view_stroke);

        pageNumber = pages;

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    @Override
    public void onProvideShadowMetrics(final Point shadowSize, final Point shadowTouchPoint) {
        shadowSize.set(rotatedWidth, rotatedHeight);
        // Holds the shadow centred horizontally and two thirds down, so most of the stack sits
        // above the touch.
        shadowTouchPoint.set(rotatedWidth / 2, (2 * rotatedHeight) / 3);
    }

    @Override
    public void onDrawShadow(final Canvas canvas) {
        // Draw at most 6 pages.
        int pages = Math.min(pageNumber, 6);

        // Reset on every draw, because the text measurement below overwrites this shared
        // rectangle; centring it on the origin makes each rotation turn a page about its middle.
        bounds.set(0, 0, shadowWidth, shadowHeight);
        bounds.offset(-shadowWidth / 2, -shadowHeight / 2);

        canvas.save();
        canvas.translate(rotatedWidth / 2, rotatedHeight / 2);
        // Pre-rotating back by the total makes the loop end at 0 degrees: with four pages the
        // outlines land at -9, -6, -3 and 0, so the top page is upright.
        canvas.rotate(-3 * pages);
        for (int i = 0; i < pages; i++) {
            canvas.rotate(3);
            // Draw filled page.
            canvas.drawRect(bounds, fillPaint);

            // Draw page edge.
            canvas.drawRect(bounds, strokePaint);
        }

        // Draw page number in centre of top page.
        String pageNumberText = String.valueOf(pageNumber);
        // bounds now holds the label's measured size, and half of it is subtracted to place the
        // text around the canvas centre; e.g. 12 pages prints 12 over six outlines.
        textPaint.getTextBounds(pageNumberText, 0, pageNumberText.length(), bounds);
        canvas.drawText(pageNumberText, -bounds.width() / 2, -bounds.height() / 2, textPaint);

        canvas.restore();
    }

}
