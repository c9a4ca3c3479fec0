/*
 * Records requested explicit spaces as two parallel lists: the ink location where a segment
 * begins, and the space index for it, kept at the same position in both. setSpaceAt and removeFor
 * edit the entries. applyTo first drops entries whose location no longer falls in a surviving
 * non-whitespace segment of the field. It then has the field format the remaining spaces, or
 * returns the field unchanged when none remain.
 */
package com.zensatro.snt.hwr;

import com.evtatec.atk.styluscore.Candidate;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkLocation;
import com.evtatec.atk.styluscore.Segment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExplicitSpaces {

	/**
	 * Parallel to indices: entry i of each list describes one space, so every removal must hit
	 * both lists at the same position.
	 */
	private ArrayList locations = new ArrayList();
	private ArrayList indices = new ArrayList();

	/**
	 * An empty list is ignored. A location already present has its index replaced, so locations
	 * stay unique under nativeEquals.
	 */
	public void setSpaceAt(List segments, int index) {
		if (!segments.isEmpty()) {
			InkLocation location = ((Segment) segments.get(0)).begin();
			int existing = indexOf(location);
			if (existing != -1) {
				indices.set(existing, index);
			} else {
				indices.add(index);
				locations.add(location);
			}
		}
	}

	public InkField applyTo(InkField input, List markedForDeletion) {
		dropConsumed(input, markedForDeletion);

		return hasSpaces() ? input.formattedExplicitSpaces(locations, indices)
				: input;
	}

	public void removeFor(List segments) {
		if (!segments.isEmpty()) {
			InkLocation location = ((Segment) segments.get(0)).begin();
			int idx = indexOf(location);
			if (idx != -1) {
				locations.remove(idx);
				indices.remove(idx);
			}
		}
	}

	public void clear() {
		locations.clear();
		indices.clear();
	}


	public boolean hasSpaces() {
		return !locations.isEmpty();
	}

	private void dropConsumed(InkField field, List markedForDeletion) {
		List segments = field.segments();
		Iterator iterator = locations.iterator();
		while (iterator.hasNext()) {
			InkLocation spaceLocation = (InkLocation) iterator.next();
			boolean found = false;
			for (Iterator segmentIterator = segments.iterator(); segmentIterator.hasNext();) {
				Segment segment = (Segment) segmentIterator.next();
				Candidate candidate = segment.selectedCandidate();
				// whitespace segments are never matched
				if (candidate.isWhitespace()) {
					segmentIterator.remove();
				} else if (segment.contains(spaceLocation)) {
					// If the location lies in the segment but not in the first segment of its
					// chosen candidate, the space survives only when none of the segment's items
					// are marked for deletion.
					if (!((Segment) candidate.segments().get(0)).contains(spaceLocation)) {
						found = !coversAny(segment, markedForDeletion);
					} else {
						found = true;
					}
					// A matched segment is taken out so it cannot confirm a second location.
					segmentIterator.remove();
					break;
				}
			}
			if (!found) {
				// The index is looked up before iterator.remove, while the location is still in
				// the list and can be found.
				indices.remove(locations.indexOf(spaceLocation));
				iterator.remove();
			}
		}
	}

	/**
	 * InkLocation has no equals of its own, and begin() gives a new one on every call, so
	 * locations are matched natively.
	 */
	private int indexOf(InkLocation location) {
		for (int i = 0; i < locations.size(); i++) {
			if (location.nativeEquals((InkLocation) locations.get(i))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean coversAny(Segment segment, List toFind) {
		List items = segment.items();
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			InkItem item = (InkItem) iterator.next();
			if (toFind.contains(item)) {
				return true;
			}
		}
		return false;
	}

}
