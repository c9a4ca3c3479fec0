package com.zensatro.snt.hwr;

import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkItem$Type;
import com.evtatec.atk.styluscore.InkItemUserParamsListener;
import com.evtatec.atk.styluscore.Path;
import com.evtatec.atk.styluscore.Point;
import com.evtatec.atk.styluscore.Transform;
import com.zensatro.snt.IStroke.StrokeType;
import com.zensatro.snt.IUserParams;
import com.zensatro.snt.UserParamsCombiner;
import com.zensatro.snt.impl.SmartPage;
import com.zensatro.snt.impl.SmartStroke;
import com.zensatro.snt.impl.SmartWordBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * User parameters listener.
 */
public class UserParamsListener extends InkItemUserParamsListener {
	
	/**
	 * Weak references so this listener does not keep the page or the engine alive; get() returns
	 * null once either has been collected.
	 */
	private WeakReference pageRef; /* SmartPage */
	private WeakReference builderRef; /* SmartWordBuilder */
	private boolean forceNew;
	/**
	 * Strokes created for copied ink items, kept until drained or taken.
	 */
	private List recognizedStrokes /* List<SmartStroke> */ = new ArrayList();
	/**
	 * Strokes created during deserialization, kept until drained or taken.
	 */
	private List loadedStrokes /* List<SmartStroke> */ = new ArrayList();
	private List cachedStrokes /* List<SmartStroke> */ = new ArrayList();
	private StrokeType strokeType = StrokeType.RECOGNITION_STROKE;
	
	/**
	 * Associates the specified page.
	 * @param newPage
	 */
	public void setPage(SmartPage newPage) {
		this.pageRef = new WeakReference(newPage);
	}
	
	/**
	 * Associates the specified recognition engine.
	 * @param newBuilder
	 */
	public void setBuilder(SmartWordBuilder newBuilder) {
		this.builderRef = new WeakReference(newBuilder);
	}
	
	/**
	 * Associates the specified type of strokes to create.
	 * @param type
	 */
	public void setStrokeType(StrokeType type) {
		this.strokeType = type;
	}
	
	/**
	 * Returns the list of strokes created for copied ink items, emptying the list in the process.
	 * @return strokes
	 */
	public List drainRecognizedStrokes() {
		// The copy is returned so clearing the field list does not empty the caller's list.
		List copy = new ArrayList(recognizedStrokes);
		recognizedStrokes.clear();
		return copy;
	}
	
	/**
	 * Removes and returns the first stroke in the loaded or recognized list whose ink item equals
	 * item, or null when none matches.
	 */
	public SmartStroke takeStroke(InkItem item, boolean fromLoaded) {
		List list = fromLoaded ? loadedStrokes : recognizedStrokes;
		SmartStroke stroke = null;
		Iterator i = list.iterator();
		while (i.hasNext()) {
			SmartStroke candidate = (SmartStroke)i.next();
			if (candidate.getInkItem().equals(item)) {
				stroke = candidate;
				break;
			}
		}
		if (stroke != null)
			list.remove(stroke);
		return stroke;
	}
	
	/**
	 * Items without a matching stroke are skipped, so the result can be shorter than items; every
	 * stroke found is removed from its list.
	 */
	public List takeStrokes(List /* List<InkItem> */ items, boolean fromLoaded) {
		List result /* List<SmartStroke> */ = new ArrayList(items.size());
		Iterator i = items.iterator();
		while (i.hasNext()) {
			InkItem item = (InkItem)i.next();
			SmartStroke stroke = takeStroke(item, fromLoaded);
			if (stroke != null)
				result.add(stroke);
		}
		return result;
	}
	
	/**
	 * Returns the list of strokes created during deserialization, emptying the list in the process.
	 * @return strokes
	 */
	public List drainLoadedStrokes() {
		List copy = new ArrayList(loadedStrokes);
		loadedStrokes.clear();
		return copy;
	}
	
	/**
	 * Adds strokes to be searched first for the old stroke of a copied ink item.
	 * @param strokes cached strokes
	 */
	public void registerStrokes(List /* List<SmartStroke> */ strokes) {
		cachedStrokes.addAll(strokes);
	}
	
	public void clear() {
		cachedStrokes.clear();
	}
	
	/**
	 * Forces new user parameters even when an ink item is copied onto itself.
	 * @param enabled
	 */
	public void setTracking(boolean enabled) {
		this.forceNew = enabled;
	}

