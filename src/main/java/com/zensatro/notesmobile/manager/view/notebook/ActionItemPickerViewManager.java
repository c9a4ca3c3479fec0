/*
 * Shows a dialog with a grid of icon-and-text items and reports the checked item to an
 * ActionSelectionListener, along with whether the choice is for just once or from now on. The
 * caller builds the manager with the item list and the listener, then calls showDialog, which
 * inflates the grid and keeps it in a field. Button clicks come back to onClick, which reads the
 * checked position from that stored grid, so onClick relies on showDialog having run first.
 */
package com.zensatro.notesmobile.manager.view.notebook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.widget.adapter.DrawableTextAdapter;
import com.zensatro.notesmobile.widget.adapter.IconTextItem;

import java.util.List;

public class ActionItemPickerViewManager implements DialogInterface.OnClickListener {

	public enum ActionModeSelected {
		JUST_ONE, ALWAYS;
	}

	private List items;
	private ActionSelectionListener listener;
	private GridView gridView;

	public ActionItemPickerViewManager(List items, ActionSelectionListener listener) {
		this.items = items;
		this.listener = listener;
	}

	public void showDialog(Context context) {
		final DrawableTextAdapter adapter = new DrawableTextAdapter(context, items);

		final View v = LayoutInflater.from(context).inflate(R.layout.griddialog, null);
		gridView = (GridView) v.findViewById(android.R.id.list);
		gridView.setAdapter(adapter);
		// The first item starts checked, so a button press finds a checked position even if the
		// user never taps an item.
		gridView.setItemChecked(0, true);

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.dialog_title_choose_behavior);
		builder.setView(v);
		builder.setPositiveButton(R.string.button_title_always_from_now_on, this);
		builder.setNeutralButton(R.string.button_title_just_once, this);
		builder.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final ActionModeSelected mode;
		// The neutral button means just once; the positive button, and any other button value, map
		// to ALWAYS.
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			mode = ActionModeSelected.JUST_ONE;
		} else {
			mode = ActionModeSelected.ALWAYS;
		}
		final IconTextItem item = (IconTextItem) gridView.getItemAtPosition(gridView.getCheckedItemPosition());
		listener.onActionSelected(item, mode);
	}
}
