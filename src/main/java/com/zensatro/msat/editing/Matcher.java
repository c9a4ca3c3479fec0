/*
 * Pairs each object a change set removes with an equivalent object that it adds, producing a map
 * from removed objects to their added counterparts. buildMapping first requires every changed kind
 * to have both sides present and of equal size, then matches the kinds in a fixed order into one
 * shared LinkedHashMap. matchSets pairs objects greedily and matchObjects compares them type by
 * type, recursing into child words, paragraph words and stroke inks and recording those pairs as
 * well. applyMapping then uses such a map to replace objects in a change set's added sets with
 * their counterparts. Geometry is compared with RectUtils closeness tests, while labels, colors,
 * thickness, language and typeface must be equal.
 */
package com.zensatro.msat.editing;

import android.graphics.RectF;

import com.zensatro.msat.model.Ink;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.Typeset;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.pen.StrokeData;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.RectUtils;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Matches the objects removed by a changeset with equivalent objects that it adds, for
 * example: words, paragraphs, media, drawings...
 */
public final class Matcher
{
    /**
     * Returns null when the change set is empty, when any kind fails hasMatchingSizes, or when
     * some added object is accepted against no removed object; otherwise each added object was
     * accepted against a distinct removed object of its kind.
     */
    public static Map buildMapping(ChangeSet changeSet)
    {
        // certain strict conditions need to be satisfied by objects within the matching set, 
        // before mapping between them can be attempted.
        if (changeSet.isEmpty() == false 
                &&  hasMatchingSizes(changeSet.paragraphs)
                &&  hasMatchingSizes(changeSet.words)
                &&  hasMatchingSizes(changeSet.medias)
                &&  hasMatchingSizes(changeSet.drawings)
                &&  hasMatchingSizes(changeSet.pendingStrokes)
                &&  hasMatchingSizes(changeSet.toBeRecognizedStrokes))
        {
            // One map is shared across all deltas. An object matched earlier, such as a word
            // reached again through its paragraph, is then accepted without being compared again.
            // Its order of insertion lets a failed comparison drop the pairs it recorded.
            Map mapping = new LinkedHashMap();

            // words first
            if (matchDelta(mapping, changeSet.words) && matchDelta(mapping, changeSet.medias)
                    && matchDelta(mapping, changeSet.drawings) && 
                    matchDelta(mapping, changeSet.pendingStrokes) &&
                    matchDelta(mapping, changeSet.paragraphs)
                    && matchDelta(mapping, changeSet.toBeRecognizedStrokes)) 
            {
                return mapping;
            }
        }
        return null;
    }

