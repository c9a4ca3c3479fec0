/*
 * Holds a paragraph as an ordered list of alineas, each owning its words, plus a separate list of
 * alinea ids and a bounding rectangle in location. Every word-level query (text, content, first
 * and last word, baselines, emptiness) flattens the alineas through getWords, in alinea order and
 * then word order. Word edits either grow location by a union or rebuild it through updateBounds
 * after a removal. The byte form written by writeTo and read by readFrom carries only the
 * superclass fields, the timestamp and, from format 9, the alinea ids. The Parcel form carries
 * location, the ids and the full alineas.
 */
package com.zensatro.msat.model.userparams;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zensatro.appFramework.model.item.FormatVersion;
import com.zensatro.msat.text.AlineaOrderComparator;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.msat.text.PunctuationUtils;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.IDecoration;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.Word;
import com.zensatro.snt.IWord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ParagraphUserParams extends AbstractUserParams implements Paragraph
{
    /**
     * Builds instances through the protected Parcel constructor, which must read fields in the
     * same order writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public ParagraphUserParams fromParcel(Parcel data_)
        {
            return new ParagraphUserParams(data_);
        }

        @Override
        public Object createFromParcel(Parcel source_) {
            return fromParcel(source_);
        }        

        public ParagraphUserParams[] newParamsArray(int i)
        {
            return new ParagraphUserParams[i];
        }

        @Override
        public Object[] newArray(int size) {
            return newParamsArray(size);
        }
        
    };

    public static final ParagraphPositionComparator defaultOrder = new ParagraphPositionComparator();
    /**
     * Shared by sortAlineas to order the alineas after their words are sorted.
     */
    public static final AlineaOrderComparator alineaComparator = new AlineaOrderComparator();

    /**
     * The only storage of words. alineaIds is kept alongside it by the add and remove methods, but
     * readFrom replaces only the id list and leaves this list untouched.
     */
    protected final List alineas;
    protected List alineaIds;

    /**
     * Starts with no alineas, and appendWord and insertWord index into the list, so at least one
     * alinea must be added before either is called.
     */
    public ParagraphUserParams(IDecoration decoration)
    {
        this.decoration = decoration;
        this.alineas = new ArrayList();
        this.alineaIds = new ArrayList();
        this.location = new RectF();
    }

    /**
     * Starts the paragraph with a single alinea carrying alineaId, owned by this paragraph's id,
     * with the same timestamp and decoration.
     */
    public ParagraphUserParams(int id, int alineaId, long timestamp, IDecoration decoration)
    {
        this(decoration);
        this.id = id;
        this.timestamp = timestamp;
        this.alineas.add(new AlineaUserParams(alineaId, this.id, timestamp, decoration));
        if (!this.alineaIds.contains(alineaId)) {
            this.alineaIds.add(alineaId);
        }
    }

    /**
     * Each alinea is copied into a new AlineaUserParams, and the id list and bounds go into new
     * objects, so later changes to the source's lists or rectangle do not reach this copy.
     */
    public ParagraphUserParams(Paragraph paragraph)
    {
        this.id = paragraph.getId();
        this.decoration = paragraph.getDecoration();
        this.timestamp = paragraph.getTimestamp();
        this.alineas = new ArrayList(paragraph.getAlineas().size());
        for (Iterator iterator = paragraph.getAlineas().iterator(); iterator.hasNext();)
        {
            Alinea alinea = (Alinea)iterator.next();
            this.alineas.add(new AlineaUserParams(alinea));
        }

        this.alineaIds = new ArrayList(paragraph.getAlineaIds());
        this.location = new RectF(paragraph.getBounds());
    }

    /**
     * Reads the superclass fields, then the rectangle, then the ids, then the alineas, which is
     * exactly the order writeToParcel uses.
     */
    @SuppressWarnings("unchecked")
	protected ParagraphUserParams(Parcel source)
    {
        super(source);
        this.location = new RectF();
        GeometryUtils.readRectF(source, this.location);
        this.alineaIds = new ArrayList(source.readArrayList(Integer.class.getClassLoader()));
        this.alineas = new ArrayList(source.readArrayList(Alinea.class.getClassLoader()));
    }

    @Override
	public List getAlineas()
    {
        return this.alineas;
    }

    @Override
	public List getAlineaIds()
    {
        return this.alineaIds;
    }

    /**
     * Scans the alineas in order and stops at the first one whose words contain the word. Returns
     * null when no alinea holds it or the list is empty.
     */
    @Override
	public Alinea findAlinea(IWord word)
    {
        boolean found = false;
        Alinea alinea = null;
        int i = 0;
        do
        {
            Alinea currentAlinea = null;
            if (found || i >= this.alineas.size())
                 return alinea;
            currentAlinea = (Alinea)this.alineas.get(i);
            found = currentAlinea.getWords().contains(word);
            if (found) {
                alinea = currentAlinea;
            }
            i++;
        }
        while (true);
    }

    /**
     * Returns the first alinea whose id matches, or null when none does.
     */
    @Override
	public Alinea getAlineaById(int alineaId)
    {
        Alinea result = null;
        Iterator iterator = this.alineas.iterator();
        Alinea alinea;
        do
        {
            if (!iterator.hasNext())
                return null;
            alinea = (Alinea)iterator.next();
        }
        while (alinea.getId() != alineaId);
        result = alinea;
        return result;
}    
    
    @Override
	public boolean isParagraph()
    {
        return true;
    }

    @Override
	public Paragraph asParagraph()
    {
        return this;
    }

    /**
     * After the superclass flag is set, each word of each alinea is expanded through
     * InkWords.getWords, and every resulting Word receives the same selection.
     */
    @Override
	public void setSelected(boolean selected)
    {
        super.setSelected(selected);
        for (Iterator paragraphIterator = this.alineas.iterator(); paragraphIterator.hasNext();)
        {
            Alinea alinea = (Alinea)paragraphIterator.next();
            for (Iterator wordIterator = alinea.getWords().iterator(); wordIterator.hasNext();)
            {
                IWord word = (IWord)wordIterator.next();
                for (Iterator iterator2 = InkWords.getWords(word).iterator(); iterator2.hasNext();)
                {
                    Word subWord = (Word)iterator2.next();
                    subWord.setSelected(selected);
                }
            }
        }
    }

    @Override
	public int getKind()
    {
        return 32;
    }

    /**
     * Walks the alineas, their words and the expanded sub-words in the same way as setSelected,
     * refreshing each sub-word after the superclass refresh.
     */
    @Override
	public void refresh()
    {
        super.refresh();
        for (Iterator paragraphIterator = this.alineas.iterator(); paragraphIterator.hasNext();)
        {
            Alinea alinea = (Alinea)paragraphIterator.next();
            for (Iterator wordIterator = alinea.getWords().iterator(); wordIterator.hasNext();)
            {
                IWord word = (IWord)wordIterator.next();
                for (Iterator iterator2 = InkWords.getWords(word).iterator(); iterator2.hasNext();)
                {
                    Word subWord = (Word)iterator2.next();
                    subWord.refresh();
                }

            }

        }

    }

    @Override
	public String toString()
    {
        StringBuilder sB = new StringBuilder();
        sB.append("[Paragraph@").append(Integer.toHexString(hashCode()));
        sB.append(" #").append(this.id);
        sB.append(" : \'").append(getContent()).append('\'');
        sB.append(" - ").append(this.location);
        sB.append("]");
        return sB.toString();
    }

    /**
     * Only reads what writeTo writes, in the same order, and both sides test the global
     * FormatVersion.version, so they must run under the same format value.
     */
    @Override
	public void readFrom(DataInputStream stream) throws IOException
    {
        super.readFrom(stream);
        this.timestamp = stream.readLong();
        // The version 7 and 8 layouts end here: alineas came with format 9.
        if (FormatVersion.version < 9) return;
        // Replaces the id list. For example, a count of 2 followed by 4 and 7 gives [4, 7]. The
        // alineas and their words are not part of this byte form.
        this.alineaIds = new ArrayList();
        int size = stream.readInt();
        for (int i = 0; i < size; i++) {
            this.alineaIds.add(stream.readInt());
        }
        
    }

    @Override
	public void writeTo(DataOutputStream stream) throws IOException
    {
        super.writeTo(stream);
        stream.writeLong(this.timestamp);
        // The version 7 and 8 layouts end here: alineas came with format 9.
        if (FormatVersion.version < 9) return;
        // Writes the id count first, then one int per id, which is the layout readFrom expects.
        stream.writeInt(this.alineaIds.size());
        for (Iterator iterator = this.alineaIds.iterator(); iterator.hasNext();)
        {
            Integer integer = (Integer)iterator.next();
            stream.writeInt(integer.intValue());
        }
    }

    /**
     * The order here (superclass, rectangle, ids, alineas) must match the Parcel constructor.
     */
    @Override
	public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        GeometryUtils.writeRectF(dest, this.location);
        dest.writeList(this.alineaIds);
        dest.writeList(this.alineas);
    }
    
    @Override
	public int describeContents()
    {
        return 0;
    }

    /**
     * Builds a new list on each call, so changing the result does not change the alineas.
     */
    @Override
	public List getWords()
    {
        List words = new ArrayList();
        for (Iterator iterator = this.alineas.iterator(); iterator.hasNext();)
        {
            Alinea alinea = (Alinea)iterator.next();
            words.addAll(alinea.getWords());
        }

        return words;
    }

    /**
     * True when no alinea has words, including when there are no alineas at all.
     */
    @Override
	public boolean isEmpty()
    {
        List words = new ArrayList();
        for (Iterator iterator = this.alineas.iterator(); iterator.hasNext();)
        {
            Alinea alinea = (Alinea)iterator.next();
            words.addAll(alinea.getWords());
        }
        return words.isEmpty();
    }

    /**
     * Uses the id alone, which agrees with equals because equals requires equal ids.
     */
    @Override
	public int hashCode()
    {
        return this.id;
    }

    /**
     * Two paragraphs are equal when id, timestamp, word count and bounds match and every word here
     * appears among the other's words. Word order and the split into alineas are not compared.
     */
    @Override
	public boolean equals(Object other)
    {
        boolean result = true;
        if (this == other)
            return true;
        if (other == null || !(other instanceof Paragraph))
        {
            result = false;
        } else
        {
            Paragraph paragraph = (Paragraph)other;
            List words = new ArrayList();
            for (Iterator iterator = this.alineas.iterator(); iterator.hasNext();)
            {
                Alinea alinea = (Alinea)iterator.next();
                words.addAll(alinea.getWords());
            }

            result = paragraph.getId() == this.id && paragraph.getTimestamp() == this.timestamp && paragraph.getWords().size() == words.size() && GeometryUtils.rectsEqual(this.location, paragraph.getBounds()) && paragraph.getWords().containsAll(words);
        }
        return result;
    }

    /**
     * Returns null if writeTo throws, after logging the error, so callers must handle a null
     * result.
     */
    @Override
	public byte[] toBytes()
    {
        byte[] bytes = null;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream out = null;
        try
        {
            out = new DataOutputStream(byteStream);
            writeTo(out);
            bytes = byteStream.toByteArray();
        } catch (IOException e)
        {
            Log.e("Paragraph", e.getMessage(), e);
        } finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                } catch (IOException e)
                {
                    Log.e("Paragraph", e.getMessage(), e);
                }
            }
        }
        return bytes;
    }

    /**
     * Read errors are logged and not rethrown, so a truncated array leaves the fields read so far
     * already replaced.
     */
    @Override
	public void fromBytes(byte[] data)
    {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = null;
        try
        {
            in = new DataInputStream(byteStream);
            readFrom(in);
        } catch (IOException e)
        {
            Log.e("Paragraph", e.getMessage(), e);
        } finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                    Log.e("Paragraph", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Ignores words already in the paragraph. Otherwise it grows location by the word's rectangle
     * and adds the word to the last alinea.
     */
    @Deprecated
    @Override
	public void appendWord(IWord word)
    {
        if (!getWords().contains(word))
        {
            this.location.union(word.getLeft(), word.getTop(), word.getRight(), word.getBottom());
            Alinea lastAlinea = (Alinea)this.alineas.get(this.alineas.size() - 1);
            lastAlinea.addWord(word);
        }
    }

    /**
     * A null target falls back to appendWord. An alinea not yet in this paragraph is appended to
     * the list and its id recorded before the word is added to it.
     */
    @Override
	public void addWordTo(IWord word, Alinea targetAlinea)
    {
        if (targetAlinea == null)
        {
            appendWord(word);
        } else {
            if (!getWords().contains(word))
            {
                this.location.union(word.getLeft(), word.getTop(), word.getRight(), word.getBottom());
                if (!this.alineas.contains(targetAlinea)) {
                    this.alineas.add(targetAlinea);
                    if (!this.alineaIds.contains(targetAlinea.getId())) {
                        this.alineaIds.add(targetAlinea.getId());
                    }
                }
                targetAlinea.addWord(word);
            }
        }
    }

    /**
     * position counts words across the whole paragraph. With alineas of 3 words (id 1) and 2 words
     * (id 2), inserting at 4 into id 2 subtracts 3 and inserts at 1 in the second alinea.
     */
    @Override
	public void insertWord(int position, IWord word, int targetAlineaId)
    {        
        if (!getWords().contains(word))
        {
            this.location.union(word.getLeft(), word.getTop(), word.getRight(), word.getBottom());
            // falls back to the first alinea when no alinea has the requested id
            Alinea target = (Alinea)this.alineas.get(0);
            Iterator iterator = this.alineas.iterator();
            int cumulatedWords = 0;
            Alinea alinea;
            do
            {
                if (!iterator.hasNext())
                {
                    // No alinea matched, so the offset is reset and the first alinea receives the
                    // unadjusted position.
                    cumulatedWords = 0;
                    break;
                }
                alinea = (Alinea)iterator.next();
                if (targetAlineaId == alinea.getId())
                {
                    target = alinea;
                    break;
                }
                cumulatedWords += alinea.getWords().size();
            } while (true);
            target.insertWord(position - cumulatedWords, word);
        }
    }
    
    @Override
	public boolean removeWord(IWord word)
    {
        boolean removed = false;
        Alinea alinea;
        // Each alinea that contains the word has it removed, and removed keeps the result of the
        // last alinea that held it.
        for (Iterator iterator = this.alineas.iterator(); iterator.hasNext(); removed = alinea.getWords().contains(word) ? alinea.removeWord(word) : removed)
        {
            alinea = (Alinea)iterator.next();
        }

        if (removed)
        {
            updateBounds();
        }
        return removed;
    }

    /**
     * removed is overwritten by each attempted removal, so it reports the last attempt. Bounds are
     * rebuilt only when that value is true.
     */
    @Override
	public boolean removeWords(List words)
    {        
        boolean removed = false;
        for (Iterator wordIterator = words.iterator(); wordIterator.hasNext();)
        {
            IWord word = (IWord)wordIterator.next();
            for (Iterator alineaIterator = this.alineas.iterator(); alineaIterator.hasNext();)
            {
                Alinea alinea = (Alinea)alineaIterator.next();
                if (alinea.getWords().contains(word))
                {
                    removed = alinea.removeWord(word);
                }
            }

        }

        if (removed)
        {
            updateBounds();
        }
        return removed;
    }

    @Override
	public void removeEmptyAlineas()
    {
        // Iterates a copy so that removing from alineas does not disturb the iteration.
        List toBeRemoved = new ArrayList(this.alineas);
        Alinea alinea;
        for (Iterator iterator = toBeRemoved.iterator(); iterator.hasNext();)
        {
            alinea = (Alinea)iterator.next();
            if (alinea.isEmpty())
            {
                this.alineas.remove(alinea);
                // Integer.valueOf forces List.remove(Object), which removes the id by value rather
                // than by index.
                this.alineaIds.remove(Integer.valueOf(alinea.getId()));
            }
        }

    }

    /**
     * Before every word after the first non-empty output, appends as many spaces as the word's
     * getIndex. For example, an index of 2 gives "a  b". The first word's index is ignored.
     */
    @Override
	public String getText()
    {
        StringBuilder sB = new StringBuilder();
        for (Iterator iterator = getWords().iterator(); iterator.hasNext();)
        {
            IWord word = (IWord)iterator.next();
            if (sB.length() > 0)
            {
                for (int i = word.getIndex(); i-- > 0;)
                {
                    sB.append(PunctuationUtils.SPACE);
                }
            }
            sB.append(word.getText());
        }

        return sB.toString();
    }

    @Override
	public void updateBounds()
    {
        // Rebuilt from scratch, so after the last word is removed the rectangle stays empty.
        this.location.setEmpty();
        for (Iterator iterator = getWords().iterator(); iterator.hasNext();)
        {
            IWord word = (IWord)iterator.next();
            this.location.union(word.getBounds());
        }
    }

    @Override
	public String getContent()
    {
        return InkWords.joinWords(getWords());
    }

    /**
     * Baseline of the first flattened word, or 0 when there are no words.
     */
    @Override
	public float getStartValue()
    {
        List words = getWords();
        return words.isEmpty() ? 0.0F : ((IWord)words.get(0)).getBaseline();
    }

    @Override
	public float getEndValue()
    {
        List words = getWords();
        return words.isEmpty() ? 0.0F : ((IWord)words.get(words.size() - 1)).getBaseline();
    }

    /**
     * Empty alineas are dropped first so that they take no part in the ordering. The words inside
     * each alinea are then sorted before the alineas themselves are sorted with alineaComparator.
     */
    @Override
	public void sortAlineas()
    {
        removeEmptyAlineas();
        if (!this.alineas.isEmpty())
        {
            for (Iterator alineaIterator = this.alineas.iterator(); alineaIterator.hasNext();)
            {
                Alinea alinea = (Alinea)alineaIterator.next();
                alinea.sortWords();
            }
            Collections.sort(this.alineas, alineaComparator);
        }
    }

    @Override
	public IWord getFirstWord()
    {
        List words = getWords();
        return words.isEmpty() ? null : (IWord)words.get(0);
    }

    @Override
	public IWord getLastWord()
    {
        List words = getWords();
        return words.isEmpty() ? null : (IWord)words.get(words.size() - 1);
    }

    /**
     * True as soon as any word is typeset according to InkWords.isTypeset, and false for an empty
     * paragraph.
     */
    @Override
	public boolean hasMarkedWord()
    {
        List words = getWords();
        IWord word = null;
        if (!words.isEmpty())
        {
            for (Iterator iterator = words.iterator(); iterator.hasNext();)
            {
                IWord w = (IWord)iterator.next();
                if (InkWords.isTypeset(w))
                {
                    word = w;
                    break;
                }
            }
        }
        return word != null;
    }

    /**
     * Compares only the first and last baselines, so words between them are not checked. An empty
     * paragraph counts as uniform.
     */
    @Override
	public boolean isUniform()
    {
        List<?> words = getWords();
        return (words.isEmpty() ? true : this.getStartValue() == this.getEndValue());
    }

    @Override
	public float getWidth()
    {
        return this.location.width();
    }

    /**
     * Typeset text flows as text: it is justified to the left edge, snaps to the grid and may take
     * the page's whole width. Ink keeps its place and width.
     */
    @Override
	public boolean isJustified()
    {
        return hasMarkedWord();
    }

    @Override
	public boolean snapsLeft()
    {
        return hasMarkedWord();
    }

    @Override
	public boolean isFullWidth()
    {
        return hasMarkedWord();
    }

    /**
     * A page model holds one page, so its paragraphs are on page 0, the index a grid page has.
     */
    @Override
	public int getPageIndex()
    {
        return 0;
    }

}
