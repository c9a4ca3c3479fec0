package com.zensatro.appFramework.model.item;

/**
 * Global and mutable. Both writing and reading follow its current value, so it must match the
 * stream being read.
 */
public class FormatVersion
{
    /** Serialization format version used when saving and restoring items. */
    public static int version = 9;
}
