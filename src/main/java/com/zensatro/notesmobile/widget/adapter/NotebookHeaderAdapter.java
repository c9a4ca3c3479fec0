package com.zensatro.notesmobile.widget.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.NotebookHeader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List adapter over NotebookHeader items. A row is highlighted in one of two ways: as the current
 * notebook, which applies only while nothing is selected, or as part of the selection, which is
 * keyed by header id.
 */
public class NotebookHeaderAdapter extends ArrayAdapter {

	/**
	 * This set holds header ids. getSelectedItems returns this same set, so callers see every
	 * later change to it.
	 */
	private final HashSet selectedIds = new HashSet();

	/** Typeface used to display the titles. */
	private final Typeface typeface;
	private final NotebookHeaderSelectionListener selectionListener;
	/** Layout inflater. */
	private final LayoutInflater layoutInflater;
	/** Background color of the current notebook. */
	private final int currentItemColor;
	/**
	 * Background of rows that are in the selection.
	 */
	private final int selectedItemColor;
	/**
	 * Row drawn in the current-item color. It is ignored as soon as any id is selected.
	 */
	private int selectedPosition;
	private Context context;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the context.
	 * @param selectionListener
	 *            the selection listener.
	 * @param notebookHeaders
	 *            the list of notebook headers to use as input data.
	 * @see ArrayAdapter#ArrayAdapter(Context, int, List)
	 */
	public NotebookHeaderAdapter(Context context, NotebookHeaderSelectionListener selectionListener, List notebookHeaders) {
		super(context, R.layout.listview_notebook_item, notebookHeaders);
		this.context = context;
		this.selectionListener = selectionListener;
		final Resources resources = getContext().getResources();

		// Initialize the text view style according to the display's density.
		if (resources.getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH) // >=
																						// 240
																						// dpi
		{
			// Roboto Light is loaded only at 240 dpi or more. Below that the typeface stays null
			// and newView passes it on as is.
			typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		} else {
			typeface = null;
		}
		currentItemColor = resources.getColor(R.color.grid_cell_current_context_background_color);
		selectedItemColor = resources.getColor(R.color.grid_cell_current_context_selected_background_color);

		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public long getItemId(int position) {
		// Ids are header ids, which is what lets hasStableIds return true. The value is -1 only
		// for an empty list.
		return getCount() > 0 ? ((NotebookHeader) getItem(position)).getId() : -1L;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup tableView) {
		// Use the convert view to optimize the rendering process.
		if (convertView == null) {
			convertView = newView();
		}
		NotebookViewHolder holder = (NotebookViewHolder) convertView.getTag();
		NotebookHeader header = (NotebookHeader) getItem(position);

		holder.label.setText(header.getName());
		// The text color is reset on every bind because a recycled row may still carry the white
		// of an earlier highlight.
		holder.label.setTextColor(context.getResources().getColor(R.color.grid_notebook_drop_down_text));
		// The current position wins only with an empty selection. Once anything is selected, only
		// selected headers are highlighted.
		if (!hasSelection() && position == selectedPosition) {
			convertView.setBackgroundColor(currentItemColor);
			holder.label.setTextColor(Color.WHITE);
		} else if (isSelected(header)) {
			convertView.setBackgroundColor(selectedItemColor);
			holder.label.setTextColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	/**
	 * Create a new view.
	 * 
	 * @return a new view.
	 */
	private View newView() {
		// Inflated without a parent, so layout params of the root are not applied.
		View convertView = layoutInflater.inflate(R.layout.listview_notebook_item, null);

		NotebookViewHolder holder = new NotebookViewHolder();
		holder.label = (TextView) convertView.findViewById(R.id.notebookName);
		holder.label.setTypeface(typeface);

		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Toggles the selection for the specified notebook header.
	 * 
	 * @param notebookHeader
	 *            a notebook header.
	 */
	public void toggleSelection(NotebookHeader notebookHeader) {
		setSelected(notebookHeader, !isSelected(notebookHeader));
	}

	/**
	 * Returns true when the specified notebook header is selected.
	 * 
	 * @param notebookHeader
	 *            a notebook header.
	 * @return true when the specified notebook header is selected.
	 */
	public boolean isSelected(NotebookHeader notebookHeader) {
		return selectedIds.contains(notebookHeader.getId());
	}

	/**
	 * @return the set of IDs corresponding to the selected items.
	 */
	public Set getSelectedItems() {
		return selectedIds;
	}

	/**
	 * Returns true when some items are selected.
	 * 
	 * @return true when some items are selected.
	 */
	private boolean hasSelection() {
		return selectedIds.size() > 0;
	}

	/**
	 * Clears the selection.
	 */
	public void clearSelection() {
		// The list is notified only when something was actually cleared.
		final int selectedSize = selectedIds.size();
		if (selectedSize > 0) {
			selectedIds.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * The list is not refreshed here. Callers must notify for the new highlight to show.
	 */
	public void setCurrentPosition(int position) {
		this.selectedPosition = position;
	}

	/**
	 * Ids are stored, not headers, so two headers with the same id share one selection entry.
	 */
	private void setSelected(NotebookHeader notebookHeader, boolean selected) {
		if (selected) {
			selectedIds.add(notebookHeader.getId());
		} else {
			selectedIds.remove(notebookHeader.getId());
		}
		// The listener gets the selection size after the change. The redraw happens only when a
		// listener is set.
		if (selectionListener != null) {
			selectionListener.onSelectionChanged(notebookHeader, selected, selectedIds.size());
			notifyDataSetChanged();
		}
	}
}
