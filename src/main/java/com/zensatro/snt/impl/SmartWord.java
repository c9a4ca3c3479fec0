/*
 * Wraps a recognition Segment as an IWord, and on each setSegment caches its bounds, per-character
 * sub-segment bounds and char types, the word type and start and end times, so bound and type
 * getters read cached fields. Strokes and per-item params arrive either through the Parcel
 * constructor, which reads a version-prefixed archive followed by one wrapper per item, or lazily
 * from a registry through collectStrokes. userParamsByItem holds wrappers read from a parcel until
 * applyUserParams writes them onto the items and clears the map; writeToParcel falls back to it
 * for items that carry none. Candidate labels are exposed de-duplicated with blanks removed, and
 * adjustIndex maps such a position back to a raw candidate index.
 */
package com.zensatro.snt.impl;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtatec.atk.styluscore.Archive;
import com.evtatec.atk.styluscore.Candidate;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkItem$Type;
import com.evtatec.atk.styluscore.Segment;
import com.zensatro.snt.IStroke.StrokeType;
import com.zensatro.snt.IUserParams;
import com.zensatro.snt.IWord;
import com.zensatro.snt.IWord.CharType;
import com.zensatro.snt.IWord.WordType;
import com.zensatro.snt.hwr.InkItemUserParamsWrapper;
import com.zensatro.snt.hwr.UserParamsListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * An editable word object backed by a recognition segment.
 */
public class SmartWord implements IWord, Comparable
{
	private static String logTag = SmartWord.class.getSimpleName();
	/**
	 * Android's parcel reading looks up this static CREATOR field to rebuild words.
	 */
	public static final Parcelable.Creator CREATOR = new SmartWordCreator();

	private Segment segment;
	/**
	 * Sub-segments of the selected candidate, one per character; segmentBounds and charTypes run
	 * parallel to it.
	 */
	private List segments;
	private List segmentBounds;
	private RectF bounds;

	private List strokes;
	private List charTypes;
	/**
	 * Wrappers read from a parcel, keyed by their item, waiting for applyUserParams.
	 */
	private HashMap userParamsByItem;
	/**
	 * Cached raw text taken from wrapper labels; see getRawText.
	 */
	private String text;
	/**
	 * Written first by serialize and also exposed as getIndex and setIndex.
	 */
	private int version;
	private WordType wordType;
	private long startTime;
	private long endTime;
	/**
	 * Last registry used to write params onto the items; null until then.
	 */
	private UserParamsListener updateListener;

	public SmartWord(Segment segment, int version)
	{
		// setSegment must run before initCollections, which sizes the collections from the
		// segment's item count.
		this.version = version;
		this.setSegment(segment);
		initCollections();
	}

	public SmartWord(Parcel in)
	{
		// Read order must match writeToParcel: length, archive bytes, then one parcelable per
		// item.
		byte[] dataSegment = new byte[in.readInt()];
		in.readByteArray(dataSegment);
		// A null registry is passed, and decoding also overwrites version from the blob.
		this.setSegment(decodeSegment(dataSegment, null));
		initCollections();
		// Wrappers pair with items purely by position, as the write loop emits them in the same
		// item order.
		for (InkItem item : (List<InkItem>)this.segment.items())
		{
			InkItemUserParamsWrapper iiuparams = in.readParcelable(InkItemUserParamsWrapper.class.getClassLoader());
			if (iiuparams != null)
			{
				// text ends up as the label of the last item that had a wrapper.
				this.text = iiuparams.getLabel();
			}
			// append available strokes
			if (item.type() == InkItem$Type.Stroke)
			{
				// Only Stroke items become child strokes; other items keep their params solely in
				// the map.
				SmartStroke stroke = new SmartStroke(item, StrokeType.RECOGNITION_STROKE);
				if (iiuparams != null)
				{
					stroke.setUserParamsWrapper(iiuparams);
				}
				this.strokes.add(stroke);
			}

			if (iiuparams != null)
			{
				putUserParams(iiuparams, item);
			}
		}
	}

