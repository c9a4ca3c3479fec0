package com.zensatro.resourcemanager.model;

/**
 * Where the resources are on the server: its root URL (ending with "/") and the names of the
 * index files.
 */
public class ResourcePaths {

    private static final ResourcePaths instance = new ResourcePaths();

    private volatile String rootPath;

    public static ResourcePaths getInstance() {
        return instance;
    }

    void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getRootPath() {
        return rootPath;
    }

    /** Path of the current resources index, relative to the root. */
    public String getLatestFileName() {
        return getResourcesListName();
    }

    public String getFilesListName() {
        return "files.txt";
    }

    public String getResourcesListName() {
        return "resources.txt";
    }
}
