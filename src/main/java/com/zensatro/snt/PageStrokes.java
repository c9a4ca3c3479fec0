package com.zensatro.snt;

import java.util.List;

/**
 * The strokes of a page.
 */
public interface PageStrokes extends BinarySerializable {

	/**
	 * Add a stroke to the page strokes.
	 * 
	 * @param stroke the stroke to add
	 */
	void addStroke(IStroke stroke);

	/**
	 * Clears all the strokes from the page strokes.
	 */
	void clear();

	/**
	 * Words, strokes, recognition strokes and drawing strokes come back as raw Lists; their
	 * element types are not fixed here.
	 */
	public List getWords();
	
	public List getStrokes();

	public List getRecognitionStrokes();

	public List getDrawingStrokes();
	
	public void writeItf(String path);
	
	public void setStrokes(final List strokes);
	
	public void setStrokeGroups(final List wordStrokes, final List wordParams);

	/**
	 * Get the stroke range matching the given word range.
	 */
	StrokeRange getLayout(WordRange inkRange);

	/**
	 * Removes a stroke from the page strokes.
	 */
	void removeStroke(IStroke stroke);

	/**
	 * Batch form of removeStroke.
	 */
	void removeStrokes(List strokes);

	void endEdit();


	void beginEdit();

	
}
