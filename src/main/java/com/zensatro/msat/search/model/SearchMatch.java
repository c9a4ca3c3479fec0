package com.zensatro.msat.search.model;

/**
 * A page to search: its id and its header text.
 */
public class SearchMatch
{
    public final long id;
    public final String text;

    public SearchMatch(long id, String text)
    {
        this.id = id;
        this.text = text;
    }
}
