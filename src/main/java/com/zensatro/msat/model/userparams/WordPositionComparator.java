package com.zensatro.msat.model.userparams;

import com.zensatro.msat.model.Word;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IWord;

import java.util.Comparator;

/**
 * Implements a comparator to be used in arrays to sort words by Y.
 */
public class WordPositionComparator implements Comparator {

	@Override
	public int compare(Object lhsObject, Object rhsObject) {
		return compareByPosition((IWord)lhsObject, (IWord)rhsObject);
	}
	
	public int compareByPosition(IWord lhs, IWord rhs) {
		// Ascending by top edge. Float.compare gives a total order, placing NaN last and -0.0
		// before 0.0.
		int result = Float.compare(lhs.getBaseline(), rhs.getBaseline());
		if (result == 0) {
			Word lhsWord = InkWords.getWord(lhs);
			Word rhsWord = InkWords.getWord(rhs);
			result = lhsWord.getIndexInParagraph() - rhsWord.getIndexInParagraph();
			// Since position is equal, swap word order to place larger index entry before smaller index entry!
			result = -result;
		}
		return result;
	}
}
