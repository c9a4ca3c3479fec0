/*
 * Links a SmartPage to a RecognizerWrapper. It feeds the page's strokes and field to the engine,
 * then turns the engine's segmented result back into page lines, word-map changes and gesture
 * dispatches. Engine callbacks (reset, setEnabled, handleField, onIndexChanged) are reposted
 * through an Android Handler to the looper of the thread that built the controller, and page
 * access is guarded by lock. A result is applied only while StrokeIds reports it current. Unused
 * strokes are then dropped, the new segments are diffed against the previous lines to find removed
 * and added words, and the listeners are told.
 */
package com.zensatro.snt.hwr;

import android.graphics.RectF;
import android.os.Handler;

import com.evtatec.atk.styluscore.Candidate;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkItem$Type;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.InkTag;
import com.evtatec.atk.styluscore.Segment;
import com.zensatro.snt.IPageManager.SmartGestureType;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;
import com.zensatro.snt.hwr.field.InkFieldFactory;
import com.zensatro.snt.hwr.field.SegmentListUtils;
import com.zensatro.snt.impl.SmartPage;
import com.zensatro.snt.impl.SmartStroke;
import com.zensatro.snt.impl.SmartWord;
import com.zensatro.snt.impl.SmartWordBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Internal class to manage the HWR process.
 */
public class RecognitionController implements FieldResolver, IndexListener, FieldHandler {
	
	/**
	 * Held weakly. It supplies the context registry for attaching user params and creates new
	 * words, and each use dereferences get() directly.
	 */
	private WeakReference builderRef /* SmartWordBuilder */;
	private RecognizerWrapper recognizerWrapper;
	/**
	 * Created in the constructor, so every posted callback runs on the looper of the constructing
	 * thread.
	 */
	private Handler handler;
	private GestureHandler gestureHandler;
	private InkAddListener inkAddListener;
	private InkRemoveListener inkRemoveListener;
	private ResultListener resultListener;
	/**
	 * Receives onReset and onStateChanged from posted runnables that call it directly, so it must
	 * be set before the engine fires those callbacks.
	 */
	RecognitionCallback listener;
	RecognitionStateListener stateListener;
	/**
	 * Set by recognizeStrokesBatch and consumed by recognizeAndSubmit in the same call, which
	 * restores the page lines and clears the flag.
	 */
	private boolean batchMode;
	/**
	 * Makes finish report onRecognitionStarted only once per pass; applyRecognitionResult clears
	 * it.
	 */
	private boolean busy;
	
	SmartPage page;
	/**
	 * Guards page and the engine calls that read it; the runnable posted by handleField takes it
	 * too.
	 */
	final Object lock = new Object();

	/**
	 * @param newBuilder
	 */
	public RecognitionController(SmartWordBuilder newBuilder) {
		// The wrapper calls back into this object as field resolver, field handler and index
		// listener.
		this.builderRef = new WeakReference(newBuilder);
		this.recognizerWrapper = new RecognizerWrapper();
		this.recognizerWrapper.setFieldResolver(this);
		this.recognizerWrapper.setFieldHandler(this);
		this.recognizerWrapper.setIndexListener(this);
		this.handler = new Handler();
	}
	
	/**
	 * Acts only on a real change of page; setting null clears the reference without touching the
	 * engine. For a new page it reattaches its strokes' user params and merges the pending strokes
	 * so that the page's strokes come first, followed by engine-pending strokes not among them.
	 * Example: page strokes A,B and field pending B,C give A,B,C.
	 */
	public void setPage(SmartPage newPage) {
		synchronized (lock) {
			if (newPage != page) {
				page = newPage;
				if (newPage != null) {
					InkField field = page.buildField();
					List lines = page.getRecognitionStrokes();
					if (lines.size() > 0) {
						Iterator it = lines.iterator();
						while (it.hasNext()) {
							SmartStroke stroke = (SmartStroke)it.next();
							InkItemUserParamsWrapper wrapper = stroke.getUserParamsWrapper();
							if (wrapper != null)
								wrapper.attachTo(getLanguage(), stroke.getInkItem(), ((SmartWordBuilder)builderRef.get()).getContext().getRegistry());
						}
						List newStrokes = field.pendingStrokes();
						List pendingStrokes = page.strokesToItems(lines);
						newStrokes.removeAll(pendingStrokes);
						pendingStrokes.addAll(newStrokes);
						field.setPendingStrokes(pendingStrokes);
					}
					// The field is submitted even when the page has no recognition strokes.
					recognizerWrapper.updateField(field);
				}
			}
		}
	}
	
