package com.zensatro.msat.controller;

/**
 * Receives the new recognition language whenever it changes.
 */
public interface TextListener
{
    public void onLanguageChanged(String language);
}