	/**
	 * Gathers every item's wrapper before writing. An item with no attached params takes its
	 * wrapper from userParamsByItem, keeping the entry. Each wrapper is frozen while it is
	 * written and unfrozen afterward.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		List segItems = this.segment.items();
		List list = new ArrayList(segItems.size());
		for (Object segItem : segItems)
		{
			InkItem item = (InkItem)segItem;
			Object params = ((InkItemUserParamsWrapper)item.getUserParams());
			if (params == null) {
				// get userparams from the original item
				params = (InkItemUserParamsWrapper)this.userParamsByItem.get(item);
			}
			((InkItemUserParamsWrapper)params).setFrozen(true);
			list.add(params);
		}

		// serialize supplies version and archive; the wrappers follow in gathered order so the
		// Parcel constructor can pair them by position.
		byte[] dataSegment = serialize();
		dest.writeInt(dataSegment.length);
		dest.writeByteArray(dataSegment);
		for (Object segItem : list)
		{
			InkItemUserParamsWrapper params = (InkItemUserParamsWrapper)segItem;
			dest.writeParcelable(params, flags);
			params.setFrozen(false);
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Inverse of serialize: e.g. a blob starting with version 3 and length 120 sets version to 3,
	 * then hands the next 120 bytes to Archive to rebuild the segment with the given registry.
	 */
	private Segment decodeSegment(byte[] dataSegment, UserParamsListener registry)
	{
		ByteBuffer data = ByteBuffer.wrap(dataSegment);
		this.version = data.getInt();
		byte[] segment = new byte[data.getInt()];
		data.get(segment);
		Archive segData = new Archive(segment);
		return segData.readSegment(registry);
	}

	private void initCollections()
	{
		// Item count is only a capacity hint; strokes starts empty.
		int size = this.segment.items().size();
		this.strokes = new ArrayList(size);
		this.userParamsByItem = new HashMap(size);
	}

	public void applyUserParams(UserParamsListener registry)
	{
		// Writes each pending wrapper onto its item and records the registry only when there was
		// something to apply; the map is emptied either way, so a second call does nothing.
		Set keys = this.userParamsByItem.keySet();
		if (!(keys.isEmpty()))
		{
			for (InkItem item : (Set<InkItem>)keys)
			{
				InkItemUserParamsWrapper iiuparams = (InkItemUserParamsWrapper)this.userParamsByItem.get(item);
				item.setUserParams(iiuparams, registry);
			}
			this.updateListener = registry;
		}
		this.userParamsByItem.clear();
	}

	public void updateUserParams(UserParamsListener registry)
	{
		// The segment re-bound to the registry is passed through setSegment so all cached fields
		// are rebuilt.
		setSegment(this.segment.updateUserParametersListener(registry));
		this.updateListener = registry;
	}

	@Override
	public List getCandidateLabels()
	{
		return getDistinctLabels(this.segment.candidates());
	}

	@Override
	public String getText()
	{
		// Read live from the segment's selected candidate, unlike getRawText which uses wrapper
		// labels.
		return this.segment.selectedCandidate().label();
	}

	@Override
	public String getCharString(int index)
	{
		// Indexes per-character sub-segments; an index outside them throws
		// IndexOutOfBoundsException.
		Segment charSegment = (Segment)this.segments.get(index);
		return charSegment.selectedCandidate().label();
	}

	/**
	 * Returns the position of the selected label in the getCandidateLabels list, not a character count; a
	 * blank selected label gives -1.
	 */
	@Override
	public int getSelectedLabelIndex()
	{
		return getLabelIndex(this.segment.candidates(), this.segment.selectedIndex());
	}

	@Override
	public List getCharRanges()
	{
		int len = this.segments.size();
		List dest = new ArrayList(len);
		for (Segment segment : (List<Segment>)this.segments)
		{
			dest.add(segment.selectedCandidate().label());
		}

		return dest;
	}

	@Override
	public int getStrokeCount()
	{
		// Counts character sub-segments, not strokes.
		return this.segments.size();
	}

