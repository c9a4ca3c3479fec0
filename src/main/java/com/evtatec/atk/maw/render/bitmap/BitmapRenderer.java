/*
 * Draws a form view into a new bitmap over a tiled background pattern. The bitmap is the size of a
 * bounding box plus a margin on every side. The pattern is shifted so a tile edge falls on the
 * bitmap's centre. The canvas is then moved so the box's top-left sits at the margin before the
 * view draws itself. Returns null when the box's right edge is 0.
 */
package com.evtatec.atk.maw.render.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.evtatec.atk.maw.uifw.formview.api.FormViewApi;

public abstract class BitmapRenderer
{
  public static Bitmap render(Context context, RectF bbox, FormViewApi formView, BitmapDrawable pattern)
  {
    Bitmap render = null;
    // 48 density-independent pixels converted to pixels, e.g. 96 at density 2.
    int margin = Math.round(48.0F * context.getResources().getDisplayMetrics().density);
    int width = Math.round(bbox.right - bbox.left) + margin * 2;
    int height = Math.round(bbox.bottom - bbox.top) + margin * 2;

    if (bbox.right != 0.0F)
    {
      render = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(render);
      // Tiles needed to cover half the width, rounded up; the matching offset is the negative
      // leftover. E.g. width 500 and tile 64: ceil(250/64)=4, offsetX=round(250-256)=-6.
      int nbExtraPatternHeight = (int) Math.ceil(canvas.getWidth() / 2.0F / pattern.getIntrinsicWidth());
      int nbExtraPatternWidth = (int) Math.ceil(canvas.getHeight() / 2.0F / pattern.getIntrinsicHeight());
      int offsetY = Math.round(canvas.getHeight() / 2.0F - nbExtraPatternWidth * pattern.getIntrinsicHeight());
      int offsetX = Math.round(canvas.getWidth() / 2.0F - nbExtraPatternHeight * pattern.getIntrinsicWidth());

      pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      // The bounds grow by the size of the offset so the shifted tiles still reach the right and
      // bottom edges.
      pattern.setBounds(0, 0, canvas.getWidth() + Math.abs(offsetX), canvas.getHeight() + Math.abs(offsetY));

      canvas.save();
      canvas.translate(offsetX, offsetY);
      pattern.draw(canvas);
      // Restoring drops the pattern shift so the view translation starts from the unshifted
      // origin.
      canvas.restore();

      canvas.translate(-bbox.left + margin, -bbox.top + margin);
      ((View) formView).draw(canvas);
    }

    return render;
  }
}
