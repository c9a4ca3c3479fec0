package com.zensatro.snt;

import android.graphics.RectF;
import android.os.Parcelable;

import java.util.List;

/**
 * A recognized word with bounds, characters, strokes and child words; being Parcelable, it can be
 * written to a Parcel.
 */
public interface IWord extends Parcelable {

	/**
	 * Kind of a single character.
	 */
	public enum CharType {
		TYPESET, RAW
	}

	/**
	 * Unlike CharType, a whole word may also be MIX.
	 */
	public enum WordType {
		TYPESET, RAW, MIX
	}

	/**
	 * Get the word type. Possible values are: TYPESET, RAW or MIX
	 * 
	 * @return the word type
	 */
	public WordType getWordType();

	/**
	 * Get the string of the character at index.
	 */
	public String getCharString(int index);
	
	public List getCandidateLabels();

	/**
	 * Get the raw text of the word.
	 */
	public String getRawText();
	
	/**
	 * Get the bounding box.
	 * 
	 * @return the bounding box
	 */
	public RectF getBounds();

	/**
	 * Get the child words that compose the current word.
	 * 
	 * @return the list of child words
	 */
	public List getChildren();

	/**
	 * Get the bounding box of the character at index.
	 * 
	 * @return the bounding box of the indexed character
	 */
	public RectF getCharBounds(int index);

	/**
	 * Get the text of the word.
	 * 
	 * @return the text
	 */
	public String getText();

	public int getSelectedLabelIndex();
	public void setIndex(int index);
	
	public IUserParams getCharParams(int pos);
	
	/**
	 * WordRange uses this list's size as the end of a whole-word range, e.g. 5 for a word with
	 * five char ranges.
	 */
	public List getCharRanges();
	
	/**
	 * Get the strokes composing the word.
	 * 
	 * @return the list of strokes
	 */
	public List getStrokes();

	public int getStrokeCount();

	/**
	 * The midline shift of the word's segment
	 */
	public float getMidlineShift();

	/**
	 * The baseline y coordinate of the word
	 */
	public float getBaseline();

	/**
	 * The left coordinate of the bounding box
	 */
	public float getLeft();

	/**
	 * The right coordinate of the bounding box
	 */
	public float getRight();

	/**
	 * The top coordinate of the bounding box
	 */
	public float getTop();

	/**
	 * The bottom coordinate of the bounding box
	 */
	public float getBottom();

	public long getStartTime();
	public long getEndTime();

	public int getIndex();
}
