/*
 * Sorts wrapped items, or raw strokes, into per-kind lists and pairs the old and new lists into a
 * ChangeSet of two Snapshots. A kind that receives no item stays null and is passed to Snapshot as
 * null. It also renders text summaries of a model's collections and of an InkController's line
 * baselines and word order.
 */
package com.zensatro.msat.editing;

import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkLayout;
import com.evtatec.atk.styluscore.Segment;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.impl.SmartPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Splits wrapped items and strokes into change sets, and describes model state.
 */
public final class ItemPartitioner {

  /**
   * The old and new sides use different test orders. Old checks recognition stroke before drawing
   * stroke; new checks drawing stroke before recognition stroke. A wrapper matching both therefore
   * lands in strokes on the old side and in drawings on the new side.
   */
  public static ChangeSet partitionWrappers(List oldWrappers, List newWrappers) {
    List oldParagraphs = null;
    List oldWords = null;
    List oldStrokes = null;
    List oldDrawings = null;
    List oldAlineas = null;

    List newParagraphs = null;
    List newWords = null;
    List newStrokes = null;
    List newDrawings = null;
    List newAlineas = null;

    if (oldWrappers != null) {
      for (Object child : oldWrappers) {
        AbstractItemWrapper wrapper = (AbstractItemWrapper) child;
        // Tests run in order and the first match wins, so each wrapper lands in one kind only; a
        // paragraph wrapper adds its paragraph and each of its words.
        if (wrapper.isParagraph()) {
          oldParagraphs = appendItem(oldParagraphs, wrapper.asParagraph());
          for (Object word : wrapper.asParagraph().getWords()) {
            oldWords = appendItem(oldWords, word);
          }
        } else if (wrapper.isRecognitionStroke()) {
          oldStrokes = appendItem(oldStrokes, wrapper.asStrokeWrapper().getStroke());
        } else if (wrapper.isDrawingStroke()) {
          oldDrawings = appendItem(oldDrawings, wrapper.asStrokeWrapper().getStroke());
        } else if (wrapper.isDrawing()) {
          oldDrawings = appendItem(oldDrawings, wrapper.asDrawingWrapper().getStroke());
        } else if (wrapper.isMedia()) {
          oldAlineas = appendItem(oldAlineas, wrapper.asMediaWrapper());
        } else if (wrapper.asWordWrapper() != null) {
          oldWords = appendItem(oldWords, wrapper.asWordWrapper().getWord());
        }
      }
    }

    if (newWrappers != null) {
      for (Object child : newWrappers) {
        AbstractItemWrapper wrapper = (AbstractItemWrapper) child;

        if (wrapper.isParagraph()) {
          newParagraphs = appendItem(newParagraphs, wrapper.asParagraph());
          for (Object word : wrapper.asParagraph().getWords()) {
            newWords = appendItem(newWords, word);
          }
        } else if (wrapper.isDrawingStroke()) {
          newDrawings = appendItem(newDrawings, wrapper.asStrokeWrapper().getStroke());
        } else if (wrapper.isRecognitionStroke()) {
          newStrokes = appendItem(newStrokes, wrapper.asStrokeWrapper().getStroke());
        } else if (wrapper.isDrawing()) {
          newDrawings = appendItem(newDrawings, wrapper.asDrawingWrapper().getStroke());
        } else if (wrapper.isMedia()) {
          newAlineas = appendItem(newAlineas, wrapper.asMediaWrapper());
        } else if (wrapper.asWordWrapper() != null) {
          newWords = appendItem(newWords, wrapper.asWordWrapper().getWord());
        }
      }
    }

    // Argument order is paragraphs, media wrappers, drawings, words, recognition strokes; the
    // sixth argument is always null here.
    ChangeSet set =
        new ChangeSet(
            new Snapshot(oldParagraphs, oldAlineas, oldDrawings, oldWords, oldStrokes, null),
            new Snapshot(newParagraphs, newAlineas, newDrawings, newWords, newStrokes, null));

    return set;
  }

  /**
   * Strokes marked isToBeRecognized go into the lists named oldParagraphs and newParagraphs, which
   * Snapshot receives in its strokes position. All other strokes go to drawings, and the
   * paragraph, media and word slots stay null.
   */
  public static ChangeSet partitionStrokes(List oldStrokes, List newStrokes) {
    List oldParagraphs = null;
    List oldDrawings = null;

    if (oldStrokes != null) {
      for (Object child : oldStrokes) {
        IStroke wrapper = (IStroke) child;
        if (InkWords.getInkParams(wrapper).isToBeRecognized()) {
          oldParagraphs = appendItem(oldParagraphs, wrapper);
        } else {
          oldDrawings = appendItem(oldDrawings, wrapper);
        }
      }
    }

    List newParagraphs = null;
    List newDrawings = null;

    if (newStrokes != null) {
      for (Object child : newStrokes) {
        IStroke wrapper = (IStroke) child;
        if (InkWords.getInkParams(wrapper).isToBeRecognized()) {
          newParagraphs = appendItem(newParagraphs, wrapper);
        } else {
          newDrawings = appendItem(newDrawings, wrapper);
        }
      }
    }

    ChangeSet set =
        new ChangeSet(
            new Snapshot(null, null, oldDrawings, null, oldParagraphs, null),
            new Snapshot(null, null, newDrawings, null, newParagraphs, null));

    return set;
  }

