package com.zensatro.resourcemanager.model;

/**
 * An entry that names where its content lives: a file path, a resource folder name or a file name
 * relative to a resource folder.
 */
public interface HasDestination {
    String getDestination();
}
