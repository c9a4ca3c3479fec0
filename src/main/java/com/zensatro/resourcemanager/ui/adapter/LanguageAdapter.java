/*
 * Turns a list of Language beans into rows grouped under sticky section headers. There are two row
 * kinds: language rows, and a tip row for each NullLanguage item. A language row is bound by its
 * section, a radio mark for installed languages and a download button for available ones, and then
 * by its download state, which drives the progress, summary, update and cancel views. Edit mode is
 * switched from outside and disables rows that cannot be removed. Button clicks are passed to the
 * cancel, update and remove listeners when they are set.
 */
package com.zensatro.resourcemanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.zensatro.resourcemanager.ui.R;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.bean.Language.Section;
import com.zensatro.resourcemanager.ui.bean.Language.State;
import com.zensatro.resourcemanager.ui.bean.NullLanguage;
import com.zensatro.resourcemanager.ui.util.DownloadSummary;
import com.zensatro.resourcemanager.ui.view.RadioStateImageView;

import java.util.List;

/**
 * Adapter used to display languages list.
 */
public class LanguageAdapter extends ArrayAdapter<Language> implements StickyListHeadersAdapter {

    /**
     * When true, isEnabled keeps only removable rows enabled, and installed installable rows hide
     * their update button.
     */
    private boolean editMode;

    /**
     * The three listeners may stay null, and each click handler checks for null before calling
     * one.
     */
    CancelListener cancelListener;

    UpdateListener updateListener;

    RemoveListener removeListener;

    /**
     * Created once from the constructor's context and reused for every row and header inflation.
     */
    private final LayoutInflater inflater;

    /**
     * Create a new LanguageAdapter
     * @param context the Context to create views from
     * @param languages list of languages available
     */
    public LanguageAdapter(Context context, List<Language> languages) {
        // Resource id 0 is passed because getView is overridden and never uses ArrayAdapter's
        // default row layout.
        super(context, 0, languages);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position, which edit mode needs
        // because it disables some rows.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so that recycled views are only
        // handed back to the same kind of row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        final Language language = getItem(position);
        // Type 1 is a tip row for a NullLanguage; every other item is type 0, a language row.
        return (language instanceof NullLanguage) ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        final Language language = getItem(position);
        // Outside edit mode every row is enabled. In edit mode a row is enabled only if removable,
        // so editMode true with isRemovable false gives false.
        return !editMode || language.isRemovable();
    }

    /**
     * Set the state of the adapter.
     * @param editMode true if in edit mode, false otherwise
     */
    public void setEditMode(boolean editMode) {
        // The value is only stored. Rows show the new mode the next time getView binds them.
        this.editMode = editMode;
    }

