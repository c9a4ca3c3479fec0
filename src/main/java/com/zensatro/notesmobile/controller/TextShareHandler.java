/*
 * Share target for text: its options view is a language spinner filled from a language list loaded
 * once at construction, and shareTo opens the page screen for the chosen notebook with the text
 * and the selected language key.
 */
package com.zensatro.notesmobile.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Spinner;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.util.LanguageUtils;
import com.zensatro.notesmobile.widget.adapter.LanguageSpinnerAdapter;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;

import java.util.ArrayList;
import java.util.List;

class TextShareHandler implements ShareTarget {

    private final Context context;

    private List languages;

    private Spinner languageSpinner;

    public TextShareHandler(final Context context) {
        this.context = context;
        this.languages = new ArrayList();
        loadLanguages();
    }

    private void loadLanguages() {
        languages = new LanguageProvider(context).getLanguages();
        LanguageUtils.fillTranslations(languages);
    }

    @Override
    public int getTitleResId() {
        return R.string.share_dialog_title_text;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.share_language_options;
    }

    @Override
    public void prepareView(final View parent, final Intent intent) {
        // The options layout's root must itself be the Spinner; it is kept so shareTo can read the
        // choice, so prepareView must run before shareTo.
        languageSpinner = (Spinner) parent;

        LanguageSpinnerAdapter adapter = new LanguageSpinnerAdapter(context, languages,
                R.string.tv_sharing_conversion_language);
        languageSpinner.setAdapter(adapter);
    }

    @Override
    public void shareTo(final NotebookHeader notebook, final Intent intent) {
        Resources res = context.getResources();
        // Read at confirm time, so it is whatever language the user left selected.
        Language language = (Language) languageSpinner.getSelectedItem();
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);

        Intent pageIntent = new Intent(context, PageActivity.class);
        pageIntent.putExtra(res.getString(R.string.notebook), notebook);
        // Go to the last page of the shared notebook by default.
        pageIntent.putExtra(res.getString(R.string.page_number),
                notebook.getPageCount() - 1);
        // Text and language use literal extra keys, unlike the resource-string keys above; the
        // page index is count minus 1, so a notebook with no pages gives -1.
        pageIntent.putExtra("sharedText", text);
        pageIntent.putExtra("sharedTextLanguageCode",
                language.getKey());
        context.startActivity(pageIntent);

    }

}
