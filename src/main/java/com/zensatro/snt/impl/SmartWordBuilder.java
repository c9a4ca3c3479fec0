/*
 * Builds SmartWord objects over styluscore Segments for the WordFactory interface. createWords,
 * moveWord and selectCandidate lay text out through the shared TextLayout at a given x and
 * baseline. They then fontify the segment into those boxes, attach per-item user params through
 * the SmartStrokeFactory's registry, and rebase the segment on the returned ink items. Split,
 * translate, merge, copy, shift and retime each return a new SmartWord built from a derived
 * segment, with its params or strokes rebuilt. The TextLayout baseline and the registry's tracking
 * flag and contents are shared by all calls; layout methods set the baseline before laying out,
 * and split and translate clear the registry when done.
 */
package com.zensatro.snt.impl;

import android.graphics.RectF;

import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkItem$Type;
import com.evtatec.atk.styluscore.Segment;
import com.evtatec.atk.styluscore.VoTimeStamp;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IStroke.StrokeType;
import com.zensatro.snt.IUserParams;
import com.zensatro.snt.IWord;
import com.zensatro.snt.IWord.WordType;
import com.zensatro.snt.TextMeasurer;
import com.zensatro.snt.UserParamsTransformer;
import com.zensatro.snt.WordFactory;
import com.zensatro.snt.hwr.InkItemUserParamsWrapper;
import com.zensatro.snt.hwr.field.SegmentUtils;
import com.zensatro.snt.impl.layout.SegmentHelper;
import com.zensatro.snt.impl.layout.TextLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Smart word builder
 *
 */
public final class SmartWordBuilder implements WordFactory {

    /** Shaping state */
    private TextLayout shapingState = new TextLayout();

    /** Stroke factory/registry */
    private SmartStrokeFactory context = new SmartStrokeFactory();

    /** Parameters provider */
    private UserParamsTransformer paramsProvider; 

    /**
     * Hands the registry a reference to this builder; that same registry is later passed to every
     * setUserParamsAt, attachUserParams and collectStrokes call in this class.
     */
    public SmartWordBuilder() {
        context.getRegistry().setBuilder(this);
    }

    /**
     * Gets the smart-stroke factory/registry.
     * 
     * @return Smart stroke factory
     */
    public SmartStrokeFactory getContext() {
        return context;
    }

    /**
     * Sets the parameters provider.
     * 
     * @param paramsProvider Parameters provider
     */
    public void setParamsProvider(UserParamsTransformer paramsProvider) {
        // May stay null: every use of this provider in the class checks it first and passes null
        // params in its place.
        this.paramsProvider = paramsProvider;
    }

    /**
     * Gets the parameters provider.
     * 
     * @return Parameters provider
     */
    public UserParamsTransformer getParamsProvider() {
        return paramsProvider;
    }

    /** {@inheritDoc} */
    @Override
    public List createWords(String text, String language, float x,
            float baseline, IUserParams params) {
        // Each non-space segment becomes one word, and space segments only add to a count stored
        // as the next word's index. So segments [word, space, space, word] give words with indices
        // 0 and 2, and spaces after the last word are not recorded anywhere.
        List segments = SegmentHelper.segmentText(text, language);
        List words = new ArrayList(segments.size());

        if (!segments.isEmpty()) {
            // The baseline is set before the loop and the line height is read once, so every
            // segment in this call is fontified with the same pair.
            shapingState.setBaseline(baseline);

            float lineHeight = shapingState.getLineHeight();
            int nSpaceItems = 0;

            for (Iterator iter = segments.iterator(); iter.hasNext();) {
                Segment segment = (Segment) iter.next();

                if (!segment.selectedCandidate().isSpace()) {
                    // Each label is laid out at the running x, which grows by each earlier word's
                    // ink width; space segments do not move x.
                    RectF[] boxes = shapingState.layoutText(segment.selectedCandidate().label(),
                            language, x);

                    segment = SegmentUtils.fontifySegment(segment, segment.selectedIndex(),
                            baseline, lineHeight, boxes);

                    SmartWord updatedWord = new SmartWord(segment, nSpaceItems);
                    // The caller's params and language are attached through the registry before
                    // the word is added to the result.
                    updatedWord.setUserParamsAll(params, language, context.getRegistry());
                    words.add(updatedWord);

                    // The width that advances x comes from the fontified segment's ink range, not
                    // from the layout boxes.
                    com.evtatec.atk.styluscore.Rect bounds = segment.inkRange().boundingRect();
                    x += bounds.width();
                    nSpaceItems = 0;
                } else {
                    nSpaceItems++;
                }
            }
        }

        // Text that segments into nothing, or only into spaces, yields an empty list.
        return words;
    }

