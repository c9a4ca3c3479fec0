/*
 * Decides what happens when pages are dropped onto a notebook: copy them, move them, or ask the
 * user. On each drop, handleDrop reads the drop-action preference and maps it to an Action. It
 * then either calls copyPages or movePages on the PageController, or opens an
 * ActionItemPickerViewManager dialog that offers move and copy. When the user picks from that
 * dialog with the always-from-now-on button, the optional TextExportCallback receives the chosen
 * action's string. Each copy or move is also reported through FlurryReporter.
 */
package com.zensatro.notesmobile.manager.view.notebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.controller.LanguageListener;
import com.zensatro.notesmobile.controller.page.PageController;
import com.zensatro.notesmobile.widget.adapter.IconTextItem;

import java.util.ArrayList;
import java.util.List;

public class PageDragDropActionManager implements LanguageListener {

	enum Action {

		COPY("copy"), MOVE("move"), ASK("ask");

		String mAction;

		Action(String action) {
			this.mAction = action;
		}

		/**
		 * Compares value case-insensitively with each constant's string, so "Copy" gives COPY; a
		 * null or unmatched value returns defaultValue.
		 */
		public static Action fromValue(String value, Action defaultValue) {
			Action ret = defaultValue;
			for (Action action : Action.values()) {
				if (action.mAction.equalsIgnoreCase(value)) {
					ret = action;
					break;
				}
			}
			return ret;
		}

	}

	private PageController pageOperations;
	private Action action;
	private Context context;
	TextExportCallback callback;

	public PageDragDropActionManager(Context context, PageController pageOperations) {
		// Starts as ASK; handleDrop overwrites this from the preference on every drop.
		this.action = Action.ASK;
		this.context = context;
		this.pageOperations = pageOperations;
	}

	public void setCallback(TextExportCallback callback) {
		this.callback = callback;
	}

	public void setPageOperations(PageController pageOperations) {
		this.pageOperations = pageOperations;
	}

	@Override
	public void onLanguageChanged(String language) {
		// Uses the same string matching as the preference, so any string other than copy, move or
		// ask falls back to ASK.
		this.action = Action.fromValue(language, Action.ASK);
	}

	public void handleDrop(final NotebookHeader destId, final List pagesIds, final int position) {
		final Resources resources = context.getResources();
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		final String actionPreference = sharedPref.getString(
				resources.getString(R.string.pref_key_notebook_drop_action),
				resources.getString(R.string.pref_value_notebook_drop_action_ask));
		// A stored value that matches no action falls back to asking the user.
		action = Action.fromValue(actionPreference, Action.ASK);
		switch (action) {
		case COPY:
			copyPages(destId, pagesIds, position);
			break;
		case MOVE:
			movePages(destId, pagesIds, position);
			break;
		case ASK:
			showActionPicker(destId, pagesIds, position);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	private void showActionPicker(final NotebookHeader header, final List list, final int position) {
		// Move is listed first, and the picker checks the first entry initially, so move is the
		// preselected choice.
		List items = new ArrayList();
		items.add(new IconTextItem(R.id.move, R.string.menu_item_move, R.drawable.move));
		items.add(new IconTextItem(R.id.copy, R.string.menu_item_copy, R.drawable.copy));
		ActionItemPickerViewManager itemPicker = new ActionItemPickerViewManager(items,
				new ActionSelectionListener() {

					@Override
					public void onActionSelected(IconTextItem selectedItem,
							ActionItemPickerViewManager.ActionModeSelected mode) {
						Action action =null;
						if (selectedItem.value == R.id.copy) {
							copyPages(header, list, position);
							action = Action.COPY; 
						} else if (selectedItem.value == R.id.move) {
							movePages(header, list, position);
							action = Action.MOVE;
						}
						
						// Only an always choice is passed on to the callback, carrying the action
						// string such as "copy"; just-once choices are not passed on.
						if(callback != null && mode != ActionItemPickerViewManager.ActionModeSelected.JUST_ONE){
							callback.onTextExported(action.mAction);
						}

					}
				});
		itemPicker.showDialog(context);
	}

	final void copyPages(NotebookHeader header, List list, int position) {
		// insertPages takes an ArrayList, so the list handed to handleDrop must be an ArrayList or
		// this cast throws ClassCastException.
		pageOperations.insertPages((ArrayList) list, header, position);
		FlurryReporter.reportPageDragDrop(context, "Copy");
	}

	final void movePages(NotebookHeader header, List list, int position) {
		pageOperations.movePagesToNotebook(list, header, position);
		FlurryReporter.reportPageDragDrop(context, "Move");
	}

}