  @SuppressWarnings("unchecked")
  private static List appendItem(List list, Object item) {
    if (list == null) {
      list = new ArrayList();
    }
    list.add(item);
    return list;
  }

  /**
   * Removes before adding, so an item present in both collections ends up in target. A null remove
   * or add collection is skipped.
   */
  public static void updateCollection(Collection target, Collection remove, Collection add) {
    if (remove != null) {
      target.removeAll(remove);
    }
    if (add != null) {
      target.addAll(add);
    }
  }

  /**
   * Writes one line per non-empty collection, in fixed order, with alineas gathered from every
   * paragraph. Drawings are labelled strokes and to-be-recognized strokes are labelled
   * pendingStrokes; an all-empty model yields an empty string.
   */
  public static String describeBlock(ItemCollections model) {
    // getParagraphs must not return null: it is iterated below before any null check.
    List paragraphs = model.getParagraphs();

    List alineas = new ArrayList();
    for (Paragraph p : (List<Paragraph>) paragraphs) {
      alineas.addAll(p.getAlineas());
    }

    List medias = model.getMedia();
    List drawings = model.getDrawings();
    List words = model.getWords();
    List toBeRecognizedStrokes = model.getToBeRecognizedStrokes();

    StringBuilder sb = new StringBuilder();

    if (paragraphs != null && !paragraphs.isEmpty()) {
      sb.append(" paragraphs=").append(paragraphs).append("\n");
    }

    if (alineas != null && !alineas.isEmpty()) {
      sb.append(" alineas=").append(alineas).append("\n");
    }

    if (medias != null && !medias.isEmpty()) {
      sb.append(" medias=").append(medias).append("\n");
    }

    if (drawings != null && !drawings.isEmpty()) {
      sb.append(" strokes=").append(drawings).append("\n");
    }

    if (words != null && !words.isEmpty()) {
      sb.append(" words=").append(words).append("\n");
    }

    if (toBeRecognizedStrokes != null && !toBeRecognizedStrokes.isEmpty()) {
      sb.append(" pendingStrokes=").append(toBeRecognizedStrokes).append("\n");
    }

    return sb.toString();
  }

  /**
   * Returns an empty string when the editor has no words. The page strokes must be a SmartPage or
   * the cast throws. A first pass flags adjacent lines that share a baseline; a second lists word
   * texts line by line with ordering and baseline flags.
   */
  public static String describeEditorState(InkController editor) {
    StringBuilder sb = new StringBuilder();
    if (!editor.getWords().isEmpty()) {
      // baselines
      float lastBaseline = -1f;
      // Taken from the first line only and used to check every word's baseline against its nearest
      // guideline; it stays null without lines, which skips that check.
      InkLayout layout = null;

      float baseLine = Segment.getBaselineUndefined();
      boolean twobasefound = false;
      for (InkField line : (List<InkField>) ((SmartPage) editor.getPageStrokes()).getLines()) {
        if (layout == null) {
          layout = line.inkLayout();
        }
        float lineBaseline = line.topLevelSegment().baseline();
        // Only adjacent lines are compared. Example: baselines 10, 10, 20, 20 produce "*** TWO
        // BASELINES = 10.0, 20.0 ***".
        if (lastBaseline == lineBaseline) {
          if (!twobasefound) {
            sb.append("*** TWO BASELINES = ");
          } else {
            sb.append(", ");
          }
          sb.append(lineBaseline);
          twobasefound = true;
        }
        lastBaseline = lineBaseline;
      }
      if (twobasefound) {
        sb.append(" ***" + "\n\r");
      }

      // word order and baseline consistency
      lastBaseline = -1f;
      float lastX = -1f;
      for (IWord word : (List<IWord>) editor.getPageStrokes().getWords()) {
        float baseline = word.getBaseline();
        float lineBaseline = lastBaseline;

        // The first word never starts a new line. Each line= marker carries the previous line's
        // baseline, and the last line's baseline is appended after the loop.
        boolean changedLine = lastBaseline != -1f && baseline != lineBaseline;
        if (changedLine) {
          sb.append("line=").append(lineBaseline);
          sb.append("\n\r");
        }

        // A leading underscore marks a word whose getSpaceCount is above zero.
        if (InkWords.getSpaceCount(word) > 0) {
          sb.append("_");
        }
        sb.append(word.getText()).append(" ");

        // xLeft holds the word's right edge and xRight its left edge. Example: on the same
        // baseline, a previous left edge of 50 and a current right edge of 40 are flagged.
        float xLeft = word.getRight();
        float xRight = word.getLeft();

        if (baseline == lineBaseline && lastX > xLeft) {
          sb.append(" (UNORDORED wordRight=").append(xLeft);
          sb.append(", previousLeft=").append(lastX).append(")");
        }

        // The baseline checks use exact equality and the first match wins. For the first word
        // lineBaseline is -1, so the last check fires only for baselines below -1.
        if (baseline == baseLine) {
          sb.append(" (UNDEFINED baseline=").append(baseline).append(")");
        } else if (layout != null && layout.getNearestGuideline(baseline) != baseline) {
          sb.append(" (UNCONSISTENT baseline=").append(baseline).append(")");
        } else if (lineBaseline > baseline) {
          sb.append(" (UNORDERED baseline=").append(baseline).append(")");
        }

        lastX = xRight;
        lastBaseline = baseline;
      }
      sb.append(" line=").append(lastBaseline);
    }
    return sb.toString();
  }
}
