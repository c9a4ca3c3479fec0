package com.zensatro.notesmobile.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zensatro.resourcemanager.ui.loader.LanguageLoader;

import java.util.List;

/**
 * Loads the installed and the downloadable languages in the background, as the languages screen
 * lists them.
 */
public class LanguageListLoader extends AsyncTaskLoader<List> {

	public LanguageListLoader(final Context context) {
		super(context);
	}

	@Override
	public List loadInBackground() {
		return new LanguageLoader(getContext()).loadAllLanguages();
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
}
