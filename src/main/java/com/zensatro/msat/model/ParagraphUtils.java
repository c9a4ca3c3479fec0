/*
 * Static helpers over lists of Paragraph items: lookup by id or word, word removal, alinea
 * sorting, and placing words into alineas from each word's stored ids. countLines turns the
 * largest midline shift into a line count, which computeBounds and getParagraphSpan use.
 * measureWidth keeps the widest run from measureRange, splitting runs at PunctuationUtils breaks.
 * extendBottom, resolveLeft and extendRight fill a ParagraphLimits with the room a paragraph may
 * grow into before the page edge or a neighbour.
 */
package com.zensatro.msat.model;

import android.graphics.RectF;

import com.zensatro.msat.editing.AbstractEditor;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.AbstractWordWrapper;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.ParagraphLimits;
import com.zensatro.msat.text.PunctuationUtils;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParagraphUtils
{
  /**
   * Keeps the asParagraph() of each item whose isParagraph() holds, once each by equals, in
   * first-seen order.
   */
  public static List collectParagraphs(List items)
  {
    List paragraphs = new ArrayList();
    AbstractItemWrapper item;
    for (Iterator it = items.iterator(); it.hasNext(); ) { item = (AbstractItemWrapper)it.next();

      if ((item.isParagraph()) && 
        (!paragraphs.contains(item.asParagraph()))) {
        paragraphs.add(item.asParagraph());
      }
    }
    return paragraphs;
  }

  public static int indexOfWord(Paragraph paragraph, IWord word) {
    return paragraph.getWords().indexOf(word);
  }

  /**
   * Returns null for null input; otherwise returns one ParagraphUserParams per paragraph, in list
   * order.
   */
  public static List wrapAll(List paragraphs) {
    List wrappers = paragraphs == null ? null : new ArrayList(paragraphs.size());
    if (wrappers == null)
      return wrappers;
    Paragraph paragraph;
    // The add sits in the loop's update clause, so it runs after next() has set paragraph.
    for (Iterator it = paragraphs.iterator(); it.hasNext(); 
      wrappers.add(new ParagraphUserParams(paragraph)))
      paragraph = (Paragraph)it.next();
    return wrappers;
  }

  public static Paragraph findById(List paragraphs, int id)
  {
    for (Paragraph paragraph : (List<Paragraph>) paragraphs) {
      if (paragraph.getId() == id)
        return paragraph;
    }
    return null;
  }

  public static Paragraph findByWord(List paragraphs, IWord word) {
    for (Paragraph paragraph : (List<Paragraph>) paragraphs) {
      if (paragraph.getWords().contains(word)) {
        return paragraph;
      }
    }
    return null;
  }

  /**
   * Removes through the iterator so the list can be changed while it is walked.
   */
  public static void removeEmpty(List paragraphs) {
    Iterator it = paragraphs.iterator();
    while (it.hasNext()) {
      if (((Paragraph)it.next()).isEmpty())
        it.remove();
    }
  }

  public static void refreshAll(List editorParagraphs)
  {
    for (Iterator it = editorParagraphs.iterator(); it.hasNext(); ) { Paragraph paragraph = (Paragraph)it.next();

      if (!paragraph.isEmpty())
        paragraph.sortAlineas();
    }
  }

  /**
   * Removes the word from every paragraph, not only the first one holding it, and returns true if
   * any removal happened.
   */
  public static boolean containsWordInAny(List paragraphs, IWord word)
  {
    boolean changed = false;
    for (Paragraph paragraph : (List<Paragraph>) paragraphs) {
      changed |= paragraph.removeWord(word);
    }
    return changed;
  }

  /**
   * Skips a word whose paragraph id matches no paragraph. Otherwise it uses the alinea with the
   * word's alinea id. If the paragraph lists that id but has no alinea for it, one is created with
   * that id; if not, createAlineaAt makes a new one.
   */
  public static void assignWordsToAlineas(AbstractEditor editor, List editorParagraphs, List words) {
    for (IWord word : (List<IWord>) words) {
      Word w = InkWords.getWord(word);
      Paragraph paragraph = findById(editorParagraphs, w.getParagraphId());
      if (paragraph != null) {
        Alinea alinea = paragraph.getAlineaById(w.getAlineaId());
        if (alinea != null)
          paragraph.addWordTo(word, alinea);
        else if (paragraph.getAlineaIds().contains(Integer.valueOf(w.getAlineaId())))
          paragraph.addWordTo(word, editor.getFactory().createAlinea(w.getAlineaId(), paragraph.getId()));
        else
          paragraph.addWordTo(word, editor.getFactory().createAlineaAt(paragraph.getId()));
      }
    }
  }

  public static boolean applyDelta(List editorParagraphs, List words)
  {
    boolean changed = false;
    for (Paragraph editorParagraph : (List<Paragraph>) editorParagraphs) {
      changed |= editorParagraph.removeWords(words);
    }
    return changed;
  }

  /**
   * One major step when a word is marked; otherwise one major step per counted line.
   */
  public static float getParagraphSpan(ViewTransform transform, Paragraph paragraph) {
    return paragraph.hasMarkedWord() ? transform.getMajorStep() : 
      transform.getMajorStep() * countLines(transform, paragraph);
  }

  /**
   * Divides the highest midline shift by half a major step and rounds: step 40 and shift 45 give
   * 45 / 20 = 2.25, so 2 lines. With no usable shifts, high stays at Float.MIN_VALUE, a tiny
   * positive number, and the result is 1.
   */
  public static int countLines(ViewTransform transform, Paragraph paragraph) {
    float high = Float.MIN_VALUE;
    for (IWord word : (List<IWord>) paragraph.getWords()) {
      // Values of 1000 or more are ignored.
      if (!(word.getMidlineShift() < 1000.0F)) {
        continue;
      }
      high = Math.max(high, word.getMidlineShift());
    }

    return Math.max(1, Math.round(high / (transform.getMajorStep() / 2.0F)));
  }

  /**
   * Keeps the paragraph's left and right. The top rises above the start value by one major step
   * per extra line, so step 40 and 3 lines give start minus 80. The bottom is the end value plus
   * one.
   */
  public static void computeBounds(Paragraph paragraph, RectF out, ViewTransform transform) {
    out.set(paragraph.getBounds());

    float stretch = (countLines(transform, paragraph) - 1) * transform.getMajorStep();
    out.top = (paragraph.getStartValue() - stretch);
    out.bottom = (paragraph.getEndValue() + 1.0F);
  }

  /**
   * Left and right are the word's edges; baseline 100 with midline shift 30 gives top 85 and
   * bottom 101.
   */
  public static void computeWordBounds(AbstractWordWrapper wrapper, RectF out) {
    IWord word = wrapper.getWord();

    out.left = word.getLeft(); out.right = word.getRight();
    float top = word.getBaseline();
    out.top = (top - word.getMidlineShift() / 2.0F); out.bottom = (top + 1.0F);
  }

  /**
   * Measures runs of words that end at the index from PunctuationUtils.findWordBreak, inclusive,
   * and keeps the widest. With no words the result is Float.MIN_VALUE.
   */
  public static float measureWidth(Paragraph paragraph) {
    float width = Float.MIN_VALUE;
    List words = paragraph.getWords();
    int count = words.size();
    int from = 0;
    while (from < count) {
      int from2 = from;
      int to = PunctuationUtils.findWordBreak(words, from2, count);
      width = Math.max(width, measureRange(words, from2, to + 1));
      // The next run starts after the break, so findWordBreak must return at least from for the
      // loop to advance.
      from = to + 1;
    }
    return width;
  }

  /**
   * Sums the words in [from, to); each adds getRight minus getLeft, plus a gap to the previous
   * word.
   */
  public static float measureRange(List words, int from, int to) {
    float width = 0.0F;
    IWord prev = null;
    while (from < to) {
      IWord word = (IWord)words.get(from++);

      width += word.getRight() - word.getLeft();

      // The first word adds only its own width. On the same baseline with a non-typeset word, the
      // real gap is added: 0–50 then 60–100 give 50 + 40 + 10 = 100. Otherwise InkWords.getWidth
      // is added only when the word has spaces.
      if (prev != null) {
        if ((word.getBaseline() != prev.getBaseline()) || 
          (InkWords.isTypeset(word))) {
          if (InkWords.getSpaceCount(word) > 0) {
            width += InkWords.getWidth(word);
          }
        }
        else width += word.getLeft() - prev.getRight();

      }

      prev = word;
    }
    return width;
  }

  /**
   * For every other word whose index is at least the given word's, passes that index plus one to
   * InkWords.setWordLevel. With the given word at 2, words at 2 and 3 get 3 and 4, and lower ones
   * are untouched.
   */
  public static void shiftWordNumbers(Paragraph paragraph, IWord word) {
    Word reference = InkWords.getWord(word);
    int minimum = reference.getIndexInParagraph();
    for (IWord sample : (List<IWord>) paragraph.getWords()) {
      int level = InkWords.getWord(sample).getIndexInParagraph();
      if ((level >= minimum) && (sample != word))
        InkWords.setWordLevel(sample, ++level);
    }
  }

  /**
   * Computes the bottom only while MaxBottom is the unset value -1. It starts at view height plus
   * one major step. It drops to the start value of any other paragraph that begins below this
   * one's end and whose bounds pass containsRect against the stretched rectangle. MaxHeight is
   * recomputed on each call.
   */
  public static void extendBottom(ParagraphPageModel model, Paragraph current, RectF bounds, ViewTransform transform, ParagraphLimits limits)
  {
    if (limits.getMaxBottom() == -1.0F) {
      float bottomLimit = transform.getHeight() + transform.getMajorStep();
      limits.setMaxBottom(bottomLimit);
      RectF newBounds = new RectF(bounds);
      newBounds.bottom = bottomLimit;

      for (Paragraph paragraph : (List<Paragraph>) model.getAlineas()) {
        if ((paragraph.getId() != current.getId()) && 
          (paragraph.getStartValue() > current.getEndValue()) && 
          (GeometryUtils.containsRect(paragraph.getBounds(), newBounds)))
        {
          limits.setMaxBottom(Math.min(limits.getMaxBottom(), paragraph.getStartValue()));
        }
      }
    }

    limits.setMaxHeight(limits.getMaxBottom() - current.getStartValue());
  }

  /**
   * Runs only while MinWidth is -1. The minimum right is left plus widest run plus a margin on
   * each side: left 10, width 100 and margin 5 give 120.
   */
  public static void resolveLeft(Paragraph paragraph, RectF bounds, float margin, ParagraphLimits limits) {
    if (limits.getMinWidth() == -1.0F) {
      limits.setMinWidth(measureWidth(paragraph));
      limits.setMinRight(bounds.left + limits.getMinWidth() + margin + margin);
    }
  }

  /**
   * Resets MaxRight to view width plus border offset on every call. It then lowers it to the
   * nearest left edge of another paragraph lying at or right of this one and overlapping it
   * vertically.
   */
  public static void extendRight(ParagraphPageModel model, Paragraph current, RectF bounds, ViewTransform transform, ParagraphLimits limits)
  {
    RectF newBounds = new RectF(bounds);
    float rightLimit = transform.getWidth() + transform.getBorderOffset();
    limits.setMaxRight(rightLimit);
    newBounds.right = rightLimit;

    for (Paragraph paragraph : (List<Paragraph>) model.getAlineas())
      if ((paragraph.getId() != current.getId()) && 
        (paragraph.getBounds().left >= current.getBounds().right) && 
        (paragraph.getEndValue() >= current.getStartValue()) && 
        (paragraph.getStartValue() <= current.getEndValue()))
      {
        limits.setMaxRight(Math.min(limits.getMaxRight(), paragraph.getBounds().left));
      }
  }
}
