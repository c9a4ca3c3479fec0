/*
 * Paragraph-based page model that holds its paragraphs and strokes through ParagraphController and
 * forwards font and language changes to its ModelFactory. It has no page holder, so getPageHolder
 * returns null. Its cache and release hooks do nothing.
 */
package com.zensatro.msat.editing;

import android.graphics.Typeface;

import com.zensatro.msat.controller.document.ParagraphController;
import com.zensatro.msat.factory.ModelFactory;
import com.zensatro.snt.WordFactory;

import java.util.List;

public class FontPageModel extends ParagraphController
{
    private final ModelFactory factory;
    private final WordFactory wordFactory;

    public FontPageModel(List paragraphs, List strokes, ModelFactory factory, WordFactory wordFactory)
    {
        super(paragraphs, strokes);
        this.factory = factory;
        this.wordFactory = wordFactory;
    }

    @Override
    public ModelFactory getFactory()
    {
        return factory;
    }

    @Override
    public AbstractEditor getPageHolder()
    {
        return null;
    }

    @Override
    public WordFactory getWordFactory()
    {
        return wordFactory;
    }

    @Override
    public void clearCache()
    {
        // Do nothing
    }

    @Override
    public void release()
    {
        // Do nothing
    }

    @Override
    public void setLanguage(String language)
    {
        // The language is stored on the factory, so any other model built with this same factory
        // instance sees the change too.
        factory.setLanguage(language);
    }

    @Override
    public void setFont(String name, Typeface font, float size)
    {
        factory.setFont(name, font, size);
    }
}