    /** {@inheritDoc} */
    @Override
    public IWord moveWord(IWord word, float x, float baseline) {
        ((SmartWord) word).applyUserParams(context.getRegistry());

        // The selected label index is passed as the candidate to lay out. The baseline is set
        // first because the layout object is shared with every other call.
        Segment segment = getSegment(word);
        int length = word.getSelectedLabelIndex();
        shapingState.setBaseline(baseline);

        RectF[] boxes = shapingState.layoutCandidate(segment, (byte) 0, length, x);
        segment = SegmentUtils.fontifySegment(segment, segment.selectedIndex(),
                baseline, shapingState.getLineHeight(), boxes);

        // The new word keeps the input's index, the count of spaces before it.
        SmartWord updatedWord = new SmartWord(segment, word.getIndex());

        List userParams = new ArrayList(boxes.length);

        // One params entry is built per layout box. Without a provider each entry is null;
        // otherwise the provider merges the new word's position i with the input word, whose raw
        // text becomes the label.
        for (int i = 0; i < boxes.length; ++i) {
            IUserParams params = null;

            if (paramsProvider != null) {
                params = paramsProvider.mergeParams(updatedWord, i, word);
            }

            userParams.add(updatedWord.setUserParamsAt(params,
                    word.getRawText(), i, context.getRegistry()));
        }

        // Rebasing swaps the segment's items for the ones just built, so the returned word carries
        // the new params.
        updatedWord.setSegment(segment.rebased(userParams));

        return updatedWord;
    }

    /** {@inheritDoc} */
    @Override
    public IWord selectCandidate(IWord word, int index) {
        ((SmartWord) word).applyUserParams(context.getRegistry());

        // The selection is made on a new Segment built from the word's segment, not on the word's
        // own segment.
        Segment segment = new Segment(getSegment(word));

        // The requested index goes through SmartWord.adjustIndex against the candidate list, and
        // the adjusted value is both selected and laid out.
        int candidateIndex = SmartWord.adjustIndex(segment.candidates(), index);
        segment.select(candidateIndex);

        RectF[] boxes = new RectF[0];
        List children = word.getChildren();

        // Only a word without child strokes is laid out again; a word with strokes keeps its
        // geometry, and boxes stays empty.
        if (children.isEmpty()) {
            shapingState.setBaseline(segment.baseline());

            // The selected candidate is laid out starting at the word's left edge.
            boxes = shapingState.layoutCandidate(segment, (byte) 0, candidateIndex,
                    word.getLeft());

            segment = SegmentUtils.fontifySegment(segment, segment.selectedIndex(),
                    word.getBaseline(), shapingState.getLineHeight(), boxes);
        }

        SmartWord updatedWord = new SmartWord(segment, word.getIndex());

        List items;

        // Typeset path builds one params entry per box, as moveWord does. Stroke path duplicates
        // every child stroke with its own type, and the duplicates' ink items become the segment's
        // items, so the result holds the duplicates rather than the input's strokes.
        if (children.isEmpty()) {
            items = new ArrayList(boxes.length);

            for (int i = 0; i < boxes.length; ++i) {
                IUserParams params = null;

                if (paramsProvider != null) {
                    params = paramsProvider.mergeParams(updatedWord, i, word);
                }

                items.add(updatedWord.setUserParamsAt(params,
                        word.getRawText(), i, context.getRegistry()));
            }
        } else {
            int nStrokes = children.size();
            List childrenCopy = new ArrayList(nStrokes);
            items = new ArrayList(nStrokes);

            for (Iterator iter = children.iterator(); iter.hasNext();) {
                SmartStroke stroke = (SmartStroke) iter.next();

                SmartStroke copy = (SmartStroke) context.duplicateStroke(
                        stroke, stroke.getType());
                items.add(copy.getInkItem());
                childrenCopy.add(copy);
            }

            updatedWord.setStrokes(childrenCopy);
        }

        updatedWord.setSegment(segment.rebased(items));

        return updatedWord;
    }

    /** {@inheritDoc} */
    @Override
    public IWord splitWordRange(IWord word, int start, int end) {
        ((SmartWord) word).applyUserParams(context.getRegistry());

        // ensureSmartWord replaces a word whose update listener is not this builder's registry
        // with a copy from copyWord.
        IWord current = ensureSmartWord(word);

        List children = current.getChildren();
        // The shared registry is driven in a fixed order. The word's strokes are registered,
        // tracking is on only during the extraction, and the new word collects strokes from the
        // registry. The registry is then cleared, so the next operation starts with it empty.
        if (children != null) {
            context.getRegistry().registerStrokes(children);
        }

        context.getRegistry().setTracking(true);

        Segment subSegment = SegmentUtils.extractRange(getSegment(current), start, end);

        context.getRegistry().setTracking(false);

        SmartWord updatedWord = new SmartWord(subSegment, current.getIndex());
        updatedWord.collectStrokes(context.getRegistry());

        context.getRegistry().clear();

        return updatedWord;
    }

