package com.zensatro.resourcemanager.model;

import com.zensatro.resourcemanager.util.Version;

import java.io.File;
import java.io.InputStream;

/**
 * The resources index ("resources.txt"): its first line is the version of the resources, then
 * one line per resource, "name path". An index read from a file expires a day after the file was
 * written; one read from the server does not.
 */
public class ExpiringIndex extends ResourceIndex {

    private static final long MAX_AGE_MS = 24L * 60 * 60 * 1000;

    private final long writtenAt;

    public ExpiringIndex(String path) {
        super(path, true);
        writtenAt = path == null ? 0 : new File(path).lastModified();
    }

    public ExpiringIndex(InputStream in) {
        super(in, true);
        writtenAt = -1;
    }

    public boolean isExpired() {
        return writtenAt >= 0 && System.currentTimeMillis() - writtenAt > MAX_AGE_MS;
    }

    /** The version of the resources, or null when none could be read. */
    public Version getVersion() {
        return version;
    }
}