	public SmartPage getPage() {
		synchronized (lock) {
			return page;
		}
	}
	
	/**
	 * Submits a modified field contents.
	 * @param field
	 * @return always true
	 */
	public boolean submitField(InkField field) {
		recognizerWrapper.updateField(field);
		return true;
	}
	
	public void setGestureActive(SmartGestureType gesture, boolean active) {
		recognizerWrapper.setInputGesture(gesture, active);
	}
	
	public void setGestureHandlingEnabled(SmartGestureType gesture, boolean enabled) {
		recognizerWrapper.setGestureFlag(gesture, enabled);
	}
	
	public void submitGesture(String locale, String[] words, String[] ux, byte[] utf8, float observedHeight, int millimeter) {
		recognizerWrapper.initialize(locale, words, ux, utf8, observedHeight, millimeter);
	}
	
	public void setGuidelines(float position, float gap, int count) {
		recognizerWrapper.setGuidelines(position, gap, count);
	}
	
	public boolean hasGuidelines() {
		return recognizerWrapper.hasGuidelines();
	}
	
	public String getLanguage() {
		return recognizerWrapper.getLocale();
	}
	
	public void startRecognizer() {
		recognizerWrapper.penDown();
	}
	
	public void stopRecognizer() {
		recognizerWrapper.penAbort();
	}
	
	/**
	 * User params are reattached outside the lock; only the conversion to ink items reads page,
	 * which must be non-null.
	 */
	public void commitStrokes(List strokes /* List<SmartStroke> */) {
		Iterator i = strokes.iterator();
		while (i.hasNext()) {
			SmartStroke stroke = (SmartStroke)i.next();
			InkItemUserParamsWrapper wrapper = stroke.getUserParamsWrapper();
			if (wrapper != null)
				wrapper.attachTo(getLanguage(), stroke.getInkItem(), ((SmartWordBuilder)builderRef.get()).getContext().getRegistry());
		}
		synchronized (lock) {
			recognizerWrapper.addStrokes(page.strokesToItems(strokes));
		}
	}
	
	public void recognizeStrokesBatch(List strokes /* List<SmartStroke> */) {
		// The flag is set before locking and is read and cleared by recognizeAndSubmit within this
		// same call.
		batchMode = true;
		synchronized (lock) {
			// the strokes left of what was removed are among the page's lines, which the field keeps pending
			recognizeAndSubmit();
		}
	}
	
	public void writeItf(String path) {
		recognizerWrapper.writeItf(path);
	}
	
	private void recognizeAndSubmit() {
		// The field is built from the current lines before restoreLines changes them; the strokes still waiting to be
		// read stay pending in it, as the engine held them.
		InkField contents = InkFieldFactory.createWithPendingStrokes(getLanguage(), page.getLines(), page.strokesToItems(page.getRecognitionStrokes()));
		// Only a batch submission restores the page's lines, and the flag is reset so later
		// submissions skip the restore.
		if (batchMode) {
			page.restoreLines();
			batchMode = false;
		}
		recognizerWrapper.updateField(contents);
	}
	
