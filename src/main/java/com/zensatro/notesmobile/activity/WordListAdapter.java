package com.zensatro.notesmobile.activity;

import android.content.Context;
import android.database.Cursor;
import android.provider.UserDictionary;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;

/**
 * A cursor adapter that also provides fast-scroll sections from the first character of each word.
 */
class WordListAdapter extends SimpleCursorAdapter implements SectionIndexer {

    private final AlphabetIndexer indexer;

    /**
     * Constructor.
     * @param context The current context.
     * @param layout The resource identifier of a layout file that defines the views for this list item.
     * @param cursor The database cursor.
     * @param from A list of column names representing the data to bind to the UI.
     * @param to The views that should display column in the "from" parameter.  These should all be TextViews.
     */
    public WordListAdapter(final Context context, final int layout, final Cursor cursor, final String[] from, final int[] to) {
        // No automatic requery: UserDictionaryActivity calls requery itself after each change, and
        // the observers registered on the cursor tell the list of it.
        super(context, layout, cursor, from, to, FLAG_REGISTER_CONTENT_OBSERVER);
        final int wordIndex = cursor.getColumnIndexOrThrow(UserDictionary.Words.WORD) ;
        // Each character of this string, including the quotes and the space, is one section. The
        // cursor must be sorted by this column, which the UPPER(word) order provides.
        indexer = new AlphabetIndexer(cursor, wordIndex, "\" ABCDEFGHIJKLMNOPQRSTUVWXYZ\"");
    }

    /* (non-Javadoc)
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public int getPositionForSection(int section) {
        // Section lookups are delegated to the AlphabetIndexer.
        return indexer.getPositionForSection(section);
    }

    /* (non-Javadoc)
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public int getSectionForPosition(int position) {
        return indexer.getSectionForPosition(position);
    }

    /* (non-Javadoc)
     * @see android.widget.SectionIndexer#getSections()
     */
    @Override
    public Object[] getSections() {
        return indexer.getSections();
    }
    
}
