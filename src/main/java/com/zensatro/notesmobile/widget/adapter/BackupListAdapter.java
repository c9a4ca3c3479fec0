/*
 * Adapts a list of Backup objects to a sticky-header list. Each row shows the backup's date and
 * time, a summary and a pluralized notebook count, and each header shows a date section label.
 * Section numbers come from a BackupSectionIndexer given the same list the adapter displays, so
 * sections and rows line up by position. notifyDataSetChanged rebuilds those sections before the
 * list is told to redraw. Rows reuse views through a BackupItemViewHolder kept as the view tag,
 * and headers reuse views through a HeaderViewHolder.
 */
package com.zensatro.notesmobile.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.util.AppVersion;
import com.zensatro.notesmobile.widget.backupgroup.BackupSectionIndexer;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class BackupListAdapter extends ArrayAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;
    private final DateFormat dateFormat;
    private final DateFormat timeFormat;
    private final BackupSectionIndexer sections;


    public BackupListAdapter(Context context, List data) {
        super(context, 0, data);
        inflater = LayoutInflater.from(context);
        dateFormat = android.text.format.DateFormat.getLongDateFormat(context);
        timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        // The indexer computes every section once here, from the same list instance that getItem
        // reads.
        sections = new BackupSectionIndexer(context, data);
    }


    @Override
    public void notifyDataSetChanged() {
        // Sections are rebuilt before the base call, so the headers requested on the next layout
        // match the changed data rather than the old positions.
        sections.refresh();
        super.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse previous view if possible
        View view = convertView;
        // A row is inflated only when no recycled view is given. The holder set as the tag here is
        // what the binding code below reads back.
        if (view == null) {
            // Load view from layout
            view = inflater.inflate(R.layout.list_item_twolines, parent, false);

            // Bind widgets to the holder
            BackupItemViewHolder holder = new BackupItemViewHolder();
            holder.titleView = (TextView) view.findViewById(android.R.id.title);
            holder.summaryView = (TextView) view.findViewById(android.R.id.summary);
            holder.countView = (TextView) view.findViewById(R.id.notebook_count);
            view.setTag(holder);
        }

        // Get the underlying data corresponding to the current position
        Backup backup = (Backup) getItem(position);

        // Bind data to widgets (holder)
        BackupItemViewHolder holder = (BackupItemViewHolder) view.getTag();
        Date date = backup.getDate();
        // The title is the locale's long date, a space, then the device's time format, both taken
        // from the same Date.
        holder.titleView.setText(dateFormat.format(date) + " " + timeFormat.format(date)); // title
        String summary;
        // Order matters here. A password-protected backup shows the protected summary even if it
        // is also a system backup. Only unprotected backups reach the system check, and user
        // backups show their own title.
        if (backup.hasPassword()) {
            summary = getContext().getString(R.string.summary_password, AppVersion.getVersionName(getContext())); // protected backup
        }
        else if (backup.isSystemBackup()) {
            summary = getContext().getString(R.string.summary_default); // system backups
        }
        else {
            summary = backup.getTitle(); // user backups
        }
        holder.summaryView.setText(summary);
        int notebookCount = backup.getNotebooks().size();
        // The count is passed twice: once to choose the plural form and once as the format
        // argument. For example, 1 picks the singular string and 3 picks the plural string with 3
        // in it.
        String quantity = getContext().getResources().getQuantityString(R.plurals.notebook_count, notebookCount, notebookCount);
        holder.countView.setText(quantity);

        return view;
    }
    
  
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuse previous view if possible
        HeaderViewHolder holder;
        if (convertView == null) {
        	holder = new HeaderViewHolder();
        	convertView = inflater.inflate(R.layout.list_header, parent, false);
       		holder.textView = (TextView) convertView.findViewById(R.id.header_text);
        	convertView.setTag(holder);
        } else {
        	holder = (HeaderViewHolder) convertView.getTag();
        }
        
        // The label and getHeaderId both come from the indexer's section for this position, so
        // rows with the same section share one header.
        holder.textView.setText(sections.getSectionLabel(position));

        return convertView;
	}
	
	
	@Override
	public long getHeaderId(int position) {
		// The section number, from 0 to 5, doubles as the header id. Adjacent rows with equal ids
		// are grouped under one sticky header.
		return sections.getSection(position);
	}
}
