/*
 * Assigns each backup in a list a date section number from 0 to 5 and maps that number to a label
 * from the backup_date_sections string array. Numbers are computed for every position when the
 * indexer is built and again on refresh, and are then looked up by position. Today, this week and
 * the other ranges are measured against calendar fields read once in the constructor, so they stay
 * fixed for the indexer's lifetime.
 */
package com.zensatro.notesmobile.widget.backupgroup;

import android.content.Context;
import android.util.SparseIntArray;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.Backup;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Creates date sections for backup lists.
 */
public class BackupSectionIndexer {
    private final String[] sectionLabels;
    private final SparseIntArray sectionIndex;
    private final List backups;

    /**
     * sectionOf overwrites this calendar's time for each backup, so the current-date fields are
     * read from it before the first section is computed.
     */
    final Calendar calendar;
    final int currentYear;
    final int currentMonth;
    final int currentWeek;
    final int currentDay;


    public BackupSectionIndexer(Context context, List backups) {
        sectionLabels = context.getResources().getStringArray(R.array.backup_date_sections);
        sectionIndex = new SparseIntArray(backups.size());
        this.backups = backups;

        calendar = Calendar.getInstance(); // use same calendar for all
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        currentDay = calendar.get(Calendar.DAY_OF_YEAR);

        rebuildSections();
    }


    public int getSection(int position) {
        // A position that was never stored reads as 0, the section used for system and protected
        // backups.
        return sectionIndex.get(position);
    }


    /**
     * The string array needs at least six entries, one for each section number.
     */
    public String getSectionLabel(int position) {
        return sectionLabels[getSection(position)];
    }


    public void refresh() {
        rebuildSections();
    }


    private void rebuildSections() {
        // Writes the entry for every current position. For example, a backup that moves from
        // position 2 to position 0 has its section recomputed under position 0.
        for (int i = 0; i < backups.size(); i++) {
            Backup backup = (Backup) backups.get(i);
            sectionIndex.put(i, sectionOf(backup));
        }
    }


    private int sectionOf(Backup backup) {
        int section;
        if (backup.isSystemBackup() || backup.hasPassword()) {
            section = 0; // system or protected backups
        }
        else {
            Date backupDate = backup.getDate();
            calendar.setTime(backupDate);

            // Inside the current year, checks run from narrowest to widest. A backup from
            // yesterday in the same week gets 2, and one from earlier this month but a previous
            // week gets 3. Week and month are compared only after the year matches, so the same
            // week number in another year falls to 5.
            if (calendar.get(Calendar.YEAR) == currentYear) {
                if (calendar.get(Calendar.DAY_OF_YEAR) == currentDay) {
                    section = 1; // Today
                }
                else if (calendar.get(Calendar.WEEK_OF_YEAR) == currentWeek) {
                    section = 2; // This week
                }
                else if (calendar.get(Calendar.MONTH) == currentMonth) {
                    section = 3; // This month
                }
                else {
                    section = 4; // This year
                }
            }
            else {
                section = 5; // Previous years
            }
        }

        return section;
    }
}
