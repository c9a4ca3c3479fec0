package com.zensatro.notesmobile.controller.backup.archive;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Selects the page media files of the files directory (the images that pages show): a backup
 * holds them beside the database, and a restore or import replaces them.
 */
public class FilesDirFilter implements FilenameFilter
{
    @Override
    public boolean accept(final File dir, final String filename)
    {
        return new File(dir, filename).isFile() && !"export.png".equals(filename)
                && (filename.endsWith(".png") || filename.endsWith(".jpeg"));
    }
}