    /**
     * Sets the listener notified when the cancel button is clicked.
     * @param cancelListener the listener
     */
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Sets the listener notified when the update button is clicked.
     * @param updateListener the listener
     */
    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Sets the listener notified when an item is removed.
     * @param removeListener the listener
     */
    public void setRemoveListener(RemoveListener removeListener){
        this.removeListener = removeListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return getLanguageView(position, convertView, parent);
        } else {
            return getTipView(position, convertView, parent);
        }
    }

    /**
     * The tip row keeps no holder. Its cancel button is wired once, at inflation, to remove the
     * item at the position given to that call and then notify removeListener.
     */
    private View getTipView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vo_rm_ui_list_item_language_tips, parent, false);
            ((ImageButton) convertView.findViewById(R.id.vo_rm_ui_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ArrayAdapter.remove drops the item from the backing list and tells the
                    // attached list to refresh.
                    remove(getItem(position));
                    if (removeListener != null) {
                        removeListener.onItemRemoved();
                    }
                }
            });
        }
        return convertView;
    }

    private View getLanguageView(int position, View convertView, ViewGroup parent) {
        final Language language = getItem(position);

        final LanguageViewHolder holder;
        // Child views are looked up only once per inflated row and kept in a holder stored as the
        // view's tag. Recycled rows read them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vo_rm_ui_list_item_language, parent, false);
            holder = new LanguageViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.vo_rm_ui_title);
            holder.summaryView = (TextView) convertView.findViewById(R.id.vo_rm_ui_summary);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.vo_rm_ui_progress);
            holder.radioView = (RadioStateImageView) convertView.findViewById(R.id.vo_rm_ui_radio);
            holder.downloadButton = convertView.findViewById(R.id.vo_rm_ui_download);
            holder.updateButton = convertView.findViewById(R.id.vo_rm_ui_update);
            holder.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read when the click happens, not at inflation, so a
                    // listener set later still receives clicks from rows built earlier.
                    if (LanguageAdapter.this.updateListener != null) {
                        LanguageAdapter.this.updateListener.onUpdate(v);
                    }
                }
            });
            holder.cancelButton = convertView.findViewById(R.id.vo_rm_ui_cancel);
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (LanguageAdapter.this.cancelListener != null) {
                        LanguageAdapter.this.cancelListener.onCancel(v);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (LanguageViewHolder) convertView.getTag();
        }

        // Binding comes first. The row and its cancel button then take the same enabled state, so
        // in edit mode a row that cannot be removed can neither be tapped nor cancelled.
        bindLanguage(language, holder);
        final boolean enable = isEnabled(position);
        convertView.setEnabled(enable);
        holder.cancelButton.setEnabled(enable);
        return convertView;
    }

    /**
     * Any section other than INSTALLED is bound as an available language.
     */
    private void bindLanguage(Language language, LanguageViewHolder holder) {
        holder.titleView.setText(language.getDisplayName());

        if (Section.INSTALLED.equals(language.getSection())) {
            bindInstalled(language, holder);
        } else {
            bindAvailable(language, holder);
        }
    }

    /**
     * The download button is made invisible but keeps its space. The radio is checked when the
     * language is locked.
     */
    private void bindInstalled(Language language, LanguageViewHolder holder) {

        holder.downloadButton.setVisibility(View.INVISIBLE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.radioView.setVisibility(View.VISIBLE);
        holder.radioView.setChecked(language.isLocked());
        updateStateViews(language, holder);

        // updateStateViews leaves the update and download buttons alone for INSTALLABLE, so they
        // are set here: update is shown except in edit mode, and download is removed.
        if (State.INSTALLABLE.equals(language.getState())) {
            holder.updateButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
            holder.downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Available rows never show the radio.
     */
    private void bindAvailable(Language language, LanguageViewHolder holder) {
        holder.radioView.setVisibility(View.GONE);
        // Preloaded languages show no update, download, cancel, progress or summary views,
        // whatever their state.
        if (language.isPreloaded()) {
            holder.updateButton.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.summaryView.setVisibility(View.GONE);
        } else {
            updateStateViews(language, holder);
            // As in bindInstalled, the INSTALLABLE buttons are set after updateStateViews:
            // download is shown and update is hidden.
            if (State.INSTALLABLE.equals(language.getState())) {
                holder.updateButton.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Updates the download and installation state views of a language.
     * @param language the language to update
     */
    private void updateStateViews(Language language, LanguageViewHolder holder) {
        // INSTALLABLE hides cancel, progress and summary. DOWNLOADING shows them and keeps the
        // download button's space. UP_TO_DATE hides everything except that invisible download
        // button. Any other state leaves the views as the previous binding left them.
        switch (language.getState()) {
            case INSTALLABLE:
                holder.cancelButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.summaryView.setVisibility(View.GONE);
                break;
            case DOWNLOADING:
                holder.updateButton.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.INVISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.summaryView.setVisibility(View.VISIBLE);
                // A progress of 0 counts as queued and gives an indeterminate bar with the
                // enqueued text. Any other value, for example 40, gives a determinate bar at 40
                // and a summary from DownloadSummary.
                if (language.getProgress() == 0) {
                    holder.progressBar.setIndeterminate(true);
                    holder.summaryView.setText(R.string.vo_rm_ui_download_enqueued);
                } else {
                    holder.summaryView.setText(DownloadSummary.getSummary(getContext(), language));
                    holder.progressBar.setIndeterminate(false);
                    holder.progressBar.setProgress(language.getProgress());
                }
                break;
            case UP_TO_DATE:
                holder.updateButton.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.INVISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.summaryView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Headers use the same holder-in-tag pattern as language rows. The title depends only on
        // the section of the item at the position.
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.vo_rm_ui_list_item_header, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.headerTitle);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // bind the data efficiently with the holder.
        holder.titleView.setText(getSectionTitle(position));

        return convertView;
    }

    private CharSequence getSectionTitle(int position) {
        final Language language = getItem(position);
        // INSTALLED gets the installed title, and every other section gets the available title.
        final int resId = Section.INSTALLED.equals(language.getSection())
                ? R.string.vo_rm_ui_installed_section_title : R.string.vo_rm_ui_available_section_title;
        return getContext().getString(resId);
    }

    @Override
    public long getHeaderId(int position) {
        final Language language = getItem(position);
        // The section ordinal is the header id, so all rows of one section share an id and a
        // title. getSection must return a value for every item, tip rows included.
        return language.getSection().ordinal();
    }

}
