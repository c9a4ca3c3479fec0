/*
 * Declares an empty class; it has no members.
 */
package com.zensatro.resourcemanager;

public class ResourceConstants
{
}
