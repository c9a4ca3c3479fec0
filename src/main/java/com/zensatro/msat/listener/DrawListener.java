package com.zensatro.msat.listener;

import com.zensatro.snt.IStroke;

/**
 * Told of each stroke the pen has drawn, once it is on the page.
 */
public interface DrawListener
{
    public void onStrokeDrawn(IStroke stroke);
}
