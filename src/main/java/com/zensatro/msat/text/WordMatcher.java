package com.zensatro.msat.text;

import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Compare word rectangles and texts to map the words of a new list
 * to the matching words of an old list.
 */
public final class WordMatcher {
    /**
     * The mapping ends filled only if every new word matches a distinct old word with equal bounds
     * and text. Each old word is consumed once, so duplicates pair one to one. Matches by the same
     * reference are not stored, so a full match can still leave the mapping empty.
     */
    public static void matchWords(final Map<IWord, IWord> wordMapping, final List<IWord> oldWords, final List<IWord> newWords) {
        wordMapping.clear();

        // Make sure the word counts are the same
        if (oldWords.isEmpty() || oldWords.size() != newWords.size()) {
            return;
        }

        final Iterator<IWord> newWordIterator = newWords.iterator();
        final List<IWord> oldWordListCopy = new ArrayList<IWord>(oldWords); // To keep oldWords intact
        boolean wordMatchFound = true;

        while (wordMatchFound && newWordIterator.hasNext()) {
            final IWord newWord = newWordIterator.next();
            wordMatchFound = false;

            final Iterator<IWord> oldWordListIterator = oldWordListCopy.iterator();
            while (!wordMatchFound && oldWordListIterator.hasNext()) {
                final IWord oldWord = oldWordListIterator.next();

                if (RectUtils.isSameRect(newWord.getBounds(), oldWord.getBounds()) && newWord.getText().equals(oldWord.getText())) {
                    if (newWord != oldWord) { // Only map words whose references differ
                        wordMapping.put(newWord, oldWord);
                    }
                    oldWordListIterator.remove(); // It is a match, remove it from the old list
                    wordMatchFound = true;
                }
            }

            if (!wordMatchFound) {
                // wordMatchFound stays false here, which also ends the outer loop.
                wordMapping.clear(); // One word has no match, so there is no replacement relationship here
            }
        }
    }
}
