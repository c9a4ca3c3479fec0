/*
 * Keeps the session data from sessionChanged and the view transform from onGridParamChanged, and
 * rebuilds the session from item lists. appendItems, setItems and prependItems each clear the
 * session, fill layers or selections, then call refreshResult. refreshResult points undoItems at
 * the selections (or empties it) and copyToClipboard puts text on the system clipboard. That text
 * comes from the selected words when there is a selection, or else from the paragraphs in layers.
 * Every method except isEmpty reads state, so sessionChanged has to run before them.
 */
package com.zensatro.notesmobile.controller;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zensatro.msat.factory.ItemFactory;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.controller.selection.SelectionUtils;
import com.zensatro.notesmobile.manager.view.page.GridParamListener;
import com.zensatro.notesmobile.listener.SessionStateListener;
import com.zensatro.notesmobile.widget.page.state.PersistantSessionState;
import com.zensatro.notesmobile.widget.page.state.SessionData;
import com.zensatro.snt.WordRange;

import java.util.List;

public class ClipboardController implements SessionStateListener, GridParamListener {

    // Fields *************************************************************************************

    private final Context context;
    private final ItemFactory factory;

    /**
     * Replaced as a whole by each sessionChanged call and null until the first one.
     */
    private SessionData state;
    /**
     * Null until onGridParamChanged runs, and passed as-is to SelectionUtils.getSelectedText.
     */
    private ViewTransform gridParams;

    // Constructor ********************************************************************************

    public ClipboardController(Context context, ItemFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    // Methods ************************************************************************************

    @Override
    public void sessionChanged(PersistantSessionState sessionState, SessionData data) {
        this.state = data;
    }

    @Override
    public void onGridParamChanged(ViewTransform params) {
        this.gridParams = params;
    }

    public boolean isEmpty() {
        // A null state counts as empty. The other methods dereference state and need
        // sessionChanged first.
        return (state == null)
                || (state.layers.isEmpty()
                && state.selections.isEmpty());
    }

    /**
     * A null list only clears the session before the refresh.
     */
    public void appendItems(List items) {
        state.clearAll();
        if (items != null) {
            state.layers.addAll(items);
        }
        refreshResult();
    }

    /**
     * Goes through factory.copyWrappers rather than handing out state.layers itself.
     */
    public List getItems() {
        return factory.copyWrappers(state.layers);
    }

    public void setItems(List items) {
        state.clearAll();
        // Stores the caller's list object as the selections, so later changes to that list show
        // through here and in getResult.
        state.selections = items;
        refreshResult();
    }

    /**
     * Returns the live undoItems list, which after a non-empty setItems is the same object the
     * caller passed in.
     */
    public List getResult() {
        return state.undoItems;
    }

    public void prependItems(List items) {
        state.clearAll();
        // Whatever layers survive clearAll are added to pendingStrokes first, and the new items
        // are then appended after them in layers.
        state.pendingStrokes.addAll(state.layers);
        state.layers.addAll(items);
        refreshResult();
    }

    private void refreshResult() {
        // With a selection, undoItems becomes the same list object as selections rather than a
        // copy; otherwise the current undoItems list is emptied in place.
        if (!state.selections.isEmpty()) {
            state.undoItems = state.selections;
        } else {
            state.undoItems.clear();
        }
        copyToClipboard();
    }

    private void copyToClipboard() {
        String text = null;
        // Selections take priority, so layers are only turned into text when nothing is selected.
        if (!state.selections.isEmpty()) {
            WordRange selectedWords = new WordRange(state.selections);
            text = SelectionUtils.getSelectedText(selectedWords, gridParams);
        } else if (!state.layers.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            // first stays true until a paragraph is written, so separators go only between
            // paragraphs. For items paragraph A, a drawing and paragraph B the text is "A\n\nB",
            // and the drawing adds nothing.
            boolean first = true;
            for (Object o : state.layers) {
                AbstractItemWrapper item = (AbstractItemWrapper) o;
                if (item.isParagraph()) {
                    if (!first)
                        builder.append("\n").append("\n");
                    builder.append(InkWords.joinWords(item.asParagraph().getWords()));
                    first = false;
                }
            }
            // With no paragraph among the layers, text stays null and the clipboard is left
            // untouched.
            if (!first) {
                text = builder.toString();
            }
        }
        // Null or empty text leaves the system clipboard holding whatever it had before.
        if (text != null && !text.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The same string is used as both the clip label and its content.
            ClipData clip = ClipData.newPlainText(text, text);
            clipboard.setPrimaryClip(clip);
        }
    }
}
