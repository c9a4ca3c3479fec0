/*
 * Lists the user dictionary words for the default locale or no locale, sorted case-insensitively,
 * and lets the user add, edit and delete them. A tap or a long press opens a menu for one word.
 * Edit and the options-menu Add share one dialog, and editedWord sets its mode. Confirming calls
 * addWord, which removes entries through deleteWord before inserting; both requery the shared
 * cursor so the list refreshes. editedWord and added survive recreation through the saved state.
 */
package com.zensatro.notesmobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.util.OrientationHelper;

import java.util.Locale;

/** User Dictionary edition activity. */
public class UserDictionaryActivity extends ListActivity {

    /**
     * _ID is included because cursor adapters need an _id column; WORD is the only column
     * displayed.
     */
    private static final String[] PROJECTION = { UserDictionary.Words._ID, UserDictionary.Words.WORD };
    private Cursor cursor;
    private ListAdapter adapter;

    /**
     * null puts the dialog in add mode; otherwise it holds the word being edited, which addWord
     * deletes before inserting.
     */
    private String editedWord;
    /**
     * Set after each successful add and kept across recreation under the "ADD" key.
     */
    private boolean added;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_dictionary);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Keeps rows whose locale equals the default locale string, such as en_US, or is null,
        // ordered by the upper-cased word so letter case does not split the order; managedQuery
        // ties the cursor to the activity lifecycle.
        cursor = managedQuery(UserDictionary.Words.CONTENT_URI, PROJECTION, "locale=? OR locale is null", new String[]{Locale.getDefault().toString()}, "UPPER(word)");
        adapter = new WordListAdapter(this, android.R.layout.simple_list_item_1, cursor, new String[]{UserDictionary.Words.WORD}, new int[]{android.R.id.text1});
        setListAdapter(adapter);
        final TextView empty = (TextView) findViewById(R.id.dictionnary_empty_text);
        empty.setText(R.string.dictionary_empty);
        final ListView list = getListView();
        list.setFastScrollEnabled(true);
        // The empty text view replaces the list while the cursor has no rows.
        list.setEmptyView(empty);

        registerForContextMenu(list);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (FlurryReporter.isFlurryEnabled(this)) {
            FlurryAgent.onStartSession(this, FlurryReporter.getApiKey(this));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryReporter.reportUserDictionarySize(this, adapter);
        if (FlurryReporter.isFlurryEnabled(this)) {
            FlurryAgent.onEndSession(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Creates "Add" button
        menu.add(Menu.NONE, Menu.FIRST, 0, R.string.menu_dict).setIcon(
                android.R.drawable.ic_menu_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            // Add button select add dialog
            editedWord = null;
            showDialog(0);
            break;
        }
        return true;
    }

    /**
     * Retrieve the word at the specified position in dictionary.
     * @param position The position of the word we want
     * @return The word at the specified position in list
     */
    private String getWordAt(final int position) {
        // position comes from the list and must be below the cursor's row count; the shared cursor
        // is left on that row.
        cursor.moveToPosition(position);
        return cursor.getString(cursor.getColumnIndexOrThrow(UserDictionary.Words.WORD));
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys match onSaveInstanceState; a missing "EDIT" gives null, which means add mode.
        editedWord = savedInstanceState.getString("EDIT");
        added = savedInstanceState.getBoolean("ADD", false);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("EDIT", editedWord);
        outState.putBoolean("ADD", added);
    }

    @Override
    protected void onListItemClick(final ListView listView, final View selectedView,
            final int position, final long id) {
        // A plain tap opens the same context menu as a long press.
        openContextMenu(selectedView);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo) {
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            final int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
            final String word = getWordAt(position);
            menu.setHeaderTitle(word);
            // Item ids Menu.FIRST and Menu.FIRST + 1 are matched in onContextItemSelected.
            menu.add(Menu.NONE, Menu.FIRST, 0, R.string.dict_menu_edit);
            menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.dict_menu_delete);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean handled = false;
        final ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            final int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
            final String word = getWordAt(position);
            switch (item.getItemId()) {
            case Menu.FIRST:
                editedWord = word;
                // Edit button is open editing dialog
                showDialog(0);
                handled = true;
                break;
            case Menu.FIRST + 1:
                // Delete button
                deleteWord(word);
                handled = true;
                break;
            default:
                break;
            }
        }
        // Returns false for other menus or unknown ids, so other handlers can process the item.
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Built once for dialog 0 and then reused by showDialog; onPrepareDialog resets the title
        // and text before each showing, so the title chosen here applies only to the first build.
        final View dialoglayout = getLayoutInflater().inflate(R.layout.dictionnary_add_dialog,
                null);
        final EditText editText = (EditText) dialoglayout
                .findViewById(R.id.dictionnary_add_edittext);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        final Dialog dialog = new AlertDialog.Builder(this).setTitle(
                editedWord != null ? R.string.dict_dialog_edit : R.string.dict_dialog_add).setView(
                dialoglayout).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
                // The field is read when OK is pressed, so it holds whatever the user typed over
                // the prefilled word.
                addWord(editText.getText().toString());
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
                // Do nothing
            }
        }).create();
        return dialog;
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        final AlertDialog alertDialog = (AlertDialog) dialog;
        alertDialog.setTitle(editedWord != null ? R.string.dict_dialog_edit : R.string.dict_dialog_add);
        final EditText editText = (EditText) alertDialog.findViewById(R.id.dictionnary_add_edittext);
        // In add mode setText(null) leaves the field empty.
        editText.setText(editedWord);
    }

    /**
     * Adds a word in the dictionnary.
     * @param word
     *            The word added to dictionnary
     */
    private void addWord(final String word) {
        // Empty input is ignored, so OK on a blank field changes nothing; text made only of spaces
        // is not empty and is still added.
        if (word.length() == 0) {
            return;
        }
        // Example: editing "colour" to "color" deletes "colour", then any existing "color", and
        // inserts one "color" with frequency 250 for all locales.
        if (editedWord != null) {
            deleteWord(editedWord);
        }
        deleteWord(word);
        UserDictionary.Words.addWord(this, word.toString(), 250, UserDictionary.Words.LOCALE_TYPE_ALL);
        cursor.requery();
        added = true;
    }

    /**
     * Deletes a word from the dictionnary.
     * @param word
     *            The word to delete.
     */
    private void deleteWord(final String word) {
        setListAdapter(adapter);
        // The word=? selection has no locale condition, so matching rows of every locale are
        // removed, not only the listed ones.
        getContentResolver().delete(UserDictionary.Words.CONTENT_URI, "word=?", new String[]{word});
        cursor.requery();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume, so a saved orientation choice holds after returning to this
        // screen.
        OrientationHelper.applySavedOrientation(this);
    }

}