	@Override
	public List getStrokes()
	{
		// Returns the cached per-character bounds list itself; the stroke children come from
		// getChildren.
		return this.segmentBounds;
	}

	@Override
	public RectF getCharBounds(int i)
	{
		return ((RectF)this.segmentBounds.get(i));
	}

	@Override
	public float getMidlineShift()
	{
		return this.segment.midlineShift();
	}

	@Override
	public float getBaseline()
	{
		return this.segment.baseline();
	}

	public float[] getSegmentLefts()
	{
		// Left edge of each character box in order; getSegmentRights gives the matching right
		// edges.
		int len = this.segmentBounds.size();
		float[] left = new float[len];
		for (int i = 0; i < len; ++i)
		{
			left[i] = ((RectF)this.segmentBounds.get(i)).left;
		}

		return left;
	}

	@Override
	public float getLeft()
	{
		return this.bounds.left;
	}

	@Override
	public float getTop()
	{
		return this.bounds.top;
	}

	@Override
	public float getRight()
	{
		return this.bounds.right;
	}

	@Override
	public float getBottom()
	{
		return this.bounds.bottom;
	}

	public float[] getSegmentRights()
	{
		int len = this.segmentBounds.size();
		float[] right = new float[len];
		for (int i = 0; i < len; ++i)
		{
			right[i] = ((RectF)this.segmentBounds.get(i)).right;
		}

		return right;
	}

	@Override
	public RectF getBounds()
	{
		return this.bounds;
	}

	@Override
	public IWord.WordType getWordType()
	{
		return this.wordType;
	}

	@Override
	public List getChildren()
	{
		return this.strokes;
	}

	@Override
	public IUserParams getCharParams(int charIndex)
	{
		InkItemUserParamsWrapper iiuparams = getUserParamsAt(charIndex);
		return iiuparams != null ? iiuparams.getUserParams() : null;
	}

	public byte[] serialize()
	{
		Archive data = new Archive();
		data.writeSegment(this.segment);
		int byteCount = data.getByteCount();
		// layout: version, segment length, segment bytes
		ByteBuffer buff = ByteBuffer.allocate(byteCount + 8);
		buff.putInt(this.version);
		buff.putInt(byteCount);
		buff.put(data.getBytes());

		return buff.array();
	}

	@Override
	public String toString()
	{
		String clsname = super.toString();
		// Object.toString gives class@hash, so the part after the last '@' is the hash.
		String[] classDef = clsname.split("@");
		return ("[IWord : '" + getText() + " - @" + classDef[(classDef.length - 1)] + "]");
	}

	@Override
	public String getRawText()
	{
		List strokes;
		// Computed once and cached; with no children it takes the label of the first character
		// whose getUserParamsAt gives a wrapper, otherwise the first child's wrapper label. If
		// nothing yields a label it stays null, so later calls try again.
		if (this.text == null)
		{
			strokes = getChildren();
			if (strokes.isEmpty())
			{
				int count = getStrokeCount();
				for (int i = 0; i < count; ++i)
				{
					InkItemUserParamsWrapper iiuparams = getUserParamsAt(i);
					if (iiuparams != null)
					{
						this.text = iiuparams.getLabel();
						break;
					}
				}
			}
			else
			{
				this.text = ((SmartStroke)strokes.get(0)).getUserParamsWrapper().getLabel();
				this.strokes = strokes;
			}
		}
		return this.text;
	}

	@Override
	public void setIndex(int val)
	{
		// Index and version share one field, so setting the index changes the version serialize
		// writes.
		this.version = val;
	}

	@Override
	public int getIndex()
	{
		return this.version;
	}

	@Override
	public long getStartTime()
	{
		return this.startTime;
	}

	@Override
	public long getEndTime()
	{
		return this.endTime;
	}

	@Override
	public int compareTo(Object other)
	{
		SmartWord entry = (SmartWord)other;
		return compareByTime(entry);
	}

