package com.zensatro.resourcemanager.model;

import android.net.Uri;

/**
 * A file being downloaded from a URI to a temporary file (its name), with the bytes read so far.
 */
public class UriFileEntry extends FileEntry {

    private final Uri uri;
    private int bytesRead;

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

    public int getBytesRead() {
        return bytesRead;
    }

    public void setBytesRead(int bytesRead) {
        this.bytesRead = bytesRead;
    }

    @Override
    public String toString() {
        return uri + " -> " + getName() + " -> " + getDestination() + " (" + size + " bytes, md5 " + getChecksum() + ")";
    }
}
