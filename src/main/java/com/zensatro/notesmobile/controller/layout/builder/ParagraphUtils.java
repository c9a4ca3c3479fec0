package com.zensatro.notesmobile.controller.layout.builder;

import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for various paragraph actions.
 */
public final class ParagraphUtils {

    /**
     * Splits a list of paragraphs at the start of the first line that looks like
     * a list item.
     *
     * The paragraphs up to the first split one stay in <code>paragraphs</code>; the new
     * paragraph and the remaining ones are split themselves and appended after them.
     *
     * @return The paragraphs from the first new paragraph on.
     */
    public static List splitParagraphs(final ParagraphPageModel pageInfo, final List paragraphs) {
        // Find the first possible split point.
        Paragraph paragraph = null;
        IWord chunkStart = null;

        final List list = new ArrayList();
        final List out = new ArrayList();

        // Each examined paragraph is removed from the input until one has a break word; that one
        // is the last removed.
        for (final Iterator iter = paragraphs.iterator(); chunkStart == null && iter.hasNext();) {
            paragraph = (Paragraph) iter.next();
            chunkStart = findBreakWord(paragraph);
            list.add(paragraph);
            iter.remove();
        }

        if (chunkStart != null) {
            // The new paragraph is put first and the rest is split recursively, so it can be split
            // again at a later line.
            paragraphs.add(0, splitAt(pageInfo, paragraph, chunkStart));
            splitParagraphs(pageInfo, paragraphs);
            list.addAll(paragraphs);
            out.addAll(paragraphs);
        }

        // Input is rewritten as the examined paragraphs, then the recursion's result; with no
        // break it keeps its original order.
        paragraphs.clear();
        paragraphs.addAll(list);
        return out;
    }

    /**
     * Splits a paragraph into chunks of words. The <code>start</code> marks the start
     * of the second chunk.
     *
     * @return the new paragraph
     */
    private static Paragraph splitAt(final ParagraphPageModel pageInfo, final Paragraph paragraph, final IWord start) {
        final List list = paragraph.getWords();
        // start must belong to the paragraph; it and all words after it move.
        final int startIndex = list.indexOf(start);
        final int size = list.size();
        final List left = new ArrayList(size - startIndex);
        for (int i = startIndex; i < size; ++i) {
            left.add(list.get(i));
        }

        // Move the words into a new paragraph
        pageInfo.removeAll(left);
        final Paragraph created = pageInfo.getParagraphFactory().createParagraph();
        pageInfo.addWords(left, created);
        created.updateBounds();

        return created;
    }

    /**
     * Look for the first line, other than the first one, whose text starts like a list item.
     *
     * @return the first word of that line, or null if there is none
     */
    private static IWord findBreakWord(final Paragraph paragraph) {
        float lastTop = -1;
        final StringBuilder builder = new StringBuilder();

        final IWord start = paragraph.getFirstWord();
        IWord next = null;
        boolean ok = false;

        for (final Iterator iter = paragraph.getWords().iterator(); !ok && iter.hasNext();) {
            final IWord current = (IWord) iter.next();
            final float top = current.getBaseline();
            // Exact top change starts a new line; builder holds only the current line's text.
            if (top != lastTop) {
                builder.setLength(0);
                lastTop = top;
                next = current;
            } else if (InkWords.getSpaceCount(current) > 0) {
                builder.append(' ');
            }
            builder.append(current.getText());
            // Tested after each word; the first line is never a break, so a paragraph opening with
            // a bullet is not split there.
            ok = looksLikeListItem(builder.toString()) && next != start;
        }

        return ok ? next : null;
    }

    /**
     * Computes the leading text of a {@link Paragraph} up to where it looks like a list item,
     * or null if it never does.
     */
    public static String getText(final Paragraph paragraph) {
        final StringBuilder builder = new StringBuilder();
        boolean ok = false;
        // Only first-line words get a space; words of later lines are appended directly.
        final float top = paragraph.getFirstWord().getBaseline();
        for (final Iterator iter = paragraph.getWords().iterator(); !ok && iter.hasNext();) {
            final IWord current = (IWord) iter.next();
            if (current.getBaseline() == top && InkWords.getSpaceCount(current) > 0) {
                builder.append(' ');
            }
            builder.append(current.getText());
            ok = looksLikeListItem(builder.toString());
        }

        return ok ? builder.toString() : null;
    }

    /**
     * Test whether the string looks like the start of a list item:
     *
     * <code>
     * ^[-*→⇒↳✓•] | [a-zA-Z][\)\-.] | [0-9][0-9]*[\)\-.] | (U+2460 to U+24FF)
     * </code>
     *
     * @param str the string to test
     * @return true if the strings starts as a bullet list item or an enumeration.
     */
    private static boolean looksLikeListItem(final String str) {
        // matches() needs the whole string: the bullet pattern allows trailing text, the letter
        // and number ones do not ("12." matches, "12.x" does not). The class holds ')', '-' and '.'.
        // An empty string does not match.
        return str.matches("^[-\\*→⇒↳✓•].*") || str.matches("^[a-zA-Z][\\)\\-.]") || str.matches("^[0-9][0-9]*[\\)\\-.]")
                || (!str.isEmpty() && str.codePointAt(0) >= 0x2460 && str.codePointAt(0) <= 0x24FF);
    }
}
