/*
 * Rebinds objects held in ChangeSets and Snapshots to the live instances of the current page.
 * remapChangeSet walks each delta of a ChangeSet, swaps every element for the current object with
 * the same ID found in the ItemCollections, and records each swap in a replacement map. The word
 * map is then reused for the words inside changed paragraphs, so a word found in both places
 * becomes one instance. remapPageReferences and remapParagraphReferences apply a map that was
 * already built, without searching. Elements with no match are kept as they are.
 */
package com.zensatro.msat.editing;

import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.Ink;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectRemapper
{
    /**
     * Swaps only keys already in the map, matched by equals. It rewrites, in place, the words in
     * the word delta and in every alinea of the added and removed paragraphs, and looks nothing up
     * in the page.
     */
    public static void remapPageReferences(ChangeSet changeSet, Map<Object, Object> replacements)
    {
        if (changeSet.hasWords()) {
            // replaceKeysInSet rebuilds the set, so two words that map to the same replacement
            // collapse into one entry.
            replaceKeysInSet(replacements, changeSet.words.removed);
            replaceKeysInSet(replacements, changeSet.words.added);
        }

        if (changeSet.hasParagraphs()) {
            if (changeSet.hasAddedParagraphs()) {
                for (Paragraph paragraph : (Set<Paragraph>) changeSet.paragraphs.added) {
                    for (Alinea alinea : (List<Alinea>) paragraph.getAlineas()) {
                        replaceKeysInList(replacements, alinea.getWords());
                    }
                }
            }
            if (changeSet.hasRemovedParagraphs()) {
                for (Paragraph paragraph : (Set<Paragraph>) changeSet.paragraphs.removed) {
                    for (Alinea alinea : (List<Alinea>) paragraph.getAlineas()) {
                        replaceKeysInList(replacements, alinea.getWords());
                    }
                }
            }
        }
    }

    /**
     * Same in-place key swap for a Snapshot: first its word list, then the words of each alinea of
     * every paragraph. The paragraphs themselves are not replaced.
     */
    public static void remapParagraphReferences(Snapshot snapshot, Map<Object, Object> replacements)
    {
        replaceKeysInList(replacements, snapshot.getWords());

        for (Paragraph paragraph : (List<Paragraph>) snapshot.getParagraphs()) {
            for (Alinea alinea : (List<Alinea>) paragraph.getAlineas()) {
                replaceKeysInList(replacements, alinea.getWords());
            }
        }
    }

    /**
     * Mutates the changeSet in place. Each delta gets its own replacement map except words, whose
     * map is kept and shared with the paragraph pass; the other maps are discarded after use.
     */
    public static void remapChangeSet(ChangeSet changeSet, ItemCollections items)
    {
        // Remap the media, drawing and stroke deltas against the current items
        remapDelta(items, changeSet.medias);
        remapDelta(items, changeSet.drawings);
        remapDelta(items, changeSet.pendingStrokes);
        remapDelta(items, changeSet.toBeRecognizedStrokes);

        // Remap the word delta and keep its replacements
        Map<Object, Object> replacements = remapDelta(items, changeSet.words);

        // Remap the words of the changed paragraphs, reusing the word replacements
        if (changeSet.hasParagraphs()) {
            // remapDelta returns null when the ChangeSet has no word delta, so a fresh map is
            // needed before paragraph words can be remapped and cached.
            if (replacements == null) replacements = new HashMap<>();
            if (changeSet.hasAddedParagraphs()) {
                for (Paragraph paragraph : (Set<Paragraph>) changeSet.paragraphs.added) {
                    for (Alinea alinea : (List<Alinea>) paragraph.getAlineas()) {
                        // A word already remapped from the word delta reuses that result without a
                        // new search. For example, word ID 7 remapped once and then found again in
                        // an alinea gets the same instance.
                        remapCollection(items, replacements, alinea.getWords());
                    }
                }
            }
            if (changeSet.hasRemovedParagraphs()) {
                for (Paragraph paragraph : (Set<Paragraph>) changeSet.paragraphs.removed) {
                    for (Alinea alinea : (List<Alinea>) paragraph.getAlineas()) {
                        remapCollection(items, replacements, alinea.getWords());
                    }
                }
            }
        }
    }

    /**
     * Returns null only for a null delta. Otherwise it returns a map from every original element
     * in added and removed to its remapped object, including identity entries where no match was
     * found.
     */
    private static Map<Object, Object> remapDelta(ItemCollections items, Delta delta)
    {
        Map<Object, Object> replacements = null;
        if (delta != null) {
            replacements = new HashMap<>();
            // Added is processed before removed, with one map, so an element in both sets is
            // searched once and gets the same instance in each.
            remapCollection(items, replacements, delta.added);
            remapCollection(items, replacements, delta.removed);
        }
        return replacements;
    }

    private static void remapCollection(ItemCollections items, Map<Object, Object> replacements, Collection collection)
    {
        if (collection != null) {
            // Replace each element with its remapped instance, reusing known replacements
            List old = new ArrayList(collection);
            collection.clear();
            for (Object object : old) {
                Object newObject = replacements.get(object);
                // On a cache miss, search the page once and record the result, even when it is the
                // original object, so later occurrences skip the search.
                if (newObject == null) {
                    newObject = remapObject(items, object);
                    replacements.put(object, newObject);
                }
                collection.add(newObject);
            }
        }
    }

    private static void replaceKeysInSet(Map<Object, Object> replacements, Set set)
    {
        if (set != null && !set.isEmpty() && replacements != null && !replacements.isEmpty()) {
            // FIXME Performance note: Not suited for huge set
            ArrayList list = new ArrayList(set);
            // Cleared before refilling because set elements cannot be replaced in place; swapping
            // in a list copy and re-adding keeps the set consistent.
            set.clear();
            for (Map.Entry entry : replacements.entrySet()) {
                Collections.replaceAll(list, entry.getKey(), entry.getValue());
            }
            set.addAll(list);
        }
    }

    private static void replaceKeysInList(Map<Object, Object> replacements, List list)
    {
        if (list != null && !list.isEmpty() && replacements != null && !replacements.isEmpty()) {
            // FIXME Performance note: Not suited for huge lists
            for (Map.Entry<Object, Object> entry : replacements.entrySet()) {
                Collections.replaceAll(list, entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Dispatches on runtime type, checking Paragraph, Media, IStroke, then IWord, so an object of
     * several types is matched by the first. Any other type, and null, is returned unchanged.
     */
    private static Object remapObject(ItemCollections items, Object object)
    {
        if (object instanceof Paragraph) {
            object = findMatchingParagraph(items, (Paragraph) object);
        } else if (object instanceof Media) {
            object = findMatchingMedia(items, (Media) object);
        } else if (object instanceof IStroke) {
            object = findMatchingStroke(items, (IStroke) object);
        } else if (object instanceof IWord) {
            object = findMatchingWord(items, (IWord) object);
        }
        return object;
    }

    private static Paragraph findMatchingParagraph(ItemCollections items, Paragraph paragraph)
    {
        // Linear scan of the current paragraphs. A null list or no ID match returns the original
        // paragraph; findMatchingMedia follows the same pattern.
        List<Paragraph> list = items.getParagraphs();
        if (list != null) {
            for (Paragraph item : list) {
                if (item.getId() == paragraph.getId()) {
                    // Matching paragraph found by ID
                    return item;
                }
            }
        }
        return paragraph;
    }

    private static Media findMatchingMedia(ItemCollections items, Media media)
    {
        List<Media> list = items.getMedia();
        if (list != null) {
            for (Media item : list) {
                if (item.getId() == media.getId()) {
                    // Matching media found by ID
                    return item;
                }
            }
        }
        return media;
    }

    private static IStroke findMatchingStroke(ItemCollections items, IStroke stroke)
    {
        // Strokes are matched by the ID of their underlying Ink, not by the stroke object.
        // InkWords.getInk must give a non-null Ink for both sides, or calling getId throws.
        Ink ink = InkWords.getInk(stroke);

        // Drawings are searched first, then recognition strokes, then strokes waiting for
        // recognition. The first ID match wins, so a stroke moved between lists maps to whichever
        // list holds it now.
        List<IStroke> list = items.getDrawings();
        if (list != null) {
            for (IStroke item : list) {
                Ink itemInk = InkWords.getInk(item);
                if (ink.getId() == itemInk.getId()) {
                    // Matching stroke found by ink ID
                    return item;
                }
            }
        }

        list = items.getRecognitionStrokes();
        if (list != null) {
            for (IStroke item : list) {
                Ink itemInk = InkWords.getInk(item);
                if (ink.getId() == itemInk.getId()) {
                    // Matching stroke found by ink ID
                    return item;
                }
            }
        }

        list = items.getToBeRecognizedStrokes();
        if (list != null) {
            for (IStroke item : list) {
                Ink itemInk = InkWords.getInk(item);
                if (ink.getId() == itemInk.getId()) {
                    // Matching stroke found by ink ID
                    return item;
                }
            }
        }
        return stroke;
    }

    private static IWord findMatchingWord(ItemCollections items, IWord word)
    {
        // Words are matched by the ID of the Word model behind each IWord. That model is read only
        // when the word list exists.
        List<IWord> list = items.getWords();
        if (list != null) {
            Word wordModel = InkWords.getWord(word);
            for (IWord item : list) {
                Word itemWord = InkWords.getWord(item);
                if (wordModel.getId() == itemWord.getId()) {
                    // Matching word found by ID
                    return item;
                }
            }
        }
        return word;
    }
}
