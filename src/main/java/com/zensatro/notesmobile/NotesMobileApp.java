/*
 * Declares a final subclass that adds no members, so all behavior comes from NotesMobileBase.
 */
package com.zensatro.notesmobile;

public final class NotesMobileApp extends NotesMobileBase {
}
