package com.zensatro.msat.listener;

import com.zensatro.msat.model.Ink;

/**
 * Told of each eraser ink, once what it erased is off the page.
 */
public interface EraseListener
{
    public void onInkErased(Ink ink);
}