    /** {@inheritDoc} */
    @Override
    public IWord translateWord(IWord word, float dx, float dy) {
        ((SmartWord) word).applyUserParams(context.getRegistry());

        // Same registry sequence as splitWordRange, with the segment translated by dx and dy
        // instead of cut to a range.
        IWord current = ensureSmartWord(word);

        List children = current.getChildren();
        if (children != null) {
            context.getRegistry().registerStrokes(children);
        }

        context.getRegistry().setTracking(true);

        Segment subSegment = SegmentUtils.translateSegment(getSegment(current), dx, dy);

        context.getRegistry().setTracking(false);

        SmartWord updatedWord = new SmartWord(subSegment, current.getIndex());
        updatedWord.collectStrokes(context.getRegistry());

        context.getRegistry().clear();

        return updatedWord;
    }

    /** {@inheritDoc} */
    @Override
    public IWord mergeWords(IWord word, List userParams) {
        ((SmartWord) word).applyUserParams(context.getRegistry());

        SmartWord mergedWord = new SmartWord(new Segment(
                getSegment(word)), word.getIndex());

        List items;

        List children = word.getChildren();
        if (!children.isEmpty()) {
            // userParams must hold one entry per child stroke; a size mismatch returns null and no
            // merged word is produced.
            if (children.size() != userParams.size()) {
                return null;
            }

            items = new ArrayList(children.size());
            List nodes = new ArrayList(children.size());

            // Each child is wrapped again from its own ink item and type, then paired with the
            // userParams entry at the same index.
            for (int i = 0; i < children.size(); ++i) {
                SmartStroke origStroke = (SmartStroke) children.get(i);
                SmartStroke strokeNode = context.wrapStroke(origStroke.getInkItem(),
                        origStroke.getType());

                InkItem item = strokeNode.attachUserParams((IUserParams) userParams.get(i),
                        word.getRawText(), context.getRegistry());

                nodes.add(strokeNode);

                items.add(item);
            }

            mergedWord.setStrokes(nodes);
        } else {
            int nStrokes = word.getStrokeCount();

            // For a word without children, userParams must hold one entry per stroke count, or
            // null is returned.
            if (nStrokes != userParams.size()) {
                return null;
            }

            items = new ArrayList(nStrokes);

            // Items whose current char params are null are skipped, so items can be shorter than
            // nStrokes: three entries with null params at index 1 give two items.
            for (int i = 0; i < nStrokes; ++i) {
                if (word.getCharParams(i) != null) {
                    items.add(mergedWord.setUserParamsAt(
                            (IUserParams) userParams.get(i),
                            word.getRawText(), i, context.getRegistry()));
                }
            }
        }

        // getSegment reads the merged word's own segment, the one built above from the input's.
        mergedWord.setSegment(getSegment(mergedWord).rebased(items));

        return mergedWord;
    }

    /** {@inheritDoc} */
    @Override
    public IWord copyWord(IWord word) {
        ((SmartWord) word).applyUserParams(context.getRegistry());

        // The copy starts from a new Segment built from the input's. buildItemParams then rebuilds
        // every item's params, using the input word for raw text, provider merges and stroke
        // types.
        SmartWord copiedWord = new SmartWord(new Segment(
                getSegment(word)), word.getIndex());

        List userParams = buildItemParams(copiedWord, (SmartWord) word);

        copiedWord.setSegment(getSegment(copiedWord).rebased(userParams));

        return copiedWord;
    }

    /**
     * Registers the text measurer.
     * 
     * @param measurer Text measurer
     */
    public void setWordCallback(TextMeasurer measurer) {
        // The measurer goes to the shared TextLayout used by every layout call in this class.
        shapingState.setMeasurer(measurer);
    }

