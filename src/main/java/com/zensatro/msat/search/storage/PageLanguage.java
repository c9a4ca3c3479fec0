package com.zensatro.msat.search.storage;

/**
 * A page and the language its ink is indexed in.
 */
public class PageLanguage
{
    public final long pageId;
    public final String langId;

    public PageLanguage(long pageId, String langId)
    {
        this.pageId = pageId;
        this.langId = langId;
    }
}
