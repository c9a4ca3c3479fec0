package com.zensatro.notesmobile.controller;

import android.content.Context;

import com.zensatro.msat.controller.document.RecognitionEndListener;
import com.zensatro.msat.controller.document.VisibilityListener;
import com.zensatro.msat.resource.ResourcePathIterator;
import com.zensatro.notesmobile.NotesMobileApp;
import com.zensatro.notesmobile.util.PageSizer;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;
import com.zensatro.snt.IPageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible of handling the recognition engine. Set up recognition parameters and launches
 * the text recognition
 */
public class RecognitionController implements VisibilityListener, RecognitionEndListener {

    /** Context used for initialization */
    private final Context context;

    /** The page manager to use as the core for recognition result processing. */
    private final IPageManager pageManager;

    /** Last applied and pending recognition languages */
    private String lastText, pendingText;

    /**
     * Constructor
     * @param context the context
     */
    public RecognitionController(Context context, IPageManager pageManager) {
        this.context= context;
        this.pageManager= pageManager;
    }

    /** Used to set the expected text recognition languages. */
    public boolean recognizeTextWithDefaults(String language) {
        final LanguageProvider languageProvider = new LanguageProvider(context);
        List languages= languageProvider.getLanguageResources(language, "text");
        return recognizeText(language, (String[]) languages.toArray(new String[languages.size()]));
    }

    /**
     * Returns false only when there is no page manager or no language; a skipped duplicate request
     * still returns true.
     */
    public boolean recognizeText(String language, final String[] languages) {
        if(pageManager == null || language == null)
            return false;

        // A language that is already applied or already pending is not loaded again.
        if(!language.equals(lastText) && !language.equals(pendingText)) {
            pendingText = language;
            // send the recognition event to SNT
            int recognitionDelay = 850;
            // Resource paths are collected again on every load, so changes to them are picked up.
            ResourcePathIterator res= new ResourcePathIterator(context);
            final List textLocations= new ArrayList();
            while (res.hasNext())
                textLocations.add(res.next());
            final String[] boxes =  (String[]) textLocations.toArray(new String[textLocations.size()]);
            final float dpi = PageSizer.getAverageDpi(context);
            // The page is loaded with the requested delay, the screen's average dpi and the shared
            // recognition configuration.
            this.pageManager.loadPage(language, languages, boxes, NotesMobileApp.recognitionConfig, dpi, recognitionDelay);
        }

        return true;
    }

    /**
     * Forward text recognition cancellation to SNT
     */
    public void cancelRecognition() {
        this.pageManager.reset();
    }

    /**
     * Cancels recognition and forgets the applied and pending languages.
     */
    public void release() {
        cancelRecognition();
        lastText = null;
        pendingText = null;
    }

    @Override
    public void onRecognitionEnd() {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // When shown, the pending language becomes the applied one; either way pending is cleared
        // so the same language can be requested again.
        if(isVisible) this.lastText= pendingText;
        pendingText= null;
    }
}
