package com.zensatro.resourcemanager.model;

import android.net.Uri;

/**
 * A file being downloaded from a URI to a temporary file (its name), with the bytes read so far
 * (its version).
 */
public class UriFileEntry extends FileEntry {

    private final Uri uri;
    private int version;

    public UriFileEntry(String tempPath, String destination, String checksum, int size, Uri uri) {
        super(tempPath, destination, checksum, size);
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return uri + " -> " + getName() + " -> " + getDestination() + " (" + size + " bytes, md5 " + getChecksum() + ")";
    }
}