	public int compareByTime(SmartWord other)
	{
		// Orders by end time only; equal end times compare as 0 whatever the start times.
		if (this.endTime < other.getEndTime()) return -1;
		return ((this.endTime > other.getEndTime()) ? 1 : 0);
	}

	public List collectStrokes(UserParamsListener registry)
	{
		// Fills strokes only while empty and for non-TYPESET words: takes the registry's strokes
		// for the items with true then false, appends both, and sorts by natural ordering.
		if ((this.strokes.isEmpty()) && (getWordType() != WordType.TYPESET))
		{
			List items = this.segment.items();

			this.strokes = registry.takeStrokes(items, true);
			this.strokes.addAll(registry.takeStrokes(items, false));

			if (!(this.strokes.isEmpty()))
				Collections.sort(this.strokes);
		}
		return this.strokes;
	}

	public void setUserParamsAll(IUserParams userparams, String charString, UserParamsListener registry)
	{
		// Empty segments, and segments with no item of type 4 or 2, are left as they are. Otherwise
		// every item of type 4 or 2 gets a fresh wrapper with the same params and label, and the
		// segment is rebased on those items alone, dropping any others.
		if (!(this.segment.isEmpty()))
		{
			List items = this.segment.items();
			List newItems = new ArrayList(items.size());
			for (int i = 0; i < items.size(); ++i)
			{
				InkItem item = (InkItem)items.get(i);
				if ((item.is(InkItem$Type.Stroke)) || (item.is(InkItem$Type.CharBox)))
				{
					item.setUserParams(new InkItemUserParamsWrapper(userparams, charString), registry);
					newItems.add(item);
				}
			}
			if (newItems.isEmpty()) return;
			// setSegment then recomputes bounds, char types, word type and times for the reduced
			// item list.
			Segment reshaped = this.segment.rebased(newItems);
			setSegment(reshaped);
			this.updateListener = registry;
		}
	}

	public InkItem setUserParamsAt(IUserParams userparams, String charString, int index, UserParamsListener registry)
	{
		InkItem result = null;
		// index counts segment items, not characters; out-of-range indices return null without
		// throwing, and only a CharBox item is updated and returned.
		if ((index < 0) || (this.segment.isEmpty()))
		{
			return result;
		}

		List items = this.segment.items();

		if (index >= items.size()) return result;
	
		result = (InkItem) items.get(index);
		if (result.is(InkItem$Type.CharBox))
		{
			result.setUserParams(new InkItemUserParamsWrapper(userparams, charString), registry);
			this.updateListener = registry;
			return result;
		}
	
		return null;
	}

	private void putUserParams(InkItemUserParamsWrapper iiuparams, InkItem item)
	{
		this.userParamsByItem.put(item, iiuparams);
	}



	public Segment getSegment()
	{
		return this.segment;
	}

	public void setSegment(Segment segment)
	{
		this.segment = segment;
		// Every cached field below derives from the segment and must be refreshed whenever it
		// changes.
		this.bounds = new RectF(segment.leftBound(), segment.topBound(), segment.rightBound(), segment.bottomBound());
		this.segments = segment.selectedCandidate().segments();
		int size = this.segments.size();
		this.segmentBounds = new ArrayList(size);
		this.charTypes = new ArrayList(size);
		for (Object oseg : this.segments)
		{
			Segment seg = (Segment)oseg;
			this.segmentBounds.add(new RectF(seg.leftBound(), seg.topBound(), seg.rightBound(), seg.bottomBound()));

			List items = seg.items();
			// A character whose first item is a Stroke is RAW; any other first item, or none,
			// makes it TYPESET.
			if (items.size() > 0)
			{
				if (((InkItem)items.get(0)).type() == InkItem$Type.Stroke)
				{
					this.charTypes.add(CharType.RAW);
				}
				else
				{
					this.charTypes.add(CharType.TYPESET);
				}
			}
			else this.charTypes.add(CharType.TYPESET);
		}

		List items = this.segment.items();
		int itemsSize = items.size();

		// mixed turns true once any item's type differs from the first; e.g. Stroke, Stroke,
		// CharBox gives MIX.
		boolean mixed = false;
		if (itemsSize > 1)
		{
			int prevItemType = ((InkItem)items.get(0)).type();
			for (int i = 1; (!mixed) && (i < itemsSize); ++i)
				if (((InkItem)items.get(i)).type() != prevItemType)
					mixed = true;
		}
		// Item 0 is read without a size check, so the segment needs at least one item.
		if ((((InkItem)items.get(0)).is(InkItem$Type.CharBox)) && (!(mixed)))
		{
			this.wordType = IWord.WordType.TYPESET;
		}
		else if ((((InkItem)items.get(0)).is(InkItem$Type.Stroke)) && (!(mixed)))
		{
			this.wordType = IWord.WordType.RAW;
		}
		else this.wordType = IWord.WordType.MIX;

		// e.g. end 5000 and duration 1200 give start 3800.
		this.endTime = this.segment.timeStamp().milliseconds();
		this.startTime = (this.endTime - this.segment.duration());
	}

