package com.zensatro.msat.search.storage;

import com.zensatro.msat.search.model.SearchMatch;

/**
 * A page and the language its ink is indexed in: the page a search goes through (id, text).
 */
public class PageLanguage extends SearchMatch
{
    public PageLanguage(long pageId, String langId)
    {
        super(pageId, langId);
    }
}
