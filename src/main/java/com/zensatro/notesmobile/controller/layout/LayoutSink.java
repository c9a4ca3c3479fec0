package com.zensatro.notesmobile.controller.layout;

import com.zensatro.msat.model.Paragraph;
import com.zensatro.snt.IWord;

/**
 * Receives the layout wanted for paragraphs: position, size, the word that starts each line.
 */
public interface LayoutSink {
    void setLeft(Paragraph paragraph, float left);

    void setWidth(Paragraph paragraph, float width);

    void setTop(Paragraph paragraph, float above);

    void setHeight(Paragraph paragraph, float height);

    void setStartWord(Paragraph paragraph, IWord startWord);

    void ensureLayout(Paragraph paragraph);

    void addWord(Paragraph paragraph, IWord word);
}
