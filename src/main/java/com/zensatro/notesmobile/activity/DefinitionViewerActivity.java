/*
 * Shows a word's Wiktionary page in a WebView, built from the word and language passed in the
 * launching intent. The page is loaded again on every onResume with the progress bar shown, and
 * showErrorMessage and showNotFoundMessage replace it with a short styled message. The action bar
 * carries only a custom Done button, which returns RESULT_OK and closes the screen with a custom
 * animation. A source line under the page turns its "Wiktionary" and "CC-by-SA 3.0" mentions into
 * links.
 */
package com.zensatro.notesmobile.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;

import java.util.regex.Pattern;

/**
 * This activity displays the WIKTIONARY definition of the word
 */
public class DefinitionViewerActivity extends Activity implements View.OnClickListener {
	private String	wordLanguage;
	private String 	wordLabel;
	private WebView webView;
	/**
	 * Package-visible, unlike the other views; this class only ever makes it visible.
	 */
	ProgressBar progressBar;
	private TextView sourceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_definition_viewer);
		setupActionBar();
		webView = (WebView) findViewById(R.id.definition_webview);
		progressBar = (ProgressBar) findViewById(R.id.definition_webview_progress_bar);
		sourceText = (TextView) findViewById(R.id.definition_source_text);
		// Both extras must be present, because loadWiktionaryPage dereferences the language on
		// every resume.
		wordLanguage = getIntent().getStringExtra("extra_define_wordLanguage");
		wordLabel = getIntent().getStringExtra("extra_define_wordLabel");
		webView.setWebViewClient(new DefinitionWebViewClient(this));
		EmptyUrlFilter linkFilter = new EmptyUrlFilter(this);
		Pattern wiktionaryPattern = Pattern.compile("Wiktionary");
		Pattern cc_by_saPattern = Pattern.compile("CC-by-SA 3.0");
		// Linkify builds each URL from this base plus whatever the transform filter returns for
		// the matched text; with a null match filter every match becomes a link.
		Linkify.addLinks(sourceText, wiktionaryPattern, "http://www.wiktionary.org/", null, linkFilter);
		Linkify.addLinks(sourceText, cc_by_saPattern,
				"http://creativecommons.org/licenses/by-sa/3.0/legalcode", null, linkFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(FlurryReporter.isFlurryEnabled(this)){
			FlurryAgent.onStartSession(this, FlurryReporter.getApiKey(this));
		}
	}
	
	@Override
	protected void onStop() {
        super.onStop();
        if(FlurryReporter.isFlurryEnabled(this)){
        	FlurryAgent.onEndSession(this);
        } 
	}
	
	@Override
	public void onClick(View view) {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Applied on every finish, so the Done button and any other way of closing use the same
		// transition.
		overridePendingTransition(R.anim.scaledown_fade_in, R.anim.fade_out_scaledown);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate fetches the page again each time the activity
		// returns to the foreground.
		loadWiktionaryPage();
	}

    private void setupActionBar() {

        final LayoutInflater inflater = (LayoutInflater) getActionBar().getThemedContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customView = inflater.inflate(R.layout.view_actionbar_done, null);

        customView.findViewById(R.id.action_done).setOnClickListener(this);

		final ActionBar actionBar = getActionBar();
        // The mask covers custom, title and home, but only custom is in the value, so the title
        // and home icon are switched off and the custom view on.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT));

    }
 	
	private void loadWiktionaryPage() {
		progressBar.setVisibility(View.VISIBLE);
		String language = wordLanguage;
		if(language.contains("_")){
			// Only the part before the first underscore is used as the subdomain: "fr_FR" becomes
			// "fr", giving the host fr.wiktionary.org.
			language = wordLanguage.substring(0, wordLanguage.indexOf("_"));
		}
		// "%" is kept: the label arrives with its words already joined by "%20".
		webView.loadUrl("http://" + language + ".wiktionary.org/wiki/" + Uri.encode(wordLabel, "%"));
	}

	/**
	 * Replaces the WebView's content with an italic error line placed after the shared page
	 * header.
	 */
	final void showErrorMessage() {
		final StringBuilder message = newPageHeader().append("<i>").append(getString(R.string.definition_page_error))
				.append("</i>");
		webView.loadDataWithBaseURL(null, message.toString(), "text/html", "utf-8", null);
	}

	final void showNotFoundMessage() {
		final StringBuilder message = newPageHeader().append("<i>")
				.append(getString(R.string.definition_page_not_found)).append("</i>");
		webView.loadDataWithBaseURL(null, message.toString(), "text/html", "utf-8", null);
	}

	private StringBuilder newPageHeader() {
		// Returns an opening body tag with fixed font, padding and colors, which is left open;
		// callers append their message after it.
		return new StringBuilder().append("<body style=\"font-family:Times New Roman; padding:8;\" ")
				.append("bgcolor=\"#FFFFFF\" TEXT=\"#573920\" LINK=\"#573920\" VLINK=\"#573920\">\n");
	}

}
