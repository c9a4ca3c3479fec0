/*
 * Receives backup progress counts, each changed backup, and completion.
 */
package com.zensatro.notesmobile.fragment;

import com.zensatro.notesmobile.bean.Backup;

public interface BackupStateListener {

    void onBackupProgress(int progress);

    void onBackupChanged(Backup backup);

    void onBackupFinished();
}