	public void setStrokes(List dest)
	{
		// A non-empty list set here makes collectStrokes return it untouched.
		this.strokes = dest;
	}

	public InkItemUserParamsWrapper getUserParamsAt(int index)
	{
		// Only TYPESET characters in range yield params; a pending parcel wrapper for the
		// character's first item wins over the segment's stored params.
		InkItemUserParamsWrapper result = null;
		if ((index < 0) || (this.segment.isEmpty()))
		{
			return result;
		}

		if (index >= this.charTypes.size()) return result;

		if (this.charTypes.get(index) != CharType.TYPESET)
		{
			return result;
		}

		if (!(this.userParamsByItem.isEmpty()))
		{
			InkItem item = (InkItem)((Segment)this.segments.get(index)).items().get(0);
			result = findUserParams(item);
			if (result != null)
			{
				return result;
			}
		}

		result = (InkItemUserParamsWrapper)this.segment.getUserParams(index);

		return result;
	}

	private InkItemUserParamsWrapper findUserParams(InkItem item)
	{
		Set keys = this.userParamsByItem.keySet();

		// Matches via equals on each key rather than a hash lookup, so only equals decides a
		// match.
		for (InkItem key : (Set<InkItem>)keys)
		{
			if (key.equals(item)) return (InkItemUserParamsWrapper)this.userParamsByItem.get(key);
		}
		return null;
	}


	private static int getLabelIndex(List candidates, int candidate)
	{
		// e.g. labels "a", "", "a", "b" with selected index 3 give distinct list ["a", "b"] and
		// result 1.
		String text = ((Candidate)candidates.get(candidate)).label();
		List distinctLabels = getDistinctLabels(candidates);
		return distinctLabels.indexOf(text);
	}

	private static List getDistinctLabels(List candidates)
	{
		int size = candidates.size();
		List dest = new ArrayList(size);
		for (Object ocandidate : candidates)
		{
			Candidate candidate = (Candidate)ocandidate;
			String label = candidate.label();
			// Blank-after-trim labels are skipped and only the first occurrence is kept,
			// preserving order.
			if ("".equals(label.trim())) continue;
			if (dest.contains(label)) continue;
			dest.add(label);
		}

		return dest;
	}

	public static int adjustIndex(List candidates, int inputIndex)
	{
		int size = candidates.size();
		List dest = new ArrayList(size);
		int distinctCharIndex = inputIndex;
		// each blank or duplicate label extends the scanned range by one
		for (int i = 0; i <= distinctCharIndex; ++i)
		{
			String label = ((Candidate)candidates.get(i)).label();
			if ("".equals(label.trim()))
			{
				++distinctCharIndex;
				continue;
			}
			if (dest.contains(label))
			{
				++distinctCharIndex;
				continue;
			}
			dest.add(label);
		}
		return distinctCharIndex;
	}

	public UserParamsListener getUpdateListener()
	{
		// Null until applyUserParams, updateUserParams, setUserParamsAll or setUserParamsAt
		// records a registry.
		return this.updateListener;
	}

}
