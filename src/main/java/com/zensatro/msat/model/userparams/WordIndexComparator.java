package com.zensatro.msat.model.userparams;

import com.zensatro.msat.model.Word;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IWord;

import java.util.Comparator;

/**
 * Implements a comparator to be used in arrays to sort words by index.
 */
public class WordIndexComparator implements Comparator {

	@Override
	public int compare(Object lhsObject, Object rhsObject) {
		return compareByIndex((IWord)lhsObject, (IWord)rhsObject);
	}
	
	public int compareByIndex(IWord lhs, IWord rhs) {
		Word lhsWord = InkWords.getWord(lhs);
		Word rhsWord = InkWords.getWord(rhs);
		// Ascending paragraph index. The subtraction assumes indices are small enough that the
		// difference cannot overflow.
		return lhsWord.getIndexInParagraph() - rhsWord.getIndexInParagraph();
	}
}
