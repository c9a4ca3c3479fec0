/*
 * Turns an exception from a backup operation into an error log entry and an alert dialog with an
 * OK button. The constructor fills two maps from exception class to string resource id.
 * reportError logs the exception, resolves a title and a message from the maps, and posts the
 * dialog to the activity's UI thread. Lookups use the exception's exact runtime class, so a class
 * that is not a key gets the generic text.
 */
package com.zensatro.notesmobile.manager.view.backup;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.exception.BackupCompatibilityException;
import com.zensatro.notesmobile.exception.BackupException;
import com.zensatro.notesmobile.exception.BackupImportException;
import com.zensatro.notesmobile.exception.BackupRestoreException;
import com.zensatro.notesmobile.exception.ExternalStorageException;

import java.io.FileNotFoundException;
import java.util.HashMap;

public class BackupErrorNotifier {

    private final String tag;
    final Activity activity;
    private final HashMap titleIds;
    private final HashMap messageIds;

    public BackupErrorNotifier(String tag, Activity activity) {
        this.tag = tag;
        this.activity = activity;
        this.titleIds = new HashMap();
        this.titleIds.put(ExternalStorageException.class, R.string.backup_error_title_storage);
        this.titleIds.put(FileNotFoundException.class, R.string.backup_error_title_missing);
        this.titleIds.put(BackupException.class, R.string.backup_error_title_backup);
        this.titleIds.put(BackupRestoreException.class, R.string.backup_error_title_restore);
        this.titleIds.put(BackupImportException.class, R.string.backup_error_title_import);
        this.messageIds = new HashMap();
        this.messageIds.put(ExternalStorageException.class, R.string.backup_error_message_storage);
        this.messageIds.put(FileNotFoundException.class, R.string.backup_error_message_storage);
        this.messageIds.put(BackupException.class, R.string.backup_error_message_backup);
        this.messageIds.put(BackupRestoreException.class, R.string.backup_error_message_restore);
        this.messageIds.put(BackupImportException.class, R.string.backup_error_message_import);
        this.messageIds.put(BackupCompatibilityException.class, R.string.backup_error_message_incompatible);
    }

    /**
     * Posting through runOnUiThread lets reportError be called from a worker thread. The OK button
     * has a null listener, so tapping it only dismisses the dialog.
     */
    private void showAlert(final String title, final String message) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title)
                        .setMessage(message).setPositiveButton(R.string.button_ok, null)
                        .show();
            }

        });
    }

    /**
     * Logs with the full stack trace under the given tag. The title and message strings are
     * resolved on the calling thread before the dialog is posted.
     */
    public void reportError(Exception ex) {
        Log.e(tag, ex.getMessage(), ex);
        this.showAlert(titleFor(ex), messageFor(ex));
    }

    /**
     * FileNotFoundException shares the storage message, so a missing file and a storage failure
     * read the same apart from their titles.
     */
    private String messageFor(Exception ex) {
        return this.messageIds.containsKey(ex.getClass()) ? activity
                .getString(((Integer) this.messageIds.get(ex.getClass())).intValue())
                : activity.getString(R.string.backup_error_message_generic);
    }

    /**
     * BackupCompatibilityException has no entry in titleIds, so for that exact class the
     * exception's own message becomes the dialog title. Any other unmapped exception gets the
     * generic title.
     */
    private String titleFor(Exception ex) {
        return this.titleIds.containsKey(ex.getClass()) ? activity
                .getString(((Integer) this.titleIds.get(ex.getClass())).intValue())
                : (ex instanceof BackupCompatibilityException ? ex.getMessage() : activity
                        .getString(R.string.backup_error_title_generic));
    }

}
