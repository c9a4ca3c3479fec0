/*
 * Immutable pairing of an IWord with the start and end offsets it covers. Values are fixed in the
 * constructor and only read afterwards.
 */
package com.zensatro.notesmobile.bean;

import com.zensatro.snt.IWord;

/**
 * A class wrapping an IWord and its interval.
 */
public class WordSpan {

    private final int start;
    private final int end;
    private final IWord word;

    public WordSpan(int start, int end, IWord word) {
        this.start = start;
        this.end = end;
        this.word = word;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public IWord getWord() {
        return word;
    }

    @Override
    public String toString() {
        // Appends the part of Object.toString from the "@" onward, the identity hash, so two spans
        // with the same word text can be told apart in logs. word must be non-null here.
        return "[" + word.getText() + "#" + super.toString().substring(super.toString().indexOf("@")) + " - " + start + " - " + end + "]";
    }
}
