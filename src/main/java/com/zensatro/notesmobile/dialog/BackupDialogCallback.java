/*
 * Lets the activity hosting a BackupDialog react when the user confirms the shown backup.
 */
package com.zensatro.notesmobile.dialog;

public interface BackupDialogCallback {
    public void onConfirm();
}
