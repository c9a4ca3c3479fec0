package com.zensatro.msat.controller;

/**
 * Told of a pen session: its start, and each change and commit of the pen state, with whether
 * the pen flag is concerned.
 */
public interface PenEventListener
{
    void onStart();

    void onStateChanged(boolean flag);

    void onStateCommitted(boolean flag);
}