    /**
     * Creates a SNT smart word instance.
     * 
     * @param segment Segment
     * @param index Spaces before current word
     * @param strokes Strokes list (new created)
     * @param isCopy True for a word copy, false otherwise
     * 
     * @return Smart word instance
     */
    public SmartWord createWord(Segment segment, int index, List strokes,
            boolean isCopy) {
        // index is given both to the constructor and to setIndex.
        SmartWord word = new SmartWord(segment, index);
        word.setIndex(index);
        // The caller's stroke list is sorted in place by natural order, so its elements must be
        // Comparable.
        Collections.sort(strokes);
        word.setStrokes(strokes);

        // For a copy, every item's user params must be an InkItemUserParamsWrapper. Each wrapped
        // params object is copied by the provider, or becomes null without one, and is reattached
        // with the wrapper's label at the same index.
        if (isCopy) {
            List items = segment.items();
            int nItems = items.size();
            List wrappers = new ArrayList(nItems);

            for (int i = 0; i < nItems; ++i) {
                InkItem item = (InkItem) items.get(i);
                InkItemUserParamsWrapper userParamsWrapper = 
                    (InkItemUserParamsWrapper) item.getUserParams();
                IUserParams params = userParamsWrapper.getUserParams();
                IUserParams copy = null;

                if (paramsProvider != null) {
                    copy = paramsProvider.copyParams(params);
                }

                wrappers.add(word.setUserParamsAt(
                        copy, userParamsWrapper.getLabel(), i, context.getRegistry()));
            }

            word.setSegment(segment.rebased(wrappers));
        }

        return word;
    }

    /**
     * Merges several words into one and associate all of the strokes that depend of these
     * words to the newly created word.
     * 
     * @param segment Segment
     * @param words Words subject to the merge
     * 
     * @return SNT smart word instance
     */
    public IWord mergeWords(Segment segment, List words) {
        // words must not be empty; the merged word takes the first word's index.
        SmartWord word = new SmartWord(segment, ((SmartWord) words.get(0)).getIndex());

        List items = segment.items();
        int nItems = items.size();
        int nWords = words.size();
        List strokes = new ArrayList();
        String unicode = null;
        List wrappers = null;
        List itemsCopy = new ArrayList(nItems);

        // unicode ends as the raw text shared by all words, or as "alien" once two differ.
        // Strokes are collected from every word.
        for(int i = 0; i < nWords; i++) {
            SmartWord smartWord = (SmartWord) words.get(i);
            strokes.addAll(smartWord.getChildren());

            if (i != 0) {
                if (!unicode.equals(smartWord.getRawText())) {
                    unicode = "alien";
                    continue;
                }
            } else {
                unicode = smartWord.getRawText();
            }
        }

        // Strokes are sorted before pairing, because they pair with the stroke items in order below.
        Collections.sort(strokes);
        int strokeIndex = 0;

        // Stroke items take their stroke from the sorted list by a separate counter, while other
        // items keep their own index i. So items [stroke, char box, stroke] use strokes 0 and 1,
        // and the char box gets params at index 1.
        for (int i = 0; i < nItems; i++) {
            InkItem item = (InkItem) items.get(i);

            // Type 4: stroke item
            if (item.type() == InkItem$Type.Stroke) {
                if (wrappers == null) {
                    wrappers = new ArrayList(nItems);
                }

                // The stroke list is indexed by a separate stroke counter, so the n-th stroke item
                // pairs with the n-th sorted stroke.
                IStroke stroke = (IStroke) strokes.get(strokeIndex++);
                SmartStroke wrapper = context.wrapStroke(item, stroke.getType());

                IUserParams params = null;

                // Stroke params come from the stroke factory's provider, combining the new wrapper
                // with the paired old stroke; other items use this builder's own provider.
                if (context.getParamsProvider() != null) {
                    params = context.getParamsProvider().combineStrokes(wrapper, stroke);
                }

                InkItem clone = wrapper.attachUserParams(params, unicode, context.getRegistry());

                wrappers.add(wrapper);
                itemsCopy.add(clone);
            } else {
                InkItemUserParamsWrapper userParamsWrapper = 
                    (InkItemUserParamsWrapper) item.getUserParams();
                IUserParams params = userParamsWrapper.getUserParams();
                IUserParams copy = null;

                if (paramsProvider != null) {
                    copy = paramsProvider.copyParams(params);
                }

                itemsCopy.add(word.setUserParamsAt(copy, unicode, i, context.getRegistry()));
            }
        }

        // An empty segment keeps its original items, and a segment without stroke items leaves the
        // word with no strokes set.
        if (!itemsCopy.isEmpty()) {
            word.setSegment(segment.rebased(itemsCopy));
        }

        if (wrappers != null) {
            word.setStrokes(wrappers);
        }

        return word;
    }

