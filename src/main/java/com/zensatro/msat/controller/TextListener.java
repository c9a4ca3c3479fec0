package com.zensatro.msat.controller;

/**
 * Receives the new text as a string whenever it changes.
 */
public interface TextListener
{
    public void onTextChanged(String text);
}
