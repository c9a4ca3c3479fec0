package com.zensatro.msat.resource;

import android.content.Context;
import android.database.Cursor;
import android.provider.UserDictionary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates over the user's own words (the user dictionary), the lexicon entries handed to the
 * recognition engine with a page language.
 */
public class ResourcePathIterator implements Iterator<String>
{
    private final Iterator<String> words;

    public ResourcePathIterator(Context context)
    {
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                    new String[] { UserDictionary.Words.WORD }, null, null, null);
            while (cursor != null && cursor.moveToNext())
            {
                list.add(cursor.getString(0));
            }
        }
        catch (RuntimeException e)
        {
            // No user dictionary on this device: no entries.
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        words = list.iterator();
    }

    @Override
    public boolean hasNext()
    {
        return words.hasNext();
    }

    @Override
    public String next()
    {
        return words.next();
    }
}
