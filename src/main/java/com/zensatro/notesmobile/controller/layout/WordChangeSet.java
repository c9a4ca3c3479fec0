package com.zensatro.notesmobile.controller.layout;

import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.notesmobile.bean.WordBox;

import java.util.ArrayList;
import java.util.List;

/**
 * The word boxes changed in paragraphs of a page model, with the words they now hold.
 */
public class WordChangeSet {
    private final List paragraphs = new ArrayList();
    private final List boxes = new ArrayList();
    private List words = new ArrayList();

    public void setWords(final List words) {
        this.words = words;
    }

    public void addChange(final ParagraphPageModel pageModel, final Paragraph paragraph, final WordBox box) {
        paragraphs.add(paragraph);
        boxes.add(box);
    }
}
