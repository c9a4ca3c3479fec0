/*
 * Finds a word's position in a paragraph, or returns the word at an index or next to a given word.
 */
package com.zensatro.notesmobile.util;

import com.zensatro.msat.model.Paragraph;
import com.zensatro.snt.IWord;

import java.util.List;

public final class ParagraphUtils {

    public static int indexOfWord(Paragraph paragraph, IWord word) {
        List<IWord> wordList = paragraph.getWords();
        
        int index = -1;
        // Stops at the first match, compared with equals. The result is -1 when no word matches.
        for (int i = 0; i < wordList.size() && index == -1; i ++) {
            if (wordList.get(i).equals(word)) {
                index = i;
            }
        }
        
        return index;
    }
    
    public static IWord getWordAt(Paragraph paragraph, Integer index) {
        List<IWord> words = paragraph.getWords();
        
        // An out-of-range index gives null rather than an exception.
        if (index < 0 || index >= words.size()) {
            return null;
        } else {
            return words.get(index);
        }
    }
    
    public static IWord getPreviousWord(Paragraph paragraph, IWord word) {
        int index = paragraph.getWords().indexOf(word);
        // Returns null when the word is first in the list or is missing.
        if (index > 0) {
            return (IWord) paragraph.getWords().get(index - 1);
        } else {
            return null;
        }
    }
    
    public static IWord getNextWord(Paragraph paragraph, IWord word) {
        int index = paragraph.getWords().indexOf(word);
        // Returns null when the word is the last one.
        if (index < paragraph.getWords().size() - 1) {
            return (IWord) paragraph.getWords().get(index + 1);
        } else {
            return null;
        }
    }

}
