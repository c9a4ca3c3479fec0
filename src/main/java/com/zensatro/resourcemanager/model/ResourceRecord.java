package com.zensatro.resourcemanager.model;

import com.zensatro.resourcemanager.util.Version;

/**
 * An installed resource: its name, its path in the index (the descriptor), the local folder that
 * holds it and its version.
 */
public class ResourceRecord implements HasDestination {

    private final String descriptor;
    private final String localPath;
    private final Version version;

    public ResourceRecord(String name, String descriptor, String localPath, Version version) {
        this.descriptor = descriptor;
        this.localPath = localPath;
        this.version = version;
    }

    /** The local folder of the resource. */
    public String getLocalPath() {
        return localPath;
    }

    public Version getVersion() {
        return version;
    }

    @Override
    public String getDestination() {
        return descriptor;
    }
}
