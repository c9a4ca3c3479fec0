package com.zensatro.resourcemanager.model;

/**
 * A file to install: its source (a URL, a downloaded file or an installed copy), its destination,
 * and the MD5 checksum and size it must have.
 */
public class FileEntry implements HasDestination {

    private final String name;
    private final String destination;
    private final String checksum;
    protected int size;

    public FileEntry(String name, String destination, ResourceEntry entry) {
        this(name, destination, entry.getChecksum(), entry.getSize());
    }

    public FileEntry(String name, String destination, String checksum, int size) {
        this.name = name;
        this.destination = destination;
        this.checksum = checksum;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getDestination() {
        return destination;
    }

    public String getChecksum() {
        return checksum;
    }

    public int getSize() {
        return size;
    }
}
