package com.zensatro.notesmobile.controller.backup.archive;

import java.io.FilenameFilter;

public final class BackupFilters
{
    /**
     * Selects the files-directory entries that are moved aside before a restore or import, and
     * deleted once it succeeds.
     */
    public static final FilenameFilter backupFilter = new FilesDirFilter();
}
