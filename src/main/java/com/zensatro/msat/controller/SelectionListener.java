/*
 * Receives start and end signals for ink handling, plus WordRange results.
 */
package com.zensatro.msat.controller;

import com.zensatro.snt.WordRange;

public interface SelectionListener
{
    public void onInkStart();
    public void onInkResult(WordRange wordRange);
    public void onInkEnd();
}
