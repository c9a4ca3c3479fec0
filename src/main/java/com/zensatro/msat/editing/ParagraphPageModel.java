/*
 * Extends PageModel with word- and paragraph-level editing. Words can be looked up by paragraph
 * and added to or replaced within a paragraph, an alinea or an index, and font and language can be
 * set for the page. It also exposes the removed paragraphs and the factories that create
 * paragraphs and words.
 */
package com.zensatro.msat.editing;

import android.graphics.Typeface;

import com.zensatro.msat.factory.ParagraphFactory;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;

import java.util.List;

public interface ParagraphPageModel extends PageModel
{
    List getWords();

    Paragraph getParagraph(IWord word);

    Paragraph getParagraphAt(int position);

    List getAlineas();

    List getRemovedParagraphs();

    Paragraph getFirstParagraph();

    Paragraph getLastParagraph();

    /**
     * Deprecated. addWordToAlinea takes the target alinea explicitly.
     */
    @Deprecated
    void addWordToParagraph(IWord word, Paragraph paragraph);

    void addWordToAlinea(IWord word, Paragraph paragraph, Alinea alinea);

    /**
     * The replace methods name the target by paragraph alone, by paragraph and alinea, or by
     * paragraph and index.
     */
    void replaceWord(IWord oldWord, IWord newWord, Paragraph paragraph);

    void replaceWordInAlinea(IWord oldWord, IWord newWord, Paragraph paragraph, Alinea alinea);

    void replaceWordAt(IWord oldWord, IWord newWord, Paragraph paragraph, int index);

    void addWords(Iterable words, Paragraph paragraph);

    IWord getReplacement(IWord word);

    ParagraphFactory getParagraphFactory();

    WordFactory getWordFactory();

    void setFont(String name, Typeface font, float size);

    void setLanguage(String language);
}
