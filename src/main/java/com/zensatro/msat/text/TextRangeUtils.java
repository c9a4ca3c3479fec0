package com.zensatro.msat.text;

import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WordRange holds three parallel lists of words, starts and ends, and every change must touch
 * all three at the same index.
 */
public final class TextRangeUtils {

	public static WordRange copy(WordRange range) {
		// The lists are copied, but the word objects in them are shared.
		return new WordRange(new ArrayList<IWord>(range.words), new ArrayList<Integer>(range.starts), new ArrayList<Integer>(range.ends));
	}

	public static String getWordText(WordRange range, int index) {
		StringBuilder result = new StringBuilder();
		IWord word = range.words.get(index);
		int start = range.starts.get(index);
		int end = range.ends.get(index);

		// The end is exclusive, so characters from start to end - 1 are appended.
		for (int charIdx = start; charIdx < end; charIdx++) {
			result.append(word.getCharString(charIdx));
		}

		return result.toString();
	}

	public static void addWords(WordRange range, List words) {
		for (Object object : words) {
			IWord word = (IWord)object;
			addRange(range, word, 0, word.getCharRanges().size());
		}
	}

	/**
	 * A null word is ignored, and a span that overlaps or touches one already held for the same
	 * word is merged into it instead of being appended.
	 */
	public static void addRange(WordRange range, IWord word, int start, int end) {
		if (word != null && !mergeRange(range, word, start, end, -1)) {
			range.words.add(word);
			range.starts.add(start);
			range.ends.add(end);
		}
	}

	/**
	 * Words are matched by identity, and ignoreIndex skips the entry being merged so that it is
	 * never merged with itself.
	 */
	private static boolean mergeRange(WordRange range, IWord wordToMerge, int startToMerge, int endToMerge, int ignoreIndex) {
		final int rangesCount = range.words.size();
		int mergedIndex = -1;
		for (int i = 0; i < rangesCount && mergedIndex == -1; i++) {
			if (i == ignoreIndex) {
				continue;
			}

			final IWord word = range.words.get(i);
			if (word == wordToMerge) {
				final int start = range.starts.get(i);
				final int end = range.ends.get(i);
				// Overlapping or adjacent spans merge, so [2,4] and [5,7] become [2,7].
				if (((startToMerge >= start && startToMerge <= end + 1) ||
						((endToMerge + 1) >= start && (endToMerge + 1) <= end + 1) ||
						(start >= startToMerge && start <= endToMerge + 1))) {
					range.starts.set(i, Math.min(startToMerge, start));
					range.ends.set(i, Math.max(endToMerge, end));
					mergedIndex = i;
				}
			}
		}

		if (mergedIndex != -1) {
			// Once entry ignoreIndex has been merged into another entry it is removed, and the
			// target index shifts down if it came after it.
			if (ignoreIndex != -1) {
				range.words.remove(ignoreIndex);
				range.starts.remove(ignoreIndex);
				range.ends.remove(ignoreIndex);

				if (mergedIndex > ignoreIndex) {
					mergedIndex--;
				}
			}

			// The widened span may now reach another entry, so merging repeats until nothing more
			// joins.
			mergeRange(range, wordToMerge, range.starts.get(mergedIndex), range.ends.get(mergedIndex), mergedIndex);
		}

		return mergedIndex != -1;
	}

	public static void clear(WordRange range) {
		range.words.clear();
		range.starts.clear();
		range.ends.clear();
	}

	/**
	 * Complement the current range and put the result in the given output.
	 * @param range the range to complement.
	 * @param output the target range.
	 */
	public static void complement(WordRange range, WordRange output) {
		int wordsCount = range.words.size();
		// An empty range leaves output unchanged, and otherwise results are appended without
		// clearing output first.
		if (wordsCount <= 0) {
			return;
		}

		WordRange sortedRange = new WordRange();
		// Sorting groups each word's spans in start order, so the gaps can be read off in a single
		// pass.
		sortRanges(range, sortedRange);
		
		IWord currentWord = null;
		int rangeStart = 0;

		int i = 0;
		while (i < wordsCount) {
			IWord newWord = sortedRange.words.get(i);
			if (currentWord != newWord) {
				// Before changing word, complete the current one if necessary
				if (currentWord != null) {
					int wordEnd = currentWord.getStrokeCount();
					if (rangeStart < wordEnd) {
						// Add the word with a range from current index to the end
						output.words.add(currentWord);
						output.starts.add(rangeStart);
						output.ends.add(wordEnd);
					}
				}
				
				// Switch to the new word
				currentWord = newWord;
				rangeStart = 0;
			}
			
			// Add the range to the exception range if necessary
			int start = sortedRange.starts.get(i);
			// A gap before this span becomes a complement span, so for a word with 10 strokes and
			// the span [2,4], [0,2] is added here and [4,10] at the end.
			if (rangeStart != start) {
				output.words.add(currentWord);
				output.starts.add(rangeStart);
				output.ends.add(start);
			}

			rangeStart = sortedRange.ends.get(i);
			i++;
		}

		// Complete exception range with current word and remaining items if necessary
		int wordEnd = currentWord.getStrokeCount() - 1;
		if (rangeStart < wordEnd + 1) {
			output.words.add(currentWord);
			output.starts.add(rangeStart);
			output.ends.add(wordEnd + 1);
		}
		
	}

	/**
	 * Sort the ranges by word and item index, and write the result in the given range.
	 * @param range the range to sort.
	 * @param output the output range.
	 */
	public static void sortRanges(WordRange range, WordRange output) {
		// The output keeps each word's spans together, but the order of the words follows the hash
		// map rather than the input.
		final Map<IWord, List<int[]>> rangesMap = new HashMap<IWord, List<int[]>>();

		// Split the ranges into one bucket per word
		for (int rangeIdx = 0; rangeIdx < range.words.size(); rangeIdx++) {
			List<int[]> rangesList;
			if (!rangesMap.containsKey(range.words.get(rangeIdx))) {
				rangesList = new ArrayList<int[]>();
			} else {
				rangesList = rangesMap.get(range.words.get(rangeIdx));
			}

			rangesList.add(new int[] {range.starts.get(rangeIdx), range.ends.get(rangeIdx)});
			rangesMap.put(range.words.get(rangeIdx), rangesList);
		}

		clear(output);

		// Sort all ranges
		for (Map.Entry<IWord, List<int[]>> entry : rangesMap.entrySet()) {
			// Sorting by start before the spans are re-added lets addRange merge the adjacent
			// ones.
			Collections.sort(entry.getValue(), RangeComparator.getInstance());
		}

		// Put all the ranges in the output
		for (Map.Entry<IWord, List<int[]>> entry : rangesMap.entrySet()) {
			for (int[] range1: entry.getValue()) {
				addRange(output, entry.getKey(), range1[0], range1[1]);
			}
		}
	}
}
