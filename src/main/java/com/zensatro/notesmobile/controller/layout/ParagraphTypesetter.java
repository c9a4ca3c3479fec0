/*
 * Converts inked words into typeset words, one paragraph at a time. filterParagraphWords builds a
 * map from each paragraph to its words that are not yet typeset, and replaceWords takes that map
 * and swaps each of those words in the page model for a typeset copy. The font comes from the
 * stored fields (setFont, setFontSize) when onPenModeChanged has turned on useStoredFont.
 * Otherwise it is taken from the paragraph's own last typeset word. onPenModeChanged and the two
 * setters must run before replaceWords for their values to apply.
 */
package com.zensatro.notesmobile.controller.layout;

import android.graphics.Typeface;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.editing.EditorFactory;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.Typeset;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is the class, responsible to handle Paragraphs typesetting (changing Paragraphs from inked to typeset words)
 * during inputs
 */
public class ParagraphTypesetter {
    /**
     * Default typeface, set only by setFont.
     */
    private Typeface typeface;

    private float fontSize;

    private String fontName;

    /**
     * Set from FontInfo.isBold in onPenModeChanged. When true, the stored font overrides each
     * paragraph's own font, and paragraphs in precision mode are included even if they hold no
     * typeset word.
     */
    private boolean useStoredFont;

    /**
     * Changes font size, which will be use during typesetting {@link ParagraphTypesetter#replaceWords(ParagraphPageModel, Map)}
     */
    public void setFontSize(ViewTransform transform) {
        // Only the large text size of the transform is kept, as the default size for replaceWords.
        fontSize = transform.getLargeTextSize();
    }

    /**
     * @return a valid map for typesetting (for usage with {@link ParagraphTypesetter#replaceWords(ParagraphPageModel, Map)})
     */
    public Map filterParagraphWords(List paragraphs, List paragraphsWithPrecisionMode) {

        // Keys are paragraphs, values are lists of words in paragraph order. A paragraph that
        // qualifies but whose words are all typeset still gets an entry with an empty list.
        HashMap words = new HashMap();

        for (Iterator iterator = paragraphs.iterator(); iterator.hasNext(); ) {
            Paragraph paragraph = (Paragraph) iterator.next();
            // Only handle paragraphs containing typeset or mixed words,
            // OR paragraphs in precision mode if using stored font.
            if (containsTypesetWord(paragraph) || (useStoredFont && paragraphsWithPrecisionMode != null && paragraphsWithPrecisionMode.contains(paragraph))) {

                ArrayList inkedWords = new ArrayList();
                for (Iterator wordIterator = paragraph.getWords().iterator(); wordIterator.hasNext(); ) {
                    IWord word = (IWord) wordIterator.next();
                    if (!InkWords.isTypeset(word)) {
                        inkedWords.add(word);
                    }

                }
                words.put(paragraph, inkedWords);
            }
        }

        return words;
    }

    /**
     * Each map entry is handled on its own, so one paragraph's font choice never carries over to
     * the next.
     */
    public void replaceWords(ParagraphPageModel pageModel, Map words) {

        for (Iterator iterator = words.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Locals start from the stored font fields, so a per-paragraph override never writes
            // back to the fields.
            String fontName = this.fontName;
            Typeface typeface = this.typeface;
            float fontSize = this.fontSize;
            if (!useStoredFont) {

                // take the font of the last typeset word, or of the first word if none is typeset
                ArrayList reversedWords = new ArrayList(((Paragraph) entry.getKey()).getWords());
                // Walking the reversed copy, fontWord stops at the last typeset word. If no word
                // is typeset, the loop runs out on the reversed list's final element, which is the
                // paragraph's first word.
                Collections.reverse(reversedWords);
                IWord fontWord = null;
                for (Iterator wordIterator = reversedWords.iterator(); wordIterator.hasNext(); ) {
                    IWord word = (IWord) wordIterator.next();
                    fontWord = word;
                    if (InkWords.isTypeset(word)) {
                        break;
                    }
                }
                // When asTypeset yields null, the stored fontName, typeface and fontSize stay in
                // use for this paragraph.
                Typeset lastTypesetWord = InkWords.getWord(fontWord).asTypeset();
                if (lastTypesetWord != null) {
                    fontName = lastTypesetWord.getFontName();
                    typeface = lastTypesetWord.getTypeface();
                    fontSize = lastTypesetWord.getFontSize();
                }
            }

            for (Iterator wordIterator = ((List) entry.getValue()).iterator(); wordIterator.hasNext(); ) {
                IWord word = (IWord) wordIterator.next();
                // The index is looked up after the replacement is built. A word no longer in the
                // paragraph (index -1) is skipped, and so is a replacement equal to the original.
                IWord newWord = EditorFactory.replaceWordText(pageModel, word, fontName, typeface, fontSize);
                int indexOfWord = ParagraphUtils.indexOfWord((Paragraph) entry.getKey(), word);
                if (!newWord.equals(word) && indexOfWord != -1) {
                    pageModel.replaceWordAt(word, newWord, (Paragraph) entry.getKey(), indexOfWord);
                }
            }
        }
    }

    public void onPenModeChanged(PenMode penMode, FontInfo info) {
        // Only the bold flag matters here; the pen mode argument is not read.
        useStoredFont = info.isBold();
    }

    public void setFont(String fontName, Typeface typeface) {
        this.fontName = fontName;
        this.typeface = typeface;
    }

    /**
     * @param paragraph
     * @return <code>true</code> If specified paragraph contains at least one Typeset or mixed word
     */
    private static boolean containsTypesetWord(Paragraph paragraph) {

        List words = paragraph.getWords();
        boolean found = false;

        // The !found test stops the scan at the first typeset or mixed word.
        for (Iterator iterator = words.iterator(); !found && iterator.hasNext(); ) {
            IWord word = (IWord) iterator.next();
            found = InkWords.isTypeset(word) || InkWords.isMix(word);

        }

        return found;
    }
}
