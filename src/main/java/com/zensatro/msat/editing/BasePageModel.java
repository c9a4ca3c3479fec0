/*
 * ChangeTracker over an element list whose clearCache and release are no-ops; it is abstract, so
 * subclasses supply the factory and page holder.
 */
package com.zensatro.msat.editing;

import java.util.List;

public abstract class BasePageModel extends ChangeTracker
{
    public BasePageModel(List elements)
    {
        super(elements);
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
}
