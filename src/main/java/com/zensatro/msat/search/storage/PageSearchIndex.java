package com.zensatro.msat.search.storage;

/**
 * The search index of a page's ink in one language.
 */
public class PageSearchIndex extends PageLanguage
{
    public final byte[] data;

    public PageSearchIndex(long pageId, String langId, byte[] data)
    {
        super(pageId, langId);
        this.data = data;
    }
}
