package com.zensatro.resourcemanager.model;

/**
 * One line of a files list: a file name, its MD5 checksum and its size in bytes.
 */
public class ResourceEntry {

    private final String checksum;
    private final int size;

    public ResourceEntry(String name, String checksum, int size) {
        this.checksum = checksum;
        this.size = size;
    }

    public String getChecksum() {
        return checksum;
    }

    int getSize() {
        return size;
    }
}
