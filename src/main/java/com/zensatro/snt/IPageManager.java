/*
 * Contract for a page manager. It holds page strokes and takes a text measurer, a page store,
 * user-parameter helpers and several listener kinds. It loads pages from saved data, enables or
 * toggles smart gestures, and exposes stroke and word factories. SmartGestureType gives each
 * gesture a fixed integer index and builds a map from index to constant.
 */
package com.zensatro.snt;

import java.util.HashMap;
import java.util.Map;

public interface IPageManager {

	public enum SmartGestureType{
		NONE(0), 
		INSERT(1), 
		JOIN(2), 
		ERASE(3), 
		OVERWRITE(4), 
		SINGLE_TAP(5),
		SELECTION(6), 
		UNDERLINE(7),
		RETURN(8);
		
		/**
		 * Fixed per constant through the constructor; it runs from 0 for NONE to 8 for RETURN.
		 */
		private int value;
		public int index() { return value; }
		
		/**
		 * Filled once, in the static block, after all constants exist; the keys are boxed indexes,
		 * so 3 maps to ERASE.
		 */
		private static final Map typeMap = new HashMap();
		static {
		    for (SmartGestureType type : values()) {
		        typeMap.put(type.index(), type);
		    }
		}
		private SmartGestureType(int value) {
			this.value = value;
		}
	}

	public abstract void reset();

	public abstract PageStrokes getStrokes();

	public abstract void selectAt(float position, float gap, int count);

	public abstract void setGestureEnabled(SmartGestureType gestureType, boolean enabled);

	public abstract void setTextMeasurer(TextMeasurer measurer);

	public abstract void setPageStore(PageStrokes pageStore);

	public abstract void addPageListener(PageStateListener listener);

	public abstract void addWordListener(WordEventListener listener);

	public abstract void addChangeListener(StrokeChangeListener listener);

	public abstract void addCompletionListener(PageCompletionListener listener);

	public abstract void addLifecycleListener(PageLifecycleListener listener);

	public abstract void addStrokeListListener(StrokeListListener listener);

	public abstract void setUserParamsCombiner(UserParamsCombiner paramsCombiner);

	public abstract void setUserParamsTransformer(UserParamsTransformer paramsTransformer);

	public abstract void loadPage(String recogState, String[] paramKeys, String[] paramValues, byte[] pageData, float strokeWidth, int originalRevision);

	public abstract PageStrokes getDrawingStrokes();

	public abstract void toggleGesture(SmartGestureType gestureType, boolean enabled);

	public abstract StrokeFactory getStrokeFactory();
	public abstract WordFactory getWordFactory();
}
