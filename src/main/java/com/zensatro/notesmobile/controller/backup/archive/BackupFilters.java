package com.zensatro.notesmobile.controller.backup.archive;

import java.io.FilenameFilter;

public final class BackupFilters
{
    /**
     * Selects the files-directory entries that are deleted before a restore or import.
     */
    public static final FilenameFilter backupFilter = new FilesDirFilter();
}
