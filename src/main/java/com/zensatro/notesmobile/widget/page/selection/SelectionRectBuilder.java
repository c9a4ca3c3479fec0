package com.zensatro.notesmobile.widget.page.selection;

import android.graphics.RectF;
import android.util.Log;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;

import java.util.Map;

/**
 * Selection Rect Builder
 *
 */
public final class SelectionRectBuilder {

  /**
   * Builds the selection rects needed to display the selected words.
   * The method will be merging the words into rects, and associate each rect with an identifier
   * that defines the paragraph and the line the words belongs to.
   * @param controller controller
   * @param selectionRects selection rects
   * @param range range
   */
  public static void collectParagraphRects(InkController controller, Map<SelectionKey, RectF> selectionRects,
      WordRange range) {

    // previousTop and belowTop use -1 to mean "not set yet". previousParagraph stays null until
    // the first word has been processed.
    Paragraph previousParagraph = null;
    float previousTop = -1f;
    float belowTop = -1f;
    RectF paraRect = new RectF();

    // The range must hold at least one word. With none, previousParagraph is still null when the
    // last rect is keyed after the loop, and that throws NullPointerException. size is only used
    // to look one word ahead.
    int size = range.words.size();

    for (int i = 0; i < range.words.size(); i++) {
      IWord word = range.words.get(i);
      int start = range.starts.get(i);
      int end = range.ends.get(i);

      Paragraph paragraph = ParagraphUtils.findByWord(controller.getParagraphs(),
          word);
      // Every word in the range must belong to one of the controller's paragraphs. Otherwise its
      // details are logged and the whole build aborts with a RuntimeException.
      if (paragraph == null) {
        Log.w("SelectionVieHelper", "..... iWord: " + word);
        Log.w("SelectionVieHelper", "..... paragraphs: " + controller.getParagraphs());
        Log.w("SelectionVieHelper", "..... userParams: " + InkWords.getAllWordParams(word));
        throw new RuntimeException("the paragraph should not be null for word: " + word);
      }
      // Flush the pending rect under the previous paragraph. Resetting previousTop to -1 sends the
      // first word of the new paragraph to the union branch, where the empty paraRect simply takes
      // that word's rect.
      if (previousParagraph != null && previousParagraph != paragraph) {
        // new paragraph
        SelectionKey si = new SelectionKey(previousParagraph.getId(),
            previousTop);
        selectionRects.put(si, paraRect);
        paraRect = new RectF();
        previousTop = -1f;
        belowTop = -1f;
      }

      // get the content of our word
      RectF currentRect = new RectF();

      // take the left of the first char, and the right of the last char
      currentRect.left = word.getCharBounds(start).left;
      // end is exclusive, so end - 1 is the last selected character; end must be greater than
      // start.
      currentRect.right = word.getCharBounds(end - 1).right;
      currentRect.bottom = word.getBottom();
      currentRect.top = word.getTop();

      // when the same paragraph is split over two columns, or when the
      // paragraph ends before the end of the line, we have to change some of
      // the rect bounds meaning:
      if (paragraph == previousParagraph) {
        // if the next word lies below this one, we have to expand the right of
        // the rect to the end of the bounds
        if (i + 1 < size) {
          // If the following word sits lower, this word ends its line, so the line's rect is
          // stretched to the paragraph's right edge.
          IWord nextWord = range.words.get(i + 1);
          if (nextWord.getBaseline() > word.getBaseline()) {
            currentRect.right = paragraph.getBounds().right;
          }
        }

        // in the multi column case, take height of previous rect instead
        // of word baseline
        if (belowTop != -1f && paragraph == previousParagraph) {
          currentRect.top = belowTop;
        }
      }

      // check if we are on a new line or a new Paragraph
      if (previousTop != -1f
          && (word.getBaseline() != previousTop || paragraph != previousParagraph)) {
        
        // check if we are on new paragraph, or on next line, or on new
        // column
        if (paragraph == previousParagraph) {
          // A new line in the same paragraph starts where the previous line's rect ended and at
          // the paragraph's left edge, so stacked line rects meet without gaps.
          belowTop = paraRect.bottom;
          currentRect.top = belowTop;
          currentRect.left = paragraph.getBounds().left;

        } else {
          belowTop = -1f;
        }
        // also, don't forget to add the previous paragraph and line to
        // the map and reset the para region to current rect
        SelectionKey si = new SelectionKey(previousParagraph.getId(),
            previousTop);
        // There is one entry per line, keyed by paragraph index and the line's word top. A later
        // rect with an equal key replaces the earlier one.
        selectionRects.put(si, paraRect);
        paraRect = new RectF(currentRect);

      } else {
        // same line & same paragraph, just merge the current rect with the
        // given rectangle
        paraRect.union(currentRect);
      }

      previousTop = word.getBaseline();
      previousParagraph = paragraph;
    }

    // now that we built all the rectangles, let's add the last paragraph rect
    // to the map, based on last word
    SelectionKey si = new SelectionKey(previousParagraph.getId(),
        previousTop);
    selectionRects.put(si, paraRect);

  }

}