	@Override
	public Object createUserParamsFrom(InkItem fromInkItem, InkItem toInkItem, int startPointIndex, Transform transform) {
		Object newUserParams = null;
		// Copying an item onto itself reuses the same user params object unless forceNew is set.
		if (!forceNew && fromInkItem.equals(toInkItem)) {
			newUserParams = fromInkItem.getUserParams();
		} else {
			InkItemUserParamsWrapper oldWrapper = null;
			IUserParams result = null;
			if (fromInkItem.is(InkItem$Type.Stroke)) {
				// find the old stroke of the ink item among cached, then recognized, then page strokes
				SmartStroke oldStroke = findAndRemoveStroke(cachedStrokes, fromInkItem);
				if (oldStroke == null)
					oldStroke = findAndRemoveStroke(recognizedStrokes, fromInkItem);
				if (oldStroke == null) {
					SmartPage page = (SmartPage)pageRef.get();
					// With the page collected, the copy gets no user params at all.
					if (page == null)
						return null;
					oldStroke = page.getStrokeByItem(fromInkItem);
				}
				
				// compute the offset between the two ink items
				Path oldPath = fromInkItem.path();
				// The offset runs from point startPointIndex of the old path to the first point of
				// the new one, e.g. old (10,20) and new (15,20) give dx=5, dy=0.
				Point oldFirstPoint = oldPath.elementAt(startPointIndex);
				Path newPath = toInkItem.path();
				Point newFirstPoint = newPath.elementAt(0);
				float dx = newFirstPoint.x() - oldFirstPoint.x();
				float dy = newFirstPoint.y() - oldFirstPoint.y();
				
				// create the new stroke.
				SmartStroke newStroke = ((SmartWordBuilder)builderRef.get()).getContext().wrapStroke(toInkItem, oldStroke.getType());
				
				// extract or translate the user parameters from the old stroke's
				UserParamsCombiner combiner = ((SmartWordBuilder)builderRef.get()).getContext().getParamsProvider();
				if (combiner != null) {
					int ptsCount = newPath.elementCount();
					boolean hasOffset = (dx != 0 || dy != 0);
					// True only when the whole path is copied from its first point with the same
					// point count.
					boolean same = (startPointIndex == 0 && oldPath.elementCount() == ptsCount);
					boolean partialCopy = !same;
					
					// The index range is end-exclusive: startPointIndex 3 with 5 new points passes
					// 3 and 8.
					if (partialCopy)
						result = combiner.combineStrokesIndexed(newStroke, oldStroke, startPointIndex, startPointIndex + ptsCount);
					else if (hasOffset)
						result = combiner.combineStrokesScaled(newStroke, oldStroke, dx, dy);
					else
						result = combiner.combineStrokes(newStroke, oldStroke);
				}
				
				// Only the label of the old wrapper is carried into the new one.
				oldWrapper = oldStroke.getUserParamsWrapper();
				
				// remember the new stroke until it is drained.
				recognizedStrokes.add(newStroke);
				
			} else if (fromInkItem.is(InkItem$Type.CharBox)) {
				Point oldPos = fromInkItem.barycenter();
				Point newPos = toInkItem.barycenter();
				// Here the offset is old minus new barycenter, e.g. old (4,4) and new (1,1) give
				// dx=dy=3, the reverse sign of the stroke branch.
				float dx = oldPos.x() - newPos.x();
				float dy = oldPos.y() - newPos.y();

				oldWrapper = (InkItemUserParamsWrapper)fromInkItem.getUserParams();
				if (((SmartWordBuilder)builderRef.get()).getParamsProvider() != null) {
					// extract or translate the user parameters from the old item's
					result = ((SmartWordBuilder)builderRef.get()).getParamsProvider().copyParams(oldWrapper.getUserParams());
					if (dx != 0 || dy != 0)
						result = ((SmartWordBuilder)builderRef.get()).getParamsProvider().scaleParams(result, dx, dy);
				}
			}
			// Items matching neither branch, or with no combiner or params provider, get null
			// params; a missing old wrapper gives an empty label.
			newUserParams = new InkItemUserParamsWrapper(result, oldWrapper != null ? oldWrapper.getLabel() : "");
		}
		return newUserParams;
	}

	@Override
	public byte[] fromUserParamsToBytes(InkItem inkItem, Object userParams) {
		InkItemUserParamsWrapper wrapper = (InkItemUserParamsWrapper)userParams;
		// userParams must be an InkItemUserParamsWrapper, otherwise the cast throws
		// ClassCastException.
		return wrapper.toBytes(false);
	}

	@Override
	public Object fromBytesToUserParams(InkItem inkItem, byte[] bytes) {
		InkItemUserParamsWrapper wrapper = null;
		// Stroke items get a new stroke of the configured type, kept in loadedStrokes until
		// drained; items matching neither branch map to null.
		if (inkItem.is(InkItem$Type.Stroke)) {
			SmartStroke stroke = ((SmartWordBuilder)builderRef.get()).getContext().wrapStroke(inkItem, strokeType);
			wrapper = new InkItemUserParamsWrapper(bytes, stroke, ((SmartWordBuilder)builderRef.get()).getContext().getParamsProvider());
			loadedStrokes.add(stroke);
		} else if (inkItem.is(InkItem$Type.CharBox)) {
			wrapper = new InkItemUserParamsWrapper(bytes, ((SmartWordBuilder)builderRef.get()).getParamsProvider());
		}
		return wrapper;
	}
	
	/**
	 * Removes through the iterator so the list is not changed behind it; only the first match is
	 * removed.
	 */
	private SmartStroke findAndRemoveStroke(List list /* List<SmartStroke> */, InkItem fromItem) {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			SmartStroke stroke = (SmartStroke)i.next();
			if (stroke.getInkItem().equals(fromItem)) {
				i.remove();
				return stroke;
			}
		}
		return null;
	}
}
