/*
 * Page model over a given element list with neither factory nor page holder. Both getters return
 * null, so callers must handle null.
 */
package com.zensatro.msat.editing;

import com.zensatro.msat.factory.ModelFactory;

import java.util.List;

public class EmptyPageModel extends BasePageModel
{
    public EmptyPageModel(List elements)
    {
        super(elements);
    }

    @Override
    public ModelFactory getFactory()
    {
        return null;
    }

    @Override
    public AbstractEditor getPageHolder()
    {
        return null;
    }
}