	/**
	 * True when the sizes match and every item equals some recognition stroke's ink item.
	 * Membership is checked from items to strokes only, with a nested scan, so the cost grows with
	 * the square of the stroke count.
	 */
	private boolean isSameStrokeSet(List items /* List<InkItem> */) {
		List lines = page.getRecognitionStrokes();
		if (lines.size() == items.size()) {
			Iterator it1 = items.iterator();
			while (it1.hasNext()) {
				InkItem item = (InkItem)it1.next();
				boolean found = false;
				Iterator it2 = lines.iterator();
				while (it2.hasNext()) {
					SmartStroke stroke = (SmartStroke)it2.next();
					if (stroke.getInkItem().equals(item)) {
						found = true;
						break;
					}
				}
				if (!found)
					return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * A null gesture does nothing. A tap passes only its position. INSERT, JOIN and RETURN resolve
	 * a target word on the gesture's line plus a character index within it. All other types map
	 * the gesture's ink range to a WordRange; OVERWRITE is the only one not given the strokes.
	 */
	private void dispatchGesture(Gesture gesture, List strokes /* List<SmartStroke> */) {
		if (gesture != null) {
			if (gesture.getType() == SmartGestureType.SINGLE_TAP) {
				gestureHandler.tapAt(strokes, gesture.getX(), gesture.getY());
			} else if ((gesture.getType() == SmartGestureType.INSERT) ||
					(gesture.getType() == SmartGestureType.JOIN) ||
					(gesture.getType() == SmartGestureType.RETURN)) {
				
				// The gesture's word index is used as the line index; when that line has no words,
				// targetWord stays null with index 0 and is passed on as such.
				SmartWord targetWord = findNearestWord(gesture.getX(), gesture.getWordIndex());
				int index = 0;
				if (targetWord != null)
					index = findCharIndex(gesture.getX(), targetWord);
				
				if (gesture.getType() == SmartGestureType.INSERT)
					gestureHandler.insertWordAt(strokes, gesture.getX(), targetWord, index);
				else if (gesture.getType() == SmartGestureType.JOIN)
					gestureHandler.joinWordAt(strokes, gesture.getX(), targetWord, index);
				else if (gesture.getType() == SmartGestureType.RETURN)
					gestureHandler.returnWordAt(strokes, gesture.getX(), targetWord, index);
					
			} else {
				// The range is computed for every remaining type, including types that match no
				// branch below and so get no handler call.
				WordRange range = collectGestureTargets(gesture.getRange());
				if (gesture.getType() == SmartGestureType.ERASE)
					gestureHandler.eraseAt(strokes, gesture.getX(), gesture.getY(), range);
				else if (gesture.getType() == SmartGestureType.OVERWRITE)
					gestureHandler.overwriteAt(gesture.getX(), gesture.getY(), range);
				else if (gesture.getType() == SmartGestureType.SELECTION)
					gestureHandler.selectAt(strokes, gesture.getX(), gesture.getY(), range);
				else if (gesture.getType() == SmartGestureType.UNDERLINE)
					gestureHandler.underlineAt(strokes, gesture.getX(), gesture.getY(), range);
			}
		}
	}
	
	/**
	 * Keeps the order of items and produces one entry per item, each looked up on page.
	 */
	private List toStrokes(List /* List<InkItem> */ items) {
		List targets = new ArrayList(items.size());
		Iterator it = items.iterator();
		while (it.hasNext()) {
			InkItem item = (InkItem)it.next();
			SmartStroke target = page.getStrokeByItem(item);
			targets.add(target);
		}
		return targets;
	}
	
	/**
	 * Splits the page's ink into items used by the new field, which the page demotes, and unused
	 * stroke items, which are removed from the page and returned. Unused non-stroke items fall
	 * into neither group. Example: ink s1,s2,c1 with s1 used demotes s1, removes and returns s2,
	 * and skips c1.
	 */
	private List collectUnusedStrokes(List ink /* List<InkItem> */, List used /* List<InkItem> */) {
		List unusedItems /* List<InkItem> */ = new ArrayList(ink.size());
		List leadingStrokesToRemove /* List<SmartStroke> */ = new ArrayList(ink.size());
		// Draining empties the registry's list of strokes created for copied ink, so each of them
		// is added to the page by only one replacement.
		List leadingStrokesToAdd /* List<SmartStroke> */ = ((SmartWordBuilder)builderRef.get()).getContext().getRegistry().drainRecognizedStrokes();
		// The HashSet lookup depends on InkItem equals and hashCode agreeing.
		Set usedItemSet = new HashSet(used);
		Iterator it = ink.iterator();
		while (it.hasNext()) {
			InkItem item = (InkItem)it.next();
			if (usedItemSet.contains(item)) {
				page.demoteStroke(item);
			} else if (item.type() == InkItem$Type.Stroke) {
				leadingStrokesToRemove.add(page.getStrokeByItem(item));
				unusedItems.add(item);
			}
		}
		
		// The page replacement and listener call are skipped when there is nothing to add or
		// remove; otherwise both lists go through in one call.
		if (leadingStrokesToRemove.size() > 0 || leadingStrokesToAdd.size() > 0) {
			page.replaceStrokes(leadingStrokesToAdd, leadingStrokesToRemove);
			if (inkAddListener != null)
				inkAddListener.onStrokesReplaced(leadingStrokesToAdd, leadingStrokesToRemove);
		}
		
		return unusedItems;
	}
	
	/**
	 * Order matters: removed and added words are computed against page.getLines() before setLines
	 * replaces them with the new field split into lines. Words the page already marked removed
	 * join the removed list, and they are cleared afterwards even when no update fires.
	 * resultListener and inkRemoveListener are called without null checks whenever something
	 * changed.
	 */
	private void applyFieldUpdate(InkField newField, List newStrokes /* List<InkItem> */, Gesture gesture) {
		List newSegments /* List<Segment> */ = newField.segments();
		// Filled by findUnmatchedSegments and read by buildSegmentUpdates, so that matched
		// segments keep their existing words instead of being rebuilt.
		boolean[] matchedFlags = new boolean[newSegments.size()];
		List removedWords /* List<SmartWord> */ = findUnmatchedSegments(newSegments, matchedFlags);
		List addedWords /* List<SmartWord> */ = buildSegmentUpdates(newSegments, matchedFlags, newStrokes, gesture);
		removedWords.addAll(page.getRemovedWords());
		page.setLines(splitIntoLines(newField));
		
		if (removedWords.size() > 0 || addedWords.size() > 0) {
			page.updateWordMap(removedWords, addedWords);
			resultListener.onRecognitionComplete();
			inkRemoveListener.onWordsChanged(addedWords, removedWords);
		}
		
		page.clearRemovedWords();
	}
	
	/**
	 * An ordered merge: each previous segment is searched for only after the last match, so
	 * matches keep their order. Example: old a,b,c and new a,c,d. a matches 0; b finds nothing
	 * from 1 on and is reported removed; c matches 1. The flags end as true,true,false. Unmatched
	 * whitespace segments are not reported.
	 */
	private List findUnmatchedSegments(List newSegments /* List<Segment> */, boolean[] matchedFlags) {
		int newSegmentCount = newSegments.size();
		List lines = page.getLines(); /* List<InkField> */
		List previousSegments /* List<Segment> */ = new ArrayList();
		for (Object l : lines) {
			previousSegments.addAll(((InkField)l).segments());
		}
		List removedWords /* List<SmartWord> */ = new ArrayList(previousSegments.size());
		int index = 0;
		for (Object s : previousSegments) {
			Segment segment = (Segment)s;
			int i;
			for (i = index; i < newSegmentCount; i++) {
				if (segment.equals(newSegments.get(i))) {
					matchedFlags[i] = true;
					index = i + 1;
					break;
				}
			}
			if ((i == newSegmentCount) && !segment.selectedCandidate().isWhitespace())
				removedWords.add(page.getWordBySegment(segment));
		}
		return removedWords;
	}
	
	private List buildSegmentUpdates(List segments, boolean[] matchedFlags, List newStrokes /* List<InkItem> */, Gesture gesture) {
		int count = segments.size();
		List addedWords /* List<SmartWord> */ = new ArrayList(count);
		// Counts spaces since the last word and hands them to the next one: "foo", " ", " ", "bar"
		// gives "bar" an index of 2. Segments with empty labels are ignored.
		int separatorLength = 0;
		for (int i = 0; i < count; i++) {
			Segment segment = (Segment)segments.get(i);
			Candidate candidate = segment.selectedCandidate();
			if (!candidate.label().equals("")) {
				if (candidate.isSpace())
					separatorLength++;
				if (!candidate.isWhitespace()) {
					// An unmatched word segment becomes a new word. A matched one keeps its word
					// and only takes the new separator count.
					if (!matchedFlags[i]) {
						// allow holds only when collectUnusedStrokes returned no items and
						// segment.is(2) is true.
						boolean allow = newStrokes.isEmpty() && segment.is(2);
						SmartWord word = ((SmartWordBuilder)builderRef.get()).createWord(segment, separatorLength, page.getStrokesFromItems(segment.items()), allow);
						addedWords.add(word);
					} else {
						SmartWord word = page.getWordBySegment(segment);
						word.setIndex(separatorLength);
					}
					separatorLength = 0;
				}
			}
		}
		return addedWords;
	}
	
	/**
	 * Cuts the field's segments at line-break candidates into one InkField per line, dropping
	 * empty-label segments. Each line is tagged 4 with the part of the field's tag-4 range that
	 * its words cover, and tagged 1 with its own top-level range. An empty field gives no lines.
	 */
	private List splitIntoLines(InkField field) {
		InkRange mainRange = field.tagRange(4);
		InkRange lineRange = new InkRange();
		List lines /* List<InkField> */ = new ArrayList();
		if (!field.isEmpty()) {
			List segments = field.segments();
			List wordSegmentLines /* List<Segment> */ = new ArrayList(segments.size());
			Iterator it = segments.iterator();
			while (it.hasNext()) {
				Segment segment = (Segment)it.next();
				Candidate candidate = segment.selectedCandidate();
				if (candidate.isLineBreak()) {
					InkField lineField = InkField.fromWordSegmentList(wordSegmentLines);
					lineField.setTag(new InkTag(4, lineRange));
					lineField.setTag(new InkTag(1, lineField.topLevelSegment().inkRange()));
					lines.add(lineField);
					wordSegmentLines.clear();
					// Each line starts a fresh range so that one line's words do not extend the
					// next line's tag.
					lineRange = new InkRange();
				} else if (!candidate.label().equals("")) {
					InkRange wordRange = segment.inkRange();
					// Only word ranges inside the main range grow the line range; the segment
					// joins the line either way.
					if (mainRange.contains(wordRange))
						lineRange.append(wordRange);
					wordSegmentLines.add(segment);
				}
			}
			// Flushes the last line when the field does not end with a line break.
			if (!wordSegmentLines.isEmpty()) {
				InkField lineField = InkField.fromWordSegmentList(wordSegmentLines);
				lineField.setTag(new InkTag(4, lineRange));
				lineField.setTag(new InkTag(1, lineField.topLevelSegment().inkRange()));
				lines.add(lineField);
			}
		}
		return lines;
	}
	
	/**
	 * Builds three parallel lists. A word segment lying fully inside the gesture range yields the
	 * whole word, from 0 to its sub-segment count. A partial overlap yields the first through the
	 * last overlapping sub-segment, with the end exclusive. Example: sub-segments 0 to 4 with 1
	 * and 3 intersecting give first 1 and last 4, so 2 is included though untouched.
	 */
	private WordRange collectGestureTargets(InkRange inkRange) {
		int size = page.getWordCollection().size();
		List targetWords /* List<SmartWord> */ = new ArrayList(size);
		List firstIndices /* List<Integer> */ = new ArrayList(size);
		List lastIndices /* List<Integer> */ = new ArrayList(size);
		
		Iterator lines = page.getLines().iterator(); /* List<InkField> */
		while (lines.hasNext()) {
			InkField field = (InkField)lines.next();
			Iterator it = field.segments().iterator();
			while (it.hasNext()) {
				Segment segment = (Segment)it.next();
				if (!segment.selectedCandidate().isWhitespace()) {
					if (inkRange.contains(segment.inkRange())) {
						targetWords.add(page.getWordBySegment(segment));
						firstIndices.add(0);
						lastIndices.add(segment.selectedCandidate().segments().size());
					} else if (inkRange.intersects(segment.inkRange())) {
						targetWords.add(page.getWordBySegment(segment));
						List subSegments = segment.selectedCandidate().segments();
						int last = -1;
						int scount = subSegments.size();
						for (int i = 0; i < scount; i++) {
							InkRange range = ((Segment)subSegments.get(i)).inkRange();
							if (inkRange.intersects(range)) {
								if (last == -1)
									firstIndices.add(i);
								last = i;
							}
						}
						// A word whose outer range intersects but none of whose sub-segments do is
						// dropped again, keeping the three lists the same length.
						if (last == -1)
							targetWords.remove(targetWords.size() - 1);
						else
							lastIndices.add(last + 1);
					}
				}
			}
		}
		
		if (targetWords.size() > 0)
			return new WordRange(targetWords, firstIndices, lastIndices);
		return new WordRange();
	}

	/**
	 * Returns the first word whose horizontal span contains x; otherwise the word with the
	 * smallest horizontal gap, the earlier word winning ties. y plays no part. Example: spans
	 * [0,10] and [20,30] with x=16 give gaps 6 and 4, so the second word wins.
	 */
	private SmartWord findNearestWord(float x, int lineIndex) {
		List lineWords = page.getLineWords(lineIndex);
		if (lineWords.isEmpty())
			return null;
		
		float bestDistance = Float.MAX_VALUE;
		IWord best = null;
		Iterator it = lineWords.iterator();
		while (it.hasNext()) {
			IWord word = (IWord)it.next();
			float left = word.getBounds().left;
			float right = word.getBounds().right;
			float distance;
			if (x < left)
				distance = left - x;
			else if (x > right)
				distance = x - right;
			else
				return (SmartWord)word;
				
			if (distance < bestDistance) {
				bestDistance = distance;
				best = word;
			}
		}
		return (SmartWord)best;
	}
	
	/**
	 * Outside the word, x snaps to 0 or to the text length. Inside, character i spans from the
	 * previous right edge (its own left edge for the first character) to its right edge; x left of
	 * its center returns i, and right of it returns i+1. Example: chars [0,10] and [10,20] with
	 * x=14 skip char 0, then test char 1 over (10,15), giving 1. An x exactly on a center or edge
	 * falls through to 0.
	 */
	private int findCharIndex(float x, SmartWord word) {
		RectF bounds = word.getBounds();
		if (x < bounds.left)
			return 0;
		if (x > bounds.right)
			return word.getText().length();
		
		float[] lefts = word.getSegmentLefts();
		float[] rights = word.getSegmentRights();
		int charCount = word.getText().length();
		float previousRight = -1;
		for (int i = 0; i < charCount; i++) {
			float left = lefts[i];
			float right = rights[i];
			float center = (left + right) / 2;
			if (previousRight != -1)
				left = previousRight;
			if (left < x && x < center)
				return i;
			else if (center < x && x < right)
				return i + 1;
			previousRight = right;
		}
		return 0;
	}
	
	public void setListener(RecognitionCallback newListener) {
		listener = newListener;
	}
	
	public void setStateListener(RecognitionStateListener newListener) {
		stateListener = newListener;
	}
	
	public void setGestureHandler(GestureHandler newGestureHandler) {
		this.gestureHandler = newGestureHandler;
	}
	
	public void setInkAddListener(InkAddListener listener) {
		this.inkAddListener = listener;
	}
	
	public void setInkRemoveListener(InkRemoveListener listener) {
		this.inkRemoveListener = listener;
	}
	
	public void setResultListener(ResultListener listener) {
		this.resultListener = listener;
	}
	
	@Override
	public void reset() {
		// Posting defers onReset to the handler's looper, away from the engine's calling thread.
		handler.post(new Runnable() {
			public void run() {
				listener.onReset();
			}
		});
	}
	
	@Override
	public InkField resolve(String locale, InkField field) {
		synchronized (lock) {
			if (page != null) {
				List ranges = page.getWords();
				field = SegmentListUtils.tagExcluding(field, ranges, page.toSegments(ranges), locale);
			}
			return field;
		}
	}
	
	@Override
	public void setEnabled(final boolean enable) {
		handler.post(new Runnable() {
			public void run() {
				listener.onStateChanged(enable);
			}
		});
	}
	
	@Override
	public void finish() {
		// Runs on the engine's calling thread, not posted, and reports a start only when no pass
		// is already marked busy.
		if (!busy) {
			busy = true;
			stateListener.onRecognitionStarted();
		}
	}
	
	@Override
	public void handleField(final boolean used, final InkField segmentedField, final Gesture gesture) {
		// Results that StrokeIds no longer marks current are dropped without calling onRecognized.
		// Otherwise the field is re-segmented against the page's recognition strokes before being
		// applied. onRecognized runs outside the lock, and also runs when there is no page.
		handler.post(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (!StrokeIds.isCurrent())
						return;
					if (page != null) {
						List items = page.strokesToItems(page.getRecognitionStrokes());
						InkField tagged = page.getSegmenter().applyTo(segmentedField, items);
						applyRecognitionResult(used, tagged, gesture);
					}
				}
				stateListener.onRecognized(used);
			}
		});
	}
	
