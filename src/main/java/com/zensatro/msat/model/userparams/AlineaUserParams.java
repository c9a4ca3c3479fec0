package com.zensatro.msat.model.userparams;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.IDecoration;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.PunctuationUtils;
import com.zensatro.snt.IWord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class stores user parameters defining an individual alinea entity.
 * <p>
 * It holds an {@link IDecoration}, an id, a timestamp and the id of the paragraph this alinea is part of. A bounding
 * box encapsulates all words of the alinea.
 * <p>
 * It handles binary writing and reading.
 * <p>
 * It can be parcelized.
 * <p>
 * It can be described with {@link #toString()}.
 * <p>
 * It will attach / detach words to parent alinea.
 * <p>
 * It uses {@link WordIndexComparator} to sort words.
 * <p>
 * 
 */
public class AlineaUserParams extends AbstractUserParams implements Alinea {

    /** This instance is required to handle parcelization. */
    public static final Parcelable.Creator<AlineaUserParams> CREATOR = new Parcelable.Creator<AlineaUserParams>() {

        @Override
        public AlineaUserParams createFromParcel(final Parcel source) {
            return new AlineaUserParams(source);
        }

        @Override
        public AlineaUserParams[] newArray(final int size) {
            return new AlineaUserParams[size];
        }
    };

    /**
     * Comparator used to sort the words of an alinea (see {@link #sortWords()}).
     */
    public static final WordIndexComparator WORD_ORDER = new WordIndexComparator();

    /**
     * Word position comparator.
     */
    public static final WordPositionComparator WORD_POSITION = new WordPositionComparator();

    /** paragraph id. */
    protected int paragraphId;

    /** The words of the alinea. */
    protected final List words;

    /**
     * Constructor for a detached alinea.
     * 
     * @param paragraphId The paragraph id.
     * @param decoration The decoration.
     */
    public AlineaUserParams(int paragraphId, IDecoration decoration) {
        this.decoration = decoration;
        this.paragraphId = paragraphId;
        words = new ArrayList();
        location = new RectF();
    }

    /**
     * Constructor for an attached alinea.
     * 
     * @param id The id.
     * @param paragraphId The paragraph id.
     * @param timestamp The timestamp.
     * @param decoration The decoration.
     */
    public AlineaUserParams(int id, int paragraphId, long timestamp, IDecoration decoration) {
        // Delegates so that the word list and location are created; this constructor then adds the
        // id and timestamp.
        this(paragraphId, decoration);
        this.id = id;
        this.paragraphId = paragraphId;
        this.timestamp = timestamp;
    }
    
    /**
     * Copy constructor.
     * 
     * @param other The reference.
     */
    public AlineaUserParams(Alinea other) {
        id = other.getId();
        paragraphId = other.getParagraphId();
        decoration = other.getDecoration();
        timestamp = other.getTimestamp();
        // Makes a new list holding the same IWord instances, so adding or removing words does not
        // affect the source alinea.
        words = new ArrayList(other.getWords());
        location = new RectF(other.getBounds());
    }

    /**
     * Parcel constructor.
     * 
     * @param src the parcel to read from
     */
    protected AlineaUserParams(final Parcel src) {
        // Reads the base fields first, then paragraphId, bounds and words, in the order
        // writeToParcel writes them.
        super(src);
        location = new RectF();
        paragraphId = src.readInt();
        GeometryUtils.readRectF(src, location);
        // Words are restored with IWord's class loader, matching writeList in writeToParcel.
        words = src.readArrayList(IWord.class.getClassLoader());
    }

    /**
     * @return the paragraphId
     */
    @Override
    public int getParagraphId() {
        return paragraphId;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Also selects inner words...
        for (final Object word : words) {
            List<Word> atoms = InkWords.getWords((IWord) word);
            for (Word elt : atoms) {
                elt.setSelected(selected);
            }
        }
    }

    @Override
    public int getKind() {
        return 16;
    }

    @Override
    public void refresh() {
        super.refresh();

        // Also refreshes inner words...
        for (final Object word : words) {
            List<Word> atoms = InkWords.getWords((IWord) word);
            for (Word elt : atoms) {
                elt.refresh();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[Alinea@").append(Integer.toHexString(hashCode()));
        result.append(" #id:").append(id);
        result.append(" #pId:").append(paragraphId);
        result.append(" : '");
        result.append(toWordString());
        result.append("' - ").append(location);
        result.append("]");
        return result.toString();
    }

    @Override
    public boolean equals(Object other) {
        boolean accept = true;
        if (this == other) {
            return true;
        }

        if (other == null || !(other instanceof Alinea)) {
            return false;
        }

        Alinea alinea = (Alinea) other;

        if (alinea.getId() != this.id) {
            accept = false;
        } else if (alinea.getParagraphId() != this.paragraphId) {
            accept = false;
        } else if (alinea.getTimestamp() != this.timestamp) {
            accept = false;
        } else if (alinea.getWords().size() != this.words.size()) {
            accept = false;
        } else if (!GeometryUtils.rectsEqual(this.location, alinea.getBounds())) {
            accept = false;
        } else {
            // Word order does not matter here: equal sizes plus containsAll accept the same words
            // in a different order.
            accept = alinea.getWords().containsAll(this.words);
        }

        return accept;
    }

    @Override
    public int hashCode() {
        // Based on id only, which equals also requires to match, so equal alineas always share a
        // hash code.
        return id;
    }

    @Override
    public void writeTo(final DataOutputStream output) throws IOException {
        super.writeTo(output);
        // Only id, the reserved int, timestamp and paragraphId are stored; words and location are
        // not part of the binary form.
        output.writeLong(timestamp);
        output.writeInt(paragraphId);
    }

    @Override
    public void readFrom(final DataInputStream input) throws IOException {
        super.readFrom(input);
        timestamp = input.readLong();
        paragraphId = input.readInt();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(paragraphId);
        GeometryUtils.writeRectF(dest, location);
        dest.writeList(words);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] toBytes() {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream stream = null;
        byte[] toBytes = null;
        try {
            stream = new DataOutputStream(bytes);
            writeTo(stream);
            toBytes = bytes.toByteArray();
        } catch (final IOException e) {
            // On IOException the error is logged and null is returned.
            Log.e("Paragraph", e.getMessage(), e);
            // Can't happen
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    Log.e("Paragraph", e.getMessage(), e);
                    // Can't happen
                }
            }
        }
        return toBytes;
    }

    @Override
    public void fromBytes(final byte[] bytes) {
        final ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        DataInputStream data = null;
        try {
            data = new DataInputStream(stream);
            // Truncated input ends in an EOFException that is logged; fields read before the
            // failure keep their new values.
            readFrom(data);
        } catch (final IOException e) {
            Log.e("Paragraph", e.getMessage(), e);
            // Can't happen
        } finally {
            if (data != null) {
                try {
                    data.close();
                } catch (final IOException e) {
                    Log.e("Paragraph", e.getMessage(), e);
                    // Can't happen
                }
            }
        }
    }

	@Override
	public List<IWord> getWords() {
		// Returns the live list, so changes made by callers affect this alinea.
		return (List<IWord>)words;
	}

	@Override
	public boolean isEmpty() {
		return words.isEmpty();
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public void addWord(IWord word) {
        // A word already present (by equals) is ignored. New words get this alinea's id and
        // paragraph id stamped on all their atoms before being added.
        if (!words.contains(word)) {
            List<Word> atoms = InkWords.getWords(word);
            for (Word elt : atoms) {
            	elt.setAlineaId(id);
            	elt.setParagraphId(paragraphId);
            }

            words.add(word);
            // union only enlarges location; removing a word needs the full rebuild in
            // updateBounds.
            location.union(word.getLeft(), word.getTop(), word.getRight(), word.getBottom());
        }		
	}

	@Override
	public void insertWord(int i, IWord word) {
        // i must be between 0 and size, otherwise add throws IndexOutOfBoundsException; this is
        // not checked when the word is already present.
        if (!words.contains(word)) {
            List<Word> atoms = InkWords.getWords(word);
            for (Word elt : atoms) {
            	elt.setAlineaId(id);
            	elt.setParagraphId(paragraphId);
            }

            words.add(i, word);
            location.union(word.getLeft(), word.getTop(), word.getRight(), word.getBottom());
        }
	}

	@Override
	public boolean removeWord(IWord word) {
        boolean removed = words.remove(word);
        if (removed) {
            // Rebuilt from the remaining words because a union cannot be undone.
            updateBounds();
        }

        return removed;		
	}

	@Override
	public String getText() {
		final StringBuilder result = new StringBuilder();
        for (final IWord word : (List<IWord>)words) {
            if (result.length() > 0) {
            	// Separator repeated before each following word
            	for (int i = word.getIndex(); i > 0; i--) {
            		result.append(PunctuationUtils.SPACE);
            	}
            }
            result.append(word.getText());
        }
  
        return result.toString();
	}

    private void updateBounds() {
        // Starts from empty so that, with no words left, location stays empty.
        location.setEmpty();
        for (final IWord word : (List<IWord>)words) {
            location.union(word.getBounds());
        }
    }	

	public String toWordString() {
        return InkWords.joinWords(words);
	}

	@Override
	public void sortWords() {
        // Sorts the live list in place.
        Collections.sort(words, WORD_ORDER);		
	}

	@Override
	public float getStartX() {
		// An empty alinea makes get(0) throw IndexOutOfBoundsException.
		IWord word = (IWord)words.get(0);
		return word.getBaseline();
	}

	@Override
	public float getEndX() {
		// On an empty alinea the index is -1, so get throws IndexOutOfBoundsException.
		IWord word = (IWord)words.get(words.size() - 1);
		return word.getBaseline();
	}

	/**
	 * Index in the paragraph of the first word; as getStartX, the alinea must not be empty.
	 */
	@Override
	public int getStartIndex() {
		return InkWords.getWord((IWord)words.get(0)).getIndexInParagraph();
	}

	@Override
	public int getEndIndex() {
		return InkWords.getWord((IWord)words.get(words.size() - 1)).getIndexInParagraph();
	}
}
