package com.zensatro.snt;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds parallel lists in which entry i pairs words[i] with its start and end character indexes.
 * Constructors build an empty range, a range covering whole words, a single explicit span, or a
 * range wrapping caller-supplied lists. Whole-word entries run from 0 to the word's number of
 * character ranges. Code that reads the range by index relies on the three lists having equal
 * lengths. toString prints the three lists in order for debugging.
 */
public final class WordRange {
    public final List<IWord> words;
    public final List<Integer> starts;
    public final List<Integer> ends;
    
    public WordRange() {
    	
    	words = new ArrayList();
    	starts = new ArrayList();
    	ends = new ArrayList();
    }
    
    public WordRange(IWord word) {
    	
    	words = new ArrayList();
    	
    	// A null word yields an empty range rather than an entry holding null.
    	if (word != null) {
    		
    		words.add(word);
    		
	    	starts = new ArrayList(1);
	    	ends = new ArrayList(1);
	    	
	    	starts.add(0);
	    	// A word with 3 character ranges gets start 0 and end 3.
	    	ends.add(word.getCharRanges().size());
    	}
    	else {
    		
    		starts = new ArrayList();
    		ends = new ArrayList();
    	}
    }

    /**
     * No check is made, so a null word or any start and end values are stored as given.
     */
    public WordRange(IWord word, int start, int end) {
    	
    	words = new ArrayList();
    	starts = new ArrayList();
    	ends = new ArrayList();
    	
    	words.add(word);
    	starts.add(start);
    	ends.add(end);
    }
    
    public WordRange(List words) {
    	
    	// The caller's list is kept by reference, so later changes to it show up in this range.
    	this.words = words;
    	
    	if (words.isEmpty()) {
    		
	    	starts = new ArrayList();
	    	ends = new ArrayList();
    	}
    	else {
    		
    		int length = words.size();
    		
    		starts = new ArrayList(length);
    		ends = new ArrayList(length);
    		
    		for (int i=0; i < length; i++) {
    			IWord word = (IWord)words.get(i);
    			
    			starts.add(0);
    			ends.add(word.getCharRanges().size());
    		} 		   
    	}
    }

    /**
     * No length check is made, so the caller must pass lists of equal size.
     */
    public WordRange(List words, List starts, List ends) {
    	this.words = words;
    	this.starts = starts;
    	this.ends = ends;
    }
    
    @Override
    public String toString() {
    	
    	int count = 0;
    	String buffer = "WordRange(";
    	
    	// words
    	
    	buffer += '[';
    	while (count < words.size()) {
    		
    		IWord word = words.get(count);
    		if (count > 0) buffer += ",";
    		// Each word is printed as its text followed by the part of its default toString that
    		// starts at '@'.
    		buffer += word.getText() + " - " + word.toString().substring(word.toString().indexOf("@"));
    		count ++;
    	}
    	
    	// starts
    	
    	buffer += "];[";
    	count = 0;
    	while (count < starts.size()) {
    	
    		// Each boxed Integer is unboxed before it is appended.
    		int value = starts.get(count);
    		if (count > 0) buffer += ",";
    		buffer += value;
    		count++;
    	}
    	
    	// ends
    	
    	buffer += "];[";
    	count = 0;
    	while (count < ends.size()) {
    	
    		int value = ends.get(count);
    		if (count > 0) buffer += ",";
    		buffer += value;
    		count++;
    	}
    	
    	// end
    	
    	buffer += "]";
    	buffer += ")";
    	
    	// A single word "hi" spanning 0 to 2 prints as WordRange([hi - @…];[0];[2]).
    	return buffer;
    }
}