	@Override
	public void onIndexChanged(final int index) {
		// Posted to the same looper as the handleField runnables, so an index change lands before
		// any result posted after it.
		handler.post(new Runnable() {
			public void run() {
				StrokeIds.setCurrent(index);
			}
		});
	}
	
	final void applyRecognitionResult(final boolean used, final InkField segmentedField, final Gesture gesture) {
		// Strokes are resolved before collectUnusedStrokes can remove their items from the page.
		List strokes = gesture == null ? null : toStrokes(gesture.getItems());
		// an immediate gesture on the current strokes is dispatched before the field update
		boolean dispatched = false;
		// An immediate gesture on exactly the current strokes goes out before the field update, so
		// the handler sees the words as they were.
		if (gesture != null && gesture.isImmediate() && isSameStrokeSet(gesture.getItems())) {
			dispatched = true;
			dispatchGesture(gesture, strokes);
		}
		applyFieldUpdate(segmentedField, collectUnusedStrokes(page.getItems(), segmentedField.items()), gesture);
		// Dispatching before the update implies the gesture was immediate, so this reduces to not
		// yet dispatched, and a non-null gesture is dispatched once.
		if (gesture != null && (!gesture.isImmediate() || !dispatched))
			dispatchGesture(gesture, strokes);
		// Cleared after the update so that the next finish reports a new start.
		busy = false;
	}
	
	public void release() {
		recognizerWrapper.dispose();
	}
}
