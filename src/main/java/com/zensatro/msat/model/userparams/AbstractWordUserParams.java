package com.zensatro.msat.model.userparams;

import com.zensatro.appFramework.model.item.FormatVersion;
import com.zensatro.msat.model.FreezeState;
import com.zensatro.msat.model.Word;
import com.zensatro.snt.IWord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An abstract user params base class handling common behavior of {@link Word} entities.
 * <p>
 * Copies another instance, saves / restores its state through {@link WordUserParamsBase}, describes itself as a
 * string and handles binary read and store.
 * <p>
 */
public abstract class AbstractWordUserParams extends AbstractUserParams implements Word {

    /** This integer defines the index position in the paragraph the word belongs to. */
    protected int index;

    /** The paragraph id. */
    protected int paragraphId;

    /** The alinea id. */
    protected int alineaId;

    /** The flag defines if the word has a space before. */
    protected boolean hasSpaceBefore;

    /** Space before. */
    protected float previousSpaceBefore;

    /** This string represents the language value. */
    protected String language;

    protected final FreezeState freezeState = new FreezeState();

    /**
     * Create a word user params instance.
     */
    public AbstractWordUserParams() {
        super();
    }

    /**
     * Create a word user instance base on an other one.
     * 
     * @param other The reference.
     */
    public AbstractWordUserParams(final AbstractWordUserParams other) {
        super(other);
        index = other.index;
        paragraphId = other.paragraphId;
        alineaId = other.alineaId;
        hasSpaceBefore = other.hasSpaceBefore;
        previousSpaceBefore = other.previousSpaceBefore;
        // Strings are immutable, so sharing the reference is enough.
        language = other.language;
        freezeState.setFrozen(other.isFrozen());
    }

    @Override
    public boolean isFrozen() {
        return freezeState.isFrozen();
    }

    @Override
    public FreezeState getFreezeState() {
        return freezeState;
    }

    public WordUserParamsBase getState() {
        // The state object uses differently named fields: paragraphId goes to weight, alineaId to
        // flags, language to label, hasSpaceBefore to enabled, index to level and
        // previousSpaceBefore to scale. applyState must use the same pairing.
        WordUserParamsBase state = new WordUserParamsBase(this);
        state.weight = paragraphId;
        state.flags = alineaId;
        state.label = language;
        state.enabled = hasSpaceBefore;
        state.level = index;
        state.scale = previousSpaceBefore;
        return state;
    }

    public void applyState(WordUserParamsBase state) {
        // Reverses the mapping used by getState; keep the two methods in step.
        paragraphId = state.weight;
        alineaId = state.flags;
        language = state.label;
        hasSpaceBefore = state.enabled;
        index = state.level;
        previousSpaceBefore = state.scale;
    }

    @Override
    public void writeTo(final DataOutputStream output) throws IOException {
        super.writeTo(output);
        // Binary layout after the base header: paragraphId, alineaId, hasSpaceBefore,
        // previousSpaceBefore, then a presence flag and the language. readFrom must read them in
        // the same order.
        output.writeInt(paragraphId);
        // Alineas came with format 9: the version 7 and 8 layouts have no alineaId.
        if (FormatVersion.version >= 9) output.writeInt(alineaId);
        output.writeBoolean(hasSpaceBefore);
        output.writeFloat(previousSpaceBefore);
        // The flag lets a null language be written, since writeUTF cannot take null. writeUTF
        // throws UTFDataFormatException when the encoded string is longer than 65535 bytes.
        output.writeBoolean(language != null);
        if (language != null) {
            output.writeUTF(language);
        }
    }

    @Override
    public void readFrom(DataInputStream input) throws IOException {
        super.readFrom(input);

        paragraphId = input.readInt();
        if (FormatVersion.version >= 9) alineaId = input.readInt();
        hasSpaceBefore = input.readBoolean();
        previousSpaceBefore = input.readFloat();
        // The language is read only when the presence flag written by writeTo is true.
        if (input.readBoolean()) {
            language = input.readUTF();
        } else {
            language = null;
        }
    }

    @Override
    public String toString() {
        final String lineSeparator = "\n";
        StringBuilder strBuilder = new StringBuilder();
        String superDesc = super.toString();
        strBuilder.append(superDesc);
        strBuilder.append("..... mIndexInParagraph: ").append(index).append(lineSeparator);
        strBuilder.append("..... mParagraphId: ").append(paragraphId).append(lineSeparator);
        strBuilder.append("..... mAlineaId: ").append(alineaId).append(lineSeparator);
        strBuilder.append("..... mHasSpaceBefore: ").append(hasSpaceBefore).append(lineSeparator);
        strBuilder.append("..... mPreviousSpaceBefore: ").append(previousSpaceBefore).append(lineSeparator);
        strBuilder.append("..... mLanguage: ").append(language).append(lineSeparator);
        final String desc = strBuilder.toString();
        return desc;
    }

    /**
     * Attach an {@link IWord}.
     * 
     * @param word The word to attach.
     */
    public abstract void attachWord(IWord word);

    /************************
     * Getters and setters
     ************************/
    @Override
    public int getIndexInParagraph() {
        return index;
    }

    @Override
    public void setIndexInParagraph(int indexInParagraph) {
        this.index = indexInParagraph;
    }

    @Override
    public int getParagraphId() {
        return paragraphId;
    }

    @Override
    public void setParagraphId(int paragraphId) {
        this.paragraphId = paragraphId;
    }

    @Override
    public int getAlineaId() {
        return alineaId;
    }

    @Override
    public void setAlineaId(int alineaId) {
        this.alineaId = alineaId;
    }

    @Override
    public boolean hasSpaceBefore() {
        return hasSpaceBefore;
    }

    public void setHasSpaceBefore(boolean hasSpaceBefore) {
        this.hasSpaceBefore = hasSpaceBefore;
    }

    @Override
    public float getPreviousSpaceBefore() {
        return previousSpaceBefore;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

}
