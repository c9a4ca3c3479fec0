/*
 * Orders words by baseline, then by left edge when the baselines are equal, the same key the
 * alinea comparator applies to each alinea's first word.
 */
package com.zensatro.msat.text;

import com.zensatro.snt.IWord;

import java.util.Comparator;

class WordOrderComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareWords((IWord)lhs, (IWord)rhs);
	}

	public int compareWords(IWord lhs, IWord rhs) {
		int wordCompare = Float.compare(lhs.getBaseline(), rhs.getBaseline());
		if (wordCompare == 0) {
			wordCompare = Float.compare(lhs.getLeft(), rhs.getLeft());
		}

		return wordCompare;
	}
}
