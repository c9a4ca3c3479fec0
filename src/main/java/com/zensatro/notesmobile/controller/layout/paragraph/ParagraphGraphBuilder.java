/*
 * Builds a ParagraphGraph that orders paragraphs for reading. It drops empty paragraphs, sorts the
 * list in reverse reading order, then compares each pair and adds an edge from the paragraph that
 * comes first to the one after it. The list passed in is changed in place by the removal and the
 * sort. A paragraph becomes a root when no later entry was found before it and it is not yet a key
 * of the graph's predecessors map; each addRoot replaces the head, and if none is set, the first
 * sorted paragraph becomes head.
 */
package com.zensatro.notesmobile.controller.layout.paragraph;

import android.graphics.RectF;

import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.order.ReverseReadingOrderComparator;

import java.util.Collections;
import java.util.List;

public class ParagraphGraphBuilder {

    public ParagraphGraphBuilder() {
    }

    public ParagraphGraph buildGraph(final List paragraphs) {
        final ParagraphGraph graph = new ParagraphGraph();

        // first remove empty paragraphs
        ParagraphUtils.removeEmpty(paragraphs);

        // sort paragraphs in reverse reading order
        Collections.sort(paragraphs, ReverseReadingOrderComparator.getInstance());

        final int paragraphCount = paragraphs.size();
        boolean hasPredecessor;
        Paragraph currentParagraph;
        Paragraph paragraph;
        // Each pair is visited once, and it gets at most one edge, in the direction isBefore
        // chooses.
        for (int i = 0; i < paragraphCount; i++) {
            hasPredecessor = false;
            currentParagraph = (Paragraph)paragraphs.get(i);

            for (int j = i + 1; j < paragraphCount; j++) {
                paragraph = (Paragraph)paragraphs.get(j);

                if (currentParagraph != paragraph) {
                    if (isBefore(paragraph, currentParagraph)) {
                        graph.addEdge(paragraph, currentParagraph);
                        hasPredecessor = true;
                    } else if (isBefore(currentParagraph, paragraph)) {
                        graph.addEdge(currentParagraph, paragraph);
                    }
                }
            }

            if (!hasPredecessor && !graph.isRoot(currentParagraph)) {
                graph.addRoot(currentParagraph);
            }
        }

        // An empty list leaves the head null.
        if (graph.getHead() == null && paragraphs.size() > 0) {
            graph.addRoot((Paragraph)paragraphs.get(0));
        }

        return graph;
    }

    /**
     * When the two overlap vertically and start at different lefts, they sit side by side: the
     * smaller top comes first, and ties go to the smaller left. Otherwise only the tops are
     * compared. For example, overlapping paragraphs with tops 100 and 100 and lefts 20 and 300 put
     * the left one first; equal tops with equal lefts give false both ways, so no edge.
     */
    private boolean isBefore(final Paragraph paragraph1, final Paragraph paragraph2) {
        if (overlapsVertically(paragraph1, paragraph2) && !hasSameLeft(paragraph1, paragraph2)) {
            return paragraph1.getStartValue() < paragraph2.getStartValue() || paragraph1.getStartValue() == paragraph2.getStartValue()
                    && paragraph1.getBounds().left < paragraph2.getBounds().left;
        }
        return isAbove(paragraph1, paragraph2);
    }

    private static boolean isAbove(final Paragraph paragraph1, final Paragraph paragraph2) {
        return paragraph1.getStartValue() < paragraph2.getStartValue();
    }

    private static boolean hasSameLeft(final Paragraph paragraph1, final Paragraph paragraph2) {
        final RectF bounds1 = paragraph1.getBounds();
        final RectF bounds2 = paragraph2.getBounds();
        return bounds1.left == bounds2.left;
    }

    private static boolean overlapsVertically(final Paragraph paragraph1, final Paragraph paragraph2) {
        final float top1 = paragraph1.getStartValue();
        final float bottom1 = paragraph1.getEndValue();
        final float top2 = paragraph2.getStartValue();
        final float bottom2 = paragraph2.getEndValue();

        // True when either top lies within the other's start..end span, ends included; for
        // example, 0..50 and 50..90 overlap.
        return top2 >= top1 && top2 <= bottom1 || top1 >= top2 && top1 <= bottom2;
    }

}
