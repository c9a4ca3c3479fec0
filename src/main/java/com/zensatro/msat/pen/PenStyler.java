/*
 * Chooses the stroker and renderer that an ink canvas view uses for the current pen mode. The
 * constructor builds one fixed stroker and renderer per mode and starts on the velocity pen
 * stroker with the fill renderer. attachView hands the current pair to the view. Each
 * onPenModeChanged call picks a new pair, sizes and colors it from the font info, and pushes it to
 * the view.
 */
package com.zensatro.msat.pen;

import com.zensatro.inkwidget.render.BlankRenderer;
import com.zensatro.inkwidget.render.FillRenderer;
import com.zensatro.inkwidget.render.OutlineRenderer;
import com.zensatro.inkwidget.render.Renderer;
import com.zensatro.inkwidget.render.RoundStrokeRenderer;
import com.zensatro.inkwidget.stroke.SimpleStroke;
import com.zensatro.inkwidget.stroke.SplineStroke;
import com.zensatro.inkwidget.stroke.Stroker;
import com.zensatro.inkwidget.stroke.TypeTwoSplineStroke;
import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.msat.view.ink.InkCanvasView;

/**
 * Renders strokes for the current pen type.
 */
public class PenStyler implements PenModeListener {

    /**
     * Multiplier applied to the font line spacing to get the stroke size; for example, spacing 20
     * at scale 1.5 gives 30.
     */
    private final float scale;
    /**
     * Set by attachView. onPenModeChanged dereferences it, so attachView must be called before any
     * mode change.
     */
    private InkCanvasView strokeView;

    // Strokers
    private final Stroker penStroker;
    private final Stroker eraseStroker;
    private final Stroker selectionStroker;

    // Stroker currently in use
    private Stroker currentStroker;

    // Renderers
    private final OutlineRenderer recoRenderer;
    private final Renderer penRenderer;
    private final RoundStrokeRenderer selectionRenderer;
    private final Renderer eraseRenderer;

    // Renderer currently in use
    private Renderer currentRenderer;

    public PenStyler(final float scale) {
        this.scale = scale;

        // The recognition mode and the default mode share this stroker; only their renderers
        // differ.
        penStroker = SplineStroke.createVelocityStroke();
        eraseStroker = new TypeTwoSplineStroke();
        selectionStroker = new SimpleStroke();
        this.currentStroker = penStroker;
        recoRenderer = new OutlineRenderer();
        penRenderer = new FillRenderer();
        selectionRenderer = new RoundStrokeRenderer();
        eraseRenderer = new BlankRenderer();
        currentRenderer = penRenderer;
    }

    public void attachView(final InkCanvasView strokeView) {
        this.strokeView = strokeView;
        this.strokeView.setStroker(currentStroker);
        this.strokeView.setRenderer(currentRenderer);
    }

    @Override
    public void onPenModeChanged(final IPenController.PenMode newMode, final FontInfo fontInfo) {
        if (newMode == IPenController.PenMode.SELECTIONPEN) {
            currentStroker = selectionStroker;
            currentRenderer = selectionRenderer;
            // Translucent version of the pen color
            selectionRenderer.setFillColor(fontInfo.getColor() & 0x50FFFFFF);
        } else if (newMode == IPenController.PenMode.ERASEPEN) {
            currentStroker = eraseStroker;
            currentRenderer = eraseRenderer;
        } else if (newMode == IPenController.PenMode.RECOPEN) {
            currentStroker = penStroker;
            currentRenderer = recoRenderer;
        } else {
            currentStroker = penStroker;
            currentRenderer = penRenderer;
        }
        // Size and color are set only on the newly chosen pair, so an unused stroker or renderer
        // keeps the values from the last time it was chosen. In selection mode the base color is
        // set here, after the translucent fill color.
        currentStroker.setSize(fontInfo.getLineSpacing() * scale);
        currentRenderer.setColor(fontInfo.getColor());
        strokeView.setStroker(currentStroker);
        strokeView.setRenderer(currentRenderer);
    }

    /**
     * Changes only the recognition renderer's outline; the current pair and the view are left as
     * they are.
     */
    public void setStyle(final int strokingColor, final float strokeWidth) {
        recoRenderer.setOutlineWidth(strokeWidth);
        recoRenderer.setOutlineColor(strokingColor);
    }
}
