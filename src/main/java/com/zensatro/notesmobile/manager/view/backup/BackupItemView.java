/*
 * Fills a backup detail view from a Backup: a date and time heading, an optional title, a password
 * marker and one row per backed-up notebook. The constructor looks up the child views once and
 * prepares the date and time formats and the typeface. showBackup hides the whole root when given
 * null. Otherwise it fills each optional view only if the layout contains it, and rebuilds the
 * notebook rows. The first time content is filled, showBackup swaps the progress view for the
 * content view.
 */
package com.zensatro.notesmobile.manager.view.backup;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.Backup;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class BackupItemView {

    private final Typeface typeface;
    private final DateFormat dateFormat;
    private final DateFormat timeFormat;
    private final ViewGroup list;
    private final View root;
    private final View content;
    private final View progress;
    private final Context context;
    private final ScrollView scrollView;

    public BackupItemView(Context context, View view) {
        this.context = context;
        this.root = view;
        this.list = (ViewGroup) view.findViewById(android.R.id.list);
        this.scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        this.content = view.findViewById(android.R.id.content);
        this.progress = view.findViewById(android.R.id.progress);
        // A boolean resource chooses between the locale's long and short date format. The same
        // format is reused for every notebook row, so headings and rows always match.
        this.dateFormat =
                context.getResources().getBoolean(R.bool.format_backup_date_long) ? android.text.format.DateFormat
                        .getLongDateFormat(context)
                        : android.text.format.DateFormat.getDateFormat(context);
        this.timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        // The font is loaded from the assets once per instance and shared by the title and intro
        // views.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
    }

    public void showBackup(Backup backup) {
        if (backup == null) {
            this.root.setVisibility(View.GONE);
        } else {
            this.root.setVisibility(View.VISIBLE);
            TextView title = (TextView) this.root.findViewById(android.R.id.title);
            if (title != null) {
                Date date = backup.getDate();
                title.setTypeface(this.typeface);
                // The heading is the date part and the time part of the same Date joined by a
                // single space.
                title.setText(this.dateFormat.format(date) + " " + this.timeFormat.format(date));
            }
            TextView summary = (TextView) this.root.findViewById(android.R.id.summary);
            if (summary != null) {
                // Both a null title and an empty title hide the summary, so no blank line is left
                // under the heading.
                if (TextUtils.isEmpty(backup.getTitle())) {
                    summary.setVisibility(View.GONE);
                } else {
                    summary.setVisibility(View.VISIBLE);
                    summary.setText(backup.getTitle());
                }
            }
            TextView intro = (TextView) this.root.findViewById(R.id.intro);
            if (intro != null) {
                // Only the font of the intro view is changed here; its text comes from the layout.
                intro.setTypeface(this.typeface, Typeface.ITALIC);
            }
            TextView password = (TextView) this.root.findViewById(R.id.password);
            if (password != null) {
                password.setVisibility(backup.hasPassword() ? View.VISIBLE : View.GONE);
            }
            showNotebooks(this.list, backup.getNotebooks());
            // The swap happens only while content is not yet visible, so later calls leave both
            // views as they are.
            if (this.content != null && this.content.getVisibility() != View.VISIBLE) {
                this.content.setVisibility(View.VISIBLE);
                this.progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes all existing rows before inflating new ones, so repeated calls never pile up rows.
     * An empty notebook list leaves the list empty. Rows are inflated with attachToRoot false and
     * then added explicitly with addView.
     */
    private void showNotebooks(ViewGroup list, List<Backup.BackedUpNotebook> notebooks) {
        final LayoutInflater inflater = LayoutInflater.from(this.context);
        list.removeAllViews();
        list.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade_out));
        for (Backup.BackedUpNotebook backedUpNotebook : notebooks) {
            final View view = inflater.inflate(R.layout.nb_list_item, list, false);
            ((TextView) view.findViewById(android.R.id.title))
                    .setText(backedUpNotebook.getNotebookName());
            final Date date = backedUpNotebook.getDate();
            ((TextView) view.findViewById(android.R.id.summary)).setText(this.dateFormat
                    .format(date) + " " + this.timeFormat.format(date));
            // getQuantityString chooses the plural form from pages and also passes pages as the
            // format argument. For example, 1 selects the "one" form and 5 selects the "other"
            // form in English.
            final int pages = backedUpNotebook.getPageCount();
            String pageInfo =
                    this.context.getResources().getQuantityString(R.plurals.intro_pages, pages,
                            pages);
            ((TextView) view.findViewById(R.id.alternate)).setText(pageInfo);
            list.addView(view);
        }
        list.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade_in));
        // Scrolling back to the top makes a newly shown backup start at its first notebook.
        scrollView.smoothScrollTo(0, 0);
    }

}
