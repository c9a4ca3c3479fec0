/*
 * Keeps a paragraph's id and timestamp in the version 7 layout and links words to it. writeTo and
 * readFrom both use the order id, unused int, timestamp. appendWord adds a word only once, tags
 * each of its Word params with this paragraph's id, and grows the paragraph's location to cover
 * the word.
 */
package com.zensatro.notesmobile.provider.datastorage.model;

import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.model.IDecoration;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.snt.IWord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Used to ensure backward compatibility with format version 7.
 * 
 */
public class ParagraphUserParamsV7toV8 extends ParagraphUserParams
{
    /**
     * Constructor
     * 
     */
    public ParagraphUserParamsV7toV8(IDecoration decoration)
    {
        super(decoration);
    }


    @Override
	public void writeTo(DataOutputStream dos) throws IOException
    {
        dos.writeInt(id);
        // Writes 0 in the slot that readFrom reads and discards, keeping the layout at 16 bytes: 4
        // + 4 + 8.
        dos.writeInt(0);
        dos.writeLong(timestamp);
    }


    @Override
	public void readFrom(DataInputStream dis) throws IOException
    {
        id = dis.readInt();
        dis.readInt();
        timestamp = dis.readLong();
    }


    @Override
	public void appendWord(IWord range)
    {
        List<IWord> words = getWords();
        // Appending a word that is already present changes nothing: neither its params nor the
        // location.
        if (!words.contains(range))
        {
            List<Word> wordParams = InkWords.getWords(range);
            for (Word params : wordParams)
            {
                params.setParagraphId(id);
            }
            words.add(range);
            // The location grows by the word's midline shift, baseline, left and right edges, so
            // it spans every appended word.
            location.union(range.getMidlineShift(), range.getBaseline(), range.getLeft(), range.getRight());
        }
    }

}
