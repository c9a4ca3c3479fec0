package com.zensatro.notesmobile.controller;

public interface LanguageListener {

    /** Called each time to notify a change of language. */
    void onLanguageChanged(String language);

}
