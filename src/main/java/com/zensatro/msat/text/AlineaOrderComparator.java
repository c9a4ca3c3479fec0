/*
 * Orders alineas for reading by comparing only their first words: the smaller baseline comes
 * first, and the smaller left edge breaks a tie.
 */
package com.zensatro.msat.text;

import com.zensatro.msat.model.Alinea;
import com.zensatro.snt.IWord;

import java.util.Comparator;

public class AlineaOrderComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareAlineas((Alinea)lhs, (Alinea)rhs);
	}

	public int compareAlineas(Alinea lhs, Alinea rhs) {
		// getWords() must not be empty, because only its first entry is read.
		IWord firstWord1 = (IWord)lhs.getWords().get(0);
		IWord firstWord2 = (IWord)rhs.getWords().get(0);
		
		int alineaCompare = Float.compare(firstWord1.getBaseline(), firstWord2.getBaseline());
		if (alineaCompare == 0) {
			alineaCompare = Float.compare(firstWord1.getLeft(), firstWord2.getLeft());
		}

		return alineaCompare;
	}
}
