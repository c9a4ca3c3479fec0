/*
 * Opens a definition screen for the current text selection. The latest word range arrives through
 * onTextSelectionWordRangeChanged and is stored. When the define item is clicked, the selected
 * words are fetched from the page controller with that range. The first word's language and the
 * joined word texts go into an intent, and DefinitionViewerActivity is started for a result with a
 * slide transition. The range must be delivered before the click.
 */
package com.zensatro.notesmobile.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.DefinitionViewerActivity;
import com.zensatro.notesmobile.controller.selection.DefineItemListener;
import com.zensatro.notesmobile.controller.selection.SelectionUtils;
import com.zensatro.notesmobile.controller.selection.WordRangeChangedListener;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;

import java.util.List;

@SuppressWarnings("javadoc")
public class DefinitionViewer implements DefineItemListener, WordRangeChangedListener {

	/**
	 * Request code passed to startActivityForResult, so the activity's onActivityResult can tell
	 * the definition screen's result apart from others.
	 */
	public final static int DEFINITION_ACTIVITY_RESULT = 1230;

	private final Activity activity;

	private final InkController pageController;

	private WordRange selectedWordRange;

	public DefinitionViewer(Activity activity, Context context, InkController pageController) {
		this.activity = activity;
		this.pageController = pageController;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onDefineItemClicked() {
		
		// Needs at least one selected word, because get(0) throws IndexOutOfBoundsException on an
		// empty list.
		List<IWord> words = SelectionUtils.getSelectedWords(pageController, selectedWordRange);
		Word word = InkWords.getWordWrapper(words.get(0));
		
		// Only the first word's language is sent. It is read from the stroke form or the word
		// form, depending on isDrawingStroke.
		String wordLocale = null;
		if(word.isDrawingStroke())
			wordLocale = word.asStroke().getLanguage();
		else
			wordLocale = word.asWord().getLanguage();
		
		// words are joined with URL-encoded spaces
		String wordLabel = words.get(0).getText();
		// Example: the words "ice" and "cream" give the label "ice%20cream"; a single word is sent
		// unchanged.
		for(int i = 1; i< words.size(); i++) {
			wordLabel += "%20" + words.get(i).getText();
		}
		
		Intent wordSearchIntent = new Intent(activity, DefinitionViewerActivity.class);
		wordSearchIntent.putExtra("extra_define_wordLanguage", wordLocale);
		wordSearchIntent.putExtra("extra_define_wordLabel", wordLabel);
		
		// makeCustomAnimation exists from Jelly Bean on. Older versions get the same slide
		// animations through overridePendingTransition, called right after the activity is
		// started.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			
			ActivityOptions options = ActivityOptions.makeCustomAnimation(activity, R.anim.slide_in_right, R.anim.slide_out_left);
			activity.startActivityForResult(wordSearchIntent, DEFINITION_ACTIVITY_RESULT, options.toBundle());
		
		} else {
			
			activity.startActivityForResult(wordSearchIntent, DEFINITION_ACTIVITY_RESULT);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		
	}

	@Override
	public void onTextSelectionWordRangeChanged(WordRange wordRange) {
		selectedWordRange = wordRange;
	}
}
