package com.zensatro.msat.model.userparams;

import com.zensatro.msat.model.Paragraph;
import com.zensatro.snt.IWord;

import java.util.Comparator;

/**
 * Implements a comparator to be used in arrays to sort paragraphs by the position of their first word.
 */
public class ParagraphPositionComparator implements Comparator {

	@Override
	public int compare(Object lhsObject, Object rhsObject) {
		return compareByOrigin((Paragraph)lhsObject, (Paragraph)rhsObject);
	}
	
	public int compareByOrigin(Paragraph lhsPar, Paragraph rhsPar) {
		// Each paragraph must hold at least one word, or get(0) throws.
		IWord lhsWord = (IWord)lhsPar.getWords().get(0);
		IWord rhsWord = (IWord)rhsPar.getWords().get(0);
		// Equal tops are broken by the first word's right edge, not its left edge.
		int result = Float.compare(lhsWord.getBaseline(), rhsWord.getBaseline());
		// Same Y: compare by the horizontal position.
		return result == 0 ? Float.compare(lhsWord.getLeft(), rhsWord.getLeft()) : result;
	}
}
