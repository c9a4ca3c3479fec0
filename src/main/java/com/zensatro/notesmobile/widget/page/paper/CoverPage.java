/*
 * Draws a page as one stored image and none of the pattern's lines. setPageIndex loads the image
 * for an index from PageBackgroundStore, copies it into a bitmap kept for the page's lifetime, and
 * builds a matrix from image pixels to page coordinates. drawTo then draws that bitmap through the
 * view matrix combined with that matrix. The cover pattern passed to GridPage supplies only the
 * grid metrics, and setPageIndex can be called again to swap the image using the same bitmap and
 * matrices.
 */
package com.zensatro.notesmobile.widget.page.paper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Cover page that draws a stored background image, if one exists.
 */
@Deprecated
public class CoverPage extends GridPage {
    
    private final Context context;
    private final Bitmap pageBitmap;
    private final Matrix inverseMatrix;
    private final Matrix baseMatrix;
    private final Matrix concatMatrix;
    protected int pageIndex;
    
    @Deprecated
    public CoverPage(Context context, int pageIndex, float width, float height) {
        super(PatternFactory.createCoverStyle(context), width, height);
        this.pageIndex = pageIndex;
        this.context = context;
        this.baseMatrix = new Matrix();
        this.concatMatrix = new Matrix();
        this.inverseMatrix = new Matrix();
        // Width is fixed at 800 pixels and the page's aspect ratio is kept, so a 400 by 600 page
        // gives an 800 by 1200 bitmap; it must exist before setPageIndex runs, because that method
        // erases it.
        pageBitmap = Bitmap.createBitmap(800, (int) (800 * height / width), Bitmap.Config.ARGB_8888);
        setPageIndex(pageIndex);
    }
    
    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        // With no stored background, or when decoding fails, pageBitmap stays cleared and
        // baseMatrix stays at identity.
        pageBitmap.eraseColor(Color.TRANSPARENT);
        baseMatrix.reset();
        boolean hasBackground = PageBackgroundStore.hasBackground(pageIndex, true, context);
       
        if (hasBackground) {
            Bitmap pageBackground = PageBackgroundStore.loadBackground(pageIndex, true, context);

            if (pageBackground != null) {
                RectF bounds = new RectF(0, 0, width, height);
                RectF bgBounds = new RectF(0, 0, pageBackground.getWidth(), pageBackground.getHeight());
                
                // FILL maps the page bounds onto the image bounds, and inverting that and copying
                // it back leaves baseMatrix mapping image pixels onto the page; a 1600-pixel-wide
                // image on a 400-wide page scales by 0.25.
                baseMatrix.setRectToRect(bounds, bgBounds, Matrix.ScaleToFit.FILL);
                baseMatrix.invert(inverseMatrix);
                baseMatrix.set(inverseMatrix);

                Canvas bitmapCanvas = new Canvas(pageBitmap);
                bitmapCanvas.drawBitmap(pageBackground, 0f, 0f, null);
                // The decoded image is recycled once it has been copied, and pageBitmap keeps the
                // copied pixels.
                pageBackground.recycle();                
            }
        } 
    }
    
    @Override
    public void drawTo(Canvas canvas, Matrix curMatrix) {
        if (pageBitmap != null) {
            canvas.save();
            
            // setConcat applies baseMatrix first, so image pixels go to page coordinates and then
            // through the view matrix.
            concatMatrix.setConcat(curMatrix, baseMatrix);
            canvas.concat(concatMatrix);        
            canvas.drawBitmap(pageBitmap, 0, 0, null);
            
            canvas.restore();
        }
    }
}
