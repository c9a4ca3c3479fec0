/*
 * Contract for a page's content: items are added or removed, strokes, paragraphs and media are
 * read, and caches are cleared or resources released.
 */
package com.zensatro.msat.editing;

import com.zensatro.msat.factory.ModelFactory;

import java.util.List;

public interface PageModel
{
    public void remove(Object item);

    public void removeAll(Iterable items);

    public void add(Object item);

    public List getStrokes();

    public List getParagraphs();

    public List getMedia();

    public ModelFactory getFactory();

    public AbstractEditor getPageHolder();

    public void clearCache();

    public void release();
}