    /**
     * Shifts the time stamps of a word (and of its associated strokes) by the given offset.
     * 
     * @param word Word to shift
     * @param delta Offset
     * 
     * @return The new word instance
     */
    public SmartWord shiftWord(SmartWord word, long delta) {
        // timeShifted gives the shifted segment; params and strokes are then rebuilt with the
        // input word as the source, as in copyWord.
        Segment segment = word.getSegment();
        segment = segment.timeShifted(delta);

        SmartWord newWord = new SmartWord(segment, word.getIndex());
        List wrappers = buildItemParams(newWord, word);

        newWord.setSegment(getSegment(newWord).rebased(wrappers));
        return newWord;
    }

    /**
     * Casts to SmartWord, so any other IWord implementation throws ClassCastException here, as it
     * does at the casts that open the editing methods.
     */
    private Segment getSegment(IWord word) {
        return ((SmartWord) word).getSegment();
    }

    /**
     * Builds the new ink items for word, taking raw text, provider merges and stroke types from
     * borrower. TYPESET and MIX words get one entry per char box item. RAW and MIX words get one
     * entry per stroke item, paired by order with borrower's children, which must number at least
     * as many as those stroke items.
     */
    private List buildItemParams(SmartWord word, SmartWord borrower) {
        Segment segment = word.getSegment();
        List items = segment.items();
        int nItems = items.size();

        List userParams = new ArrayList(nItems);

        if (word.getWordType() == WordType.TYPESET || word.getWordType() == WordType.MIX) {
            for (int i = 0; i < nItems; ++i) {
                InkItem item = (InkItem) items.get(i);

                // Type 2: typeset item
                if (item.type() == InkItem$Type.CharBox) {
                    IUserParams params = null;

                    if (paramsProvider != null) {
                        params = paramsProvider.mergeParams(word, i, borrower);
                    }

                    userParams.add(word.setUserParamsAt(params, borrower.getRawText(), i, context.getRegistry()));
                }
            }
        }

        if (word.getWordType() == WordType.RAW || word.getWordType() == WordType.MIX) {
            List children = borrower.getChildren();
            int nChildren = children.size();
            List children2 = new ArrayList(nChildren);
            int index = 0;

            for (Iterator it = items.iterator(); it.hasNext();) {
                InkItem item = (InkItem) it.next();

                // Type 4: stroke item
                if (item.type() == InkItem$Type.Stroke) {
                    SmartStroke stroke = context.wrapStroke(item, ((IStroke) children.get(index)).getType());
                    children2.add(stroke);

                    IUserParams params = null;

                    if (context.getParamsProvider() != null) {
                        params = context.getParamsProvider().combineStrokes((IStroke)children2.get(index), (IStroke)children.get(index));
                    }

                    userParams.add(stroke.attachUserParams(params, borrower.getRawText(), context.getRegistry()));
                    index++;
                }
            }

            // The wrapped strokes replace word's strokes only for RAW and MIX words.
            word.setStrokes(children2);
        }

        return userParams;
    }

    /**
     * Re-assign time-stamps to items for the given word.
     * 
     * @param word Word to re-timestamp
     * 
     * @return Re-timestamped word
     */
    public SmartWord retimeWord(SmartWord word) {
        Segment oldSegment = word.getSegment();
        List items = oldSegment.items();
        int nItems = items.size();
        List newItems = new ArrayList(nItems);
        List strokes = new ArrayList(nItems);
        // Items get consecutive stamps from startTime + 1, each one unit long: a start of 100 and
        // three items give 101, 102 and 103.
        long timestamp = word.getStartTime();

        // setTimeStamp and setDuration are called on the items taken from the old segment, and
        // newItems holds those same objects.
        for (int i = 0; i < nItems; ++i, ++timestamp) {
            InkItem item = (InkItem) items.get(i);
            item.setTimeStamp(new VoTimeStamp(timestamp + 1));
            item.setDuration(1);
            newItems.add(item);

            // Type 4: stroke item
            if (item.is(InkItem$Type.Stroke)) {
                // Every stroke item is wrapped as RECOGNITION_STROKE whatever its previous type. A
                // word without stroke items gets no strokes set.
                strokes.add(context.wrapStroke(item, StrokeType.RECOGNITION_STROKE));
            }
        }

        SmartWord copy;
        copy = new SmartWord(oldSegment.rebased(newItems), word.getIndex());

        if (strokes.size() > 0) {
            copy.setStrokes(strokes);
        }

        return copy;
    }

    private IWord ensureSmartWord(IWord word) {
        IWord smartInput;
        // Compares by identity: only a word whose listener is this very registry is used as is.
        if (((SmartWord) word).getUpdateListener() != context.getRegistry()) {
            smartInput = copyWord(word);
        } else {
            smartInput = word;
        }

        return smartInput;
    }
}
