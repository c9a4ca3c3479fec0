package com.zensatro.notesmobile.widget.page.selection;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.model.Item;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.controller.selection2.ParagraphSelectionStrategy;
import com.zensatro.snt.IWord;

import java.util.Iterator;
import java.util.List;

/**
 * HighlightSelection
 * Handles the drawing and manipulation of the highlighted selection.
 *
 */
public class HighlightSelection extends SelectionRectangle {

  
  
  // FIELDS

  protected Paint highlightPaint;
  /**
   * Kept with the strategy type so draw can call isTransformed and getItemsList.
   */
  protected ParagraphSelectionStrategy controller;

  
  
  // CONSTRUCTOR
  
  public HighlightSelection(ParagraphSelectionStrategy controller,
      int color, PageTransform xf, SelectionDrawables drawables,
    final Matrix documentToParentMatrix) {
    super(controller, color, xf, drawables, documentToParentMatrix);

    this.highlightPaint = new Paint();
    this.highlightPaint.setAntiAlias(true);
    
    // maintain a pointer to the controller
    this.controller = controller;
  }

  
  
  // IMPL
  
  @Override
  public void draw(Canvas canvas) {
    // Draw the selection rectangle in the parent's coordinate system
    canvas.save();
    // The outline and the items use different matrices, so each gets its own save/restore and the
    // two transforms never compound.
    canvas.concat(transformMatrix);
    canvas.drawRect(localBounds, strokePaint);
    canvas.restore();
    
    // Items are drawn faint (50 of 255) until the strategy reports a transform, then fully opaque.
    int alphaValue = 50;
    if (controller.isTransformed()) {
      alphaValue = 255;
    }

    // draw the items (words) using the given alpha
    canvas.save();
    canvas.concat(pageToScreen.getPageToScreenMatrix());
    drawItems(canvas, controller.getItemsList(), alphaValue);
    canvas.restore();

  }

  
  /**
   * Draw the given list of items on the given canvas, using the given alpha.
   * @param canvas canvas
   * @param inkModels items
   * @param alpha alpha
   */
  protected void drawItems(Canvas canvas, List<Item> inkModels, int alpha) {
    // draw a list of items directly to the canvas
    for (Item item : inkModels) {
      // Drawing items are drawn word by word: each paragraph word is expanded through InkWords
      // into Word objects that each take the alpha.
      if (item.isParagraph()) {
        Iterator iterator = item.asParagraph().getWords().iterator();
        while (iterator.hasNext()) {
          for (Word word : InkWords.getWords((IWord) iterator.next())) {
            // The alpha goes on each word or item; highlightPaint itself only has antialiasing
            // set.
            word.setAlpha(alpha);
            word.draw(canvas, highlightPaint, false);
          }
        }
      } else {
        item.setAlpha(alpha);
        item.draw(canvas, highlightPaint, false);
      }
    }
  }

  
}
