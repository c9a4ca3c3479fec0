package com.zensatro.msat.editing;

import android.graphics.Typeface;

import com.zensatro.msat.factory.ParagraphFactory;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;

import java.util.List;

/**
 * Page model whose words are grouped into paragraphs and, within them, alineas.
 */
public interface ParagraphPageModel extends PageModel
{
    List getWords();

    Paragraph getParagraph(IWord word);

    Paragraph getParagraphAt(int position);

    List getAlineas();

    /**
     * Deprecated. appendWordToAlinea takes the target alinea explicitly.
     */
    @Deprecated
    void appendWord(IWord word, Paragraph paragraph);

    void appendWordToAlinea(IWord word, Paragraph paragraph, Alinea alinea);

    void insertWord(IWord word, IWord previous, Paragraph paragraph);

    void insertWordInAlinea(IWord word, IWord previous, Paragraph paragraph, Alinea alinea);

    void insertWordAt(IWord word, IWord previous, Paragraph paragraph, int index);

    void addWords(Iterable words, Paragraph paragraph);

    IWord getNextWord(IWord word);

    ParagraphFactory getParagraphFactory();

    WordFactory getWordFactory();

    List getDrawings();

    void setFont(String name, Typeface font, float size);

    void setLanguage(String language);
}
