/*
 * Linkify transform filter that turns every matched link into an empty URL, whatever the match or
 * its text.
 */
package com.zensatro.notesmobile.activity;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * Disable URL  linkification
 */
class EmptyUrlFilter implements Linkify.TransformFilter {
    
    final DefinitionViewerActivity activity;
    
    EmptyUrlFilter(final DefinitionViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String transformUrl(final Matcher match, final String url) {
        return "";
    }
}
