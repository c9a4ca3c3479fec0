package com.zensatro.notesmobile.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.zensatro.notesmobile.R;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.bean.Language.Section;

import java.util.List;

/**
 * Language list split into installed and available sections under sticky headers.
 */
public class LanguageAdapter extends ArrayAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;


    public LanguageAdapter(Context context, List data) {
        // This layout's root is a CheckedTextView, which the cast in getView relies on.
        super(context, android.R.layout.simple_list_item_single_choice, data);
        inflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Use standard single choice view
        View view = super.getView(position, convertView, parent);

        // Get the underlying data corresponding to the current position
        Language language = (Language) getItem(position);

        // Bind data to widgets
        CheckedTextView text = (CheckedTextView) view;
        // Replaces the toString text that ArrayAdapter put in with the display name.
        text.setText(language.getDisplayName());

        return view;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuse previous view if possible
        LanguageHeaderViewHolder holder;
        if (convertView == null) {
            holder = new LanguageHeaderViewHolder();
            convertView = inflater.inflate(R.layout.list_header, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.header_text);
            convertView.setTag(holder);
        }
        else {
            holder = (LanguageHeaderViewHolder) convertView.getTag();
        }

        holder.textView.setText(sectionTitle(position));
        return convertView;
    }


    /**
     * Must group the same way as getHeaderId: installed, and everything else as available,
     * including a null section.
     */
    private CharSequence sectionTitle(int position) {
        // Get the underlying data corresponding to the current position
        Language language = (Language) getItem(position);

        // Choose title
        if (Section.INSTALLED.equals(language.getSection())) {
            return getContext().getString(R.string.section_installed);
        }
        else { // AVAILABLE
            return getContext().getString(R.string.section_available);
        }
    }


    @Override
    public long getHeaderId(int position) {
        // Get the underlying data corresponding to the current position
        Language language = (Language) getItem(position);

        // Calculate a unique identifier for the associated section
        if (Section.INSTALLED.equals(language.getSection())) {
            // Ids 0 and 1 must stay distinct and follow sectionTitle, because rows with equal ids
            // share one header.
            return 0;
        }
        else { // AVAILABLE
            return 1;
        }
    }
}