    /**
     * For each pair whose key sits in the change set's added set of the same kind, replaces the
     * key with the value. Keys are tested as Media, IWord, IStroke and Paragraph in that order;
     * IStroke keys are replaced only in drawings, and Ink keys recorded while comparing strokes
     * are left alone. A null change set does nothing.
     */
    public static void applyMapping(ChangeSet changeSet, Map mapping)
    {
        if (changeSet != null)
        {
            // Iteration follows the map's insertion order, in which children come before their
            // parents.
            for (Iterator m = mapping.entrySet().iterator(); m.hasNext();)
            {
                Map.Entry entry = (Map.Entry) m.next();

                Object key = entry.getKey();

                if (key instanceof Media)
                {
                    // remove returns false when the key is absent, so only objects actually
                    // present are exchanged.
                    if (changeSet.hasAddedMedias() && changeSet.medias.added.remove(key))
                    {
                        changeSet.medias.added.add(entry.getValue());
                    }
                }
                else if (key instanceof IWord)
                {
                    if (changeSet.hasAddedWords() && changeSet.words.added.remove(entry.getKey()))
                    {
                        changeSet.words.added.add(entry.getValue());
                    }
                }
                else if (key instanceof IStroke)
                {
                    if (changeSet.hasAddedDrawings() && changeSet.drawings.added.remove(entry.getKey()))
                    {
                        changeSet.drawings.added.add(entry.getValue());
                    }
                }
                else if (key instanceof Paragraph)
                {
                    if (changeSet.hasAddedParagraphs() && changeSet.paragraphs.added.remove(entry.getKey()))
                    {
                        changeSet.paragraphs.added.add(entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * A Delta passes when it is null, has both sides null, or has both sides non-null with equal
     * sizes. A one-sided change fails, and so do, for example, 2 added against 3 removed, since a
     * one-to-one pairing is then impossible.
     */
    private static boolean hasMatchingSizes(Delta delta)
    {
        boolean match = true;

        if (delta != null && (delta.added != null || delta.removed != null))
        {
            if (delta.added == null || delta.removed == null)
            {
                match = false;
            }
            else if (delta.added.size() != delta.removed.size())
            {
                match = false;
            }
        }

        return match;
    }

    /**
     * A missing kind counts as matched.
     */
    private static boolean matchDelta(Map matches, Delta delta)
    {
        return delta == null || matchSets(matches, delta.added, delta.removed);
    }

    /**
     * Compares by oldObject's type and expects newObject to be of the same kind; a type outside
     * the five handled ones gets no checks and is recorded as matching. Nested calls record child
     * pairs first, so a parent follows its children in the map's order.
     */
    private static boolean matchObjects(Map matches, Object oldObject, Object newObject)
    {
        if (matches.containsKey(oldObject) == false)
        {
            if (oldObject instanceof IWord)
            {
                IWord oldWord = (IWord) oldObject;
                IWord newWord = (IWord) newObject;
                if (isSameWord(oldWord, newWord) == false)
                {
                    return false;
                }
                else
                {
                    // Test if list of child words are same
                    List children1 = oldWord.getChildren();
                    List children2 = newWord.getChildren();
                    final int nbOfChildren1 = children1.size();
                    if (nbOfChildren1 != children2.size())
                    {
                        return false;
                    }
                    for (int i = 0; i < nbOfChildren1; i++)
                    {
                        if (!matchObjects(matches, children1.get(i),
                                children2.get(i)))
                        {
                            return false;
                        }
                    }
                    // Candidate labels must be equal strings in the same order.
                    List chars1 = oldWord.getCandidateLabels();
                    List chars2 = newWord.getCandidateLabels();
                    final int nbOfChars = chars1.size();
                    if (nbOfChars != chars2.size())
                    {
                        return false;
                    }
                    for (int i = 0; i < nbOfChars; i++)
                    {
                        if (!((String) chars1.get(i)).equals(chars2
                                .get(i)))
                        {
                            return false;
                        }
                    }
                    // Test if List of strokes are same
                    final int nbOfStrokes = oldWord.getStrokeCount();
                    if (nbOfStrokes != newWord.getStrokeCount())
                    {
                        return false;
                    }
                    // Strokes are paired by position through their bounding RectF, which must be
                    // close but need not be equal.
                    List strokes1 = oldWord.getStrokes();
                    List strokes2 = newWord.getStrokes();
                    for (int i = 0; i < nbOfStrokes; i++)
                    {
                        RectF strokeRect1 = (RectF) strokes1.get(i);
                        RectF strokeRect2 = (RectF) strokes2.get(i);

                        if (RectUtils.isCloseRect(strokeRect1, strokeRect2) == false)
                        {
                            return false;
                        }
                    }

                    // The words must also share the language of their wrapped Word. When the old
                    // word is typeset, they must also agree on whether a typeface is present, on
                    // typeface equality, on font size and on typeface style.
                    Word oldWrapped = InkWords.getWord(oldWord);
                    Word newWrapped = InkWords.getWord(newWord);

                    if (oldWrapped.getLanguage().equals(
                            newWrapped.getLanguage()) == false)
                    {
                        return false;
                    }

                    if (InkWords.isTypeset(oldWord))
                    {
                        Typeset oldTypeset = InkWords.getWord(
                                oldWord).asTypeset();
                        Typeset newTypeset = InkWords.getWord(
                                newWord).asTypeset();

                        // True when exactly one typeface is null, or when both exist and differ by
                        // equals.
                        if ((oldTypeset.getTypeface() == null && newTypeset
                                .getTypeface() != null)
                                || (oldTypeset.getTypeface() != null && newTypeset
                                        .getTypeface() == null)
                                || (oldTypeset.getTypeface() != null && (oldTypeset
                                        .getTypeface().equals(newTypeset
                                                .getTypeface()) == false)))
                        {
                            return false;
                        }
                        else if (oldTypeset.getFontSize() != newTypeset.getFontSize())
                        {
                            return false;
                        }
                        else if (oldTypeset.getTypeface() != null && oldTypeset.getTypeface().getStyle() != newTypeset
                                .getTypeface().getStyle())
                        {
                            return false;
                        }
                    }
                }
            }
            else if (oldObject instanceof IStroke)
            {
                IStroke oldStroke = (IStroke) oldObject;
                IStroke newStroke = (IStroke) newObject;

                // Strokes match through their Ink, so the Ink pair is recorded first and the
                // stroke pair after it.
                Ink oldInk = InkWords.getInk(oldStroke);
                Ink newInk = InkWords.getInk(newStroke);

                if (matchObjects(matches, oldInk, newInk) == false)
                {
                    return false;
                }
            }
            else if (oldObject instanceof Paragraph)
            {
                Paragraph oldParagraph = (Paragraph) oldObject;
                Paragraph newParagraph = (Paragraph) newObject;

                // Paragraphs need close bounds and the same number of words, which are paired by
                // position.
                if (RectUtils.isCloseRect(oldParagraph.getBounds(), newParagraph
                        .getBounds()) == false)
                {
                    return false;
                }

                List oldWords = oldParagraph.getWords();
                List newWords = newParagraph.getWords();
                final int nbOfwords = oldWords.size();

                if (nbOfwords != newWords.size())
                {
                    return false;
                }
                else
                {
                    for (int i = 0; i < nbOfwords; i++)
                    {
                        if (matchObjects(matches, oldWords.get(i), newWords
                                .get(i)) == false)
                        {
                            return false;
                        }
                    }
                }
            }
            else if (oldObject instanceof Media)
            {
                Media oldMedia = (Media) oldObject;
                Media newMedia = (Media) newObject;

                // Media needs close bounds, an equal path and close absolute bounds, which
                // getAbsoluteBounds fills into fresh RectFs.
                if (RectUtils.isCloseRect(oldMedia.getBounds(), newMedia
                        .getBounds()) == false)
                {
                    return false;
                }

                if (oldMedia.getPath().equals(newMedia.getPath()) == false)
                {
                    return false;
                }

                final RectF oldRect = new RectF();
                final RectF newRect = new RectF();

                oldMedia.getAbsoluteBounds(oldRect);
                newMedia.getAbsoluteBounds(newRect);
                if (RectUtils.isCloseRect(oldRect, newRect) == false)
                {
                    return false;
                }
            }
            else if (oldObject instanceof Ink)
            {
                Ink oldInk = (Ink) oldObject;
                Ink newInk = (Ink) newObject;

                if (RectUtils.isCloseRect(oldInk.getBounds(), newInk.getBounds()) == false)
                {
                    return false;
                }

                // Color and thickness must be exactly equal; only bounds and point data use a
                // tolerance.
                if (oldInk.getColor() != newInk.getColor())
                {
                    return false;
                }
                else if (oldInk.getThickness() != newInk.getThickness())
                {
                    return false;
                }

                StrokeData oldData = oldInk.getPoints();
                StrokeData newData = newInk.getPoints();

                // Point counts must match before sampling, so every sampled index exists in both.
                final int size = oldData.size();

                if (size != newData.size())
                {
                    return false;
                }

                // only sample about ten points instead of checking every one.
                final int step = Math.max(1, size / 10);

                // Example: 25 points give step 2, so indices 2, 4, …, 24 are compared; 5 points
                // give step 1 and indices 1 to 4; a single point leaves no index compared. Each
                // sampled point checks x, y, pressure and timestamp.
                for (int i = step; i < size; i += step)
                {
                    if (RectUtils.isNearlyEqual(oldData.xs[i], newData.xs[i]) == false
                            || RectUtils.isNearlyEqual(oldData.ys[i], newData.ys[i]) == false
                            || RectUtils.isNearlyEqual(oldData.pressures[i], newData.pressures[i]) == false
                            || RectUtils.isNearlyEqual(oldData.timestamps[i], newData.timestamps[i]) == false)
                    {
                        return false;
                    }
                }
            }
            // A pair is recorded only after every check passes. Child pairs recorded during a
            // failed comparison are dropped by matchSets.
            matches.put(oldObject, newObject);

            return true;
        }

        return true;
    }

    /**
     * Greedy pairing: each added object takes the first remaining removed object that matches, and
     * that removed object leaves the copy so it cannot pair twice; earlier choices are never
     * revisited. A null side counts as matched, and one added object left without a partner ends
     * the loop with false. Pairs recorded in earlier calls stay in the map.
     */
    private static boolean matchSets(final Map matches, final Set added, final Set removed)
    {
        boolean match = added == null || removed == null ? true : false;
        if (match == false)
        {
            match = true;

            // Working on a copy keeps the Delta's removed set unchanged.
            final List copy = new ArrayList(removed);
            for (Iterator a = added.iterator(); a.hasNext();)
            {
                Object newObject = a.next();

                boolean foundMatch = false;
                for (Iterator o = copy.iterator(); foundMatch == false && o.hasNext();)
                {
                    Object oldObject = o.next();

                    // If a map without insertion order were passed in, the subList below would not
                    // pick the newest keys.
                    final int recorded = matches.size();
                    if (matchObjects(matches, oldObject, newObject))
                    {
                        o.remove();

                        foundMatch = true;
                    }
                    else if (matches.size() > recorded)
                    {
                        // the pairs this failed comparison recorded are the last in the map
                        final List keys = new ArrayList(matches.keySet());
                        for (Iterator k = keys.subList(recorded, keys.size()).iterator(); k.hasNext();)
                        {
                            matches.remove(k.next());
                        }
                    }
                }

                if (foundMatch == false)
                {
                    match = false;
                    break;
                }
            }
        }

        return match;
    }

    /**
     * Compares the four edges with RectUtils.isNearlyEqual. The same reference, including two
     * nulls, matches at once, while a null old word against a different word does not.
     */
    private static boolean isSameWord(IWord oldWord, IWord newWord)
    {
        if (oldWord == newWord)
        {
            return true;
        }

        if (oldWord == null)
        {
            return false;
        }

        if (RectUtils.isNearlyEqual(oldWord.getLeft(), newWord.getLeft()) == false
                || RectUtils.isNearlyEqual(oldWord.getTop(), newWord.getTop()) == false
                || RectUtils.isNearlyEqual(oldWord.getRight(), newWord.getRight()) == false
                || RectUtils.isNearlyEqual(oldWord.getBottom(), newWord.getBottom()) == false)
        {
            return false;
        }

        // Words with a different selected label index or word type never match.
        if (oldWord.getSelectedLabelIndex() != newWord.getSelectedLabelIndex())
        {
            return false;
        }

        if (oldWord.getWordType() != newWord.getWordType())
        {
            return false;
        }

        return true;
    }

}
