/*
 * Holds the difference for one kind of item as two sets, added and removed, where a null set means
 * no entries on that side. A Delta is built by diffing two lists, by copying another Delta's sets,
 * or from two ready sets. swap exchanges the sides, and merge folds a later Delta into an earlier
 * one, cancelling objects that appear on both sides. ChangeSet keeps one Delta per item kind and
 * drives these operations.
 */
package com.zensatro.msat.editing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** Holds a set of changes made to part of a collection of objects. */
public class Delta {
    /**
     * Both sets hold elements by equals and hashCode, so duplicate list entries collapse to one.
     */
    public Set added;
    public Set removed;

    /**
     * Copies the sets into new HashSets; the elements themselves are shared.
     */
    protected Delta(Delta delta) {

        if (delta.added != null) {
            added = new HashSet(delta.added);
        }
        if (delta.removed != null) {
            removed = new HashSet(delta.removed);
        }
    }

    /**
     * added gets the items of addedList missing from removedList, and removed gets those of
     * removedList missing from addedList. Each side is null when its list is null or empty or when
     * nothing is left. Example: addedList [a, b, c] and removedList [b, d] give added {a, c} and
     * removed {d}.
     */
    protected Delta(List addedList, List removedList) {
        if (!isEmptyCollection(addedList)) {
            added = new HashSet(addedList);
            if (removedList != null) {
                added.removeAll(removedList);
                removeCommon(added, new HashSet(removedList));
                if (added.isEmpty()) {
                    added = null;
                }
            }
        }
        if (!isEmptyCollection(removedList)) {
            removed = new HashSet(removedList);
            if (addedList != null) {
                removeCommon(removed, new HashSet(addedList));
                if (removed.isEmpty()) {
                    removed = null;
                }
            }
        }
    }
    
    /**
     * Stores the given sets themselves, without copying them or cancelling common elements.
     */
    public Delta(HashSet addedStroke, HashSet removedStroke)
    {
        this.added = addedStroke;
        this.removed = removedStroke;
    }

    /**
     * Removes from both collections every element of added that removed also contains; each caller
     * here passes a fresh set as removed, so only added changes for the caller.
     */
    private static void removeCommon(Collection added, Collection removed) {

        Iterator it = added.iterator();
        while (it.hasNext()) {
            if (removed.remove(it.next())) {
                it.remove();
            }
        }
    }

    protected static boolean isEmptyCollection(Collection collection) {

        return collection == null || collection.isEmpty();
    }

    protected static boolean isEmptyDelta(Delta delta) {

        return delta == null || delta.isEmpty();
    }

    protected boolean isEmpty() {

        return isEmptyCollection(added) && isEmptyCollection(removed);
    }

    protected Delta swap() {

        Set tmp = added;
        added = removed;
        removed = tmp;
        return this;
    }

    /**
     * Returns a copy of otherDelta when delta is null, delta changed in place when both exist, and
     * delta itself when otherDelta is null or empty; an empty result becomes null. otherDelta is
     * not changed.
     */
    protected static Delta merge(Delta delta, Delta otherDelta) {

        Delta result;
        if (!isEmptyDelta(otherDelta)) {
            if (delta == null) {
                result = new Delta(otherDelta);
            } else {
                result = delta.mergeFrom(otherDelta);
            }
        } else {
            result = delta;
        }
        
        return isEmptyDelta(result) ? null : result;
    }

    /**
     * Unions each side with the other Delta's side, then drops objects that are now both removed
     * and added. Example: -{b} +{a} merged with -{c} +{b} gives removed {b, c} and added {a, b};
     * then b cancels, leaving -{c} +{a}.
     */
    private Delta mergeFrom(Delta delta) {

        if (!isEmptyCollection(delta.removed)) {
            if (removed == null) {
                removed = new HashSet(delta.removed);
            } else {
                for (Iterator i = delta.removed.iterator(); i.hasNext();) {
                    removed.add(i.next());
                }
            }
        }
        if (!isEmptyCollection(delta.added)) {
            if (added == null) {
                added = new HashSet(delta.added);
            } else {
                for (Iterator i = delta.added.iterator(); i.hasNext();) {
                    added.add(i.next());
                }
            }
        }

        if (!isEmptyCollection(added) && !isEmptyCollection(removed)) {
            List removedAndAdded = new ArrayList(removed);
            removedAndAdded.retainAll(added);
            removed.removeAll(removedAndAdded);
            added.removeAll(removedAndAdded);
        }

        if (isEmptyCollection(added)) {
            added = null;
        }

        if (isEmptyCollection(removed)) {
            removed = null;
        }

        return this;
    }

    @Override
    public String toString() {
        // A null side prints as null, as in -null, +[a].
        return "-" + removed + ", +" + added;
    }
}
