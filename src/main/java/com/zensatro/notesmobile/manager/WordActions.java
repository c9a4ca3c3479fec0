package com.zensatro.notesmobile.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.editing.AbstractEditor;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.Typeset;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.popup.DropdownPopup;
import com.zensatro.notesmobile.popup.ItemSelectionListener;
import com.zensatro.notesmobile.popup.PopupItem;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays actions that can be performed on a given word, such as correcting it or searching it on the web.
 */
public class WordActions implements TransformListener, ItemSelectionListener {
    /**
     * The application context.
     */
    private final Context context;

    /**
     * The popup view.
     */
    private final DropdownPopup selectionPopup;

    /**
     * The parent view of the popup view.<br>
     * It is used to get the offset of the parent view.
     */
    private final View view;

    /**
     * The word which was tapped and on which actions can be performed.
     */
    private IWord word;

    /**
     * Current page-to-screen transform.
     */
    private PageTransform pageTransform;

    /**
     * Recognizer.
     */
    private final InkController recognizer;

    /**
     * Receives the edits made on the page.
     */
    private EditRecorder pageEditor;

    /**
     * WordActions' constructor.
     *
     * @param context             The application context.
     * @param view                The parent view.
     * @param recognizer          The recognizer used.
     */
    public WordActions(Context context, View view, InkController recognizer, EditRecorder pageEditor) {
        this.context = context;
        this.view = view;
        this.recognizer = recognizer;
        this.pageEditor = pageEditor;
        this.selectionPopup = new DropdownPopup(context, view, this);
    }

    /**
     * The word change listener.
     */
    private WordChangeListener listener;

    /**
     * Set a listener for word changes.
     *
     * @param listener The listener.
     */
    public void setListener(WordChangeListener listener) {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}<br> Replaces the word with one whose selected candidate is the chosen label.
     */
    @Override
    public void onTextItemSelected(String text, int labelIndex) {
        AbstractEditor editor = recognizer.getEditor();
        ParagraphPageModel model = editor.getController();
        Paragraph p = model.getParagraph(word);
        // A word that belongs to no paragraph is left unchanged.
        if (p == null)
            return;
        final IWord oldWord = word;
        WordFactory wf = model.getWordFactory();

        final IWord newWord = wf.selectCandidate(oldWord, labelIndex);
        // The index is looked up while the old word is still in the paragraph.
        model.replaceWordAt(oldWord, newWord, p, ParagraphUtils.indexOfWord(p, oldWord));
        // The recorder is told about the paragraph and the model before commit.
        pageEditor.onParagraphChanged(p);
        pageEditor.onModelChanged(model);
        editor.commit();
        // Later selections in the same popup act on the new word.
        word = newWord;

        if (listener != null) {
            listener.onWordReplaced(oldWord, newWord);
        }
    }

    /**
     * Icons actions
     */
    @Override
    public void onIconItemSelected(int which) {
        // Requires showWord to have been called first. 1 opens a web search and 2 a Wikipedia
        // article; other values do nothing.
        String wordText = word.getText();
        switch (which) {
            case 1:
                Intent googleSearchIntent = new Intent(Intent.ACTION_VIEW);
                // Uri.encode escapes spaces and reserved characters so the word cannot break the
                // URL.
                googleSearchIntent.setData(Uri.parse(String.format("http://www.google.com/search?q=%s", Uri.encode(wordText))));
                context.startActivity(googleSearchIntent);
                break;
            case 2:
                Intent wikipediaSearchIntent = new Intent(Intent.ACTION_VIEW);
                wikipediaSearchIntent.setData(Uri.parse(String.format("http://m.wikipedia.org/wiki/%s", Uri.encode(wordText))));
                context.startActivity(wikipediaSearchIntent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPageToScreenTransformChanged(PageTransform pageTransform) {
        // This must be set before showWord, because mapToScreen uses it without checking.
        this.pageTransform = pageTransform;
    }

    /**
     * Returns the selection popup view.
     *
     * @return The selection popup view.
     */
    public DropdownPopup getSelectionPopup() {
        return selectionPopup;
    }

    /**
     * Show a word and it next characters alternatives.
     */
    public void showWord(IWord word) {
        this.word = word;
        List<PopupItem> items = new ArrayList<PopupItem>();
        for (String string : (List<String>) word.getCandidateLabels()) {
            items.add(new PopupItem(string));
        }
        selectionPopup.setItems(items);

        // A copy is mapped so the word's own bounds are not altered.
        RectF wordBounds = new RectF(word.getBounds());
        mapToScreen(wordBounds);
        selectionPopup.showAt(wordBounds);
    }

    /**
     * Maps the given rectangle to the screen.
     *
     * @param rectangle The rectangle.
     */
    private void mapToScreen(RectF rectangle) {
        int[] screenCoords = new int[2];
        view.getLocationOnScreen(screenCoords);
        pageTransform.getPageToScreenMatrix().mapRect(rectangle);
        // The matrix gives view coordinates; adding the view's screen position makes them
        // absolute. For example, x 10 in a view at screen x 100 becomes 110.
        rectangle.offset(screenCoords[0], screenCoords[1]);
    }

}
