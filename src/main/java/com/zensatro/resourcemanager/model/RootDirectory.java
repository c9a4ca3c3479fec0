package com.zensatro.resourcemanager.model;

/**
 * Sets the server root that the resources are downloaded from.
 */
public class RootDirectory {

    public static void setPath(String path) {
        ResourcePaths.getInstance().setRootPath(path == null || path.endsWith("/") ? path : path + "/");
    }
}
