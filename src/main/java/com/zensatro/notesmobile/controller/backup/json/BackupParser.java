/*
 * Turns a backup's JSON metadata into a Backup, reporting bad input as BackupException.
 */
package com.zensatro.notesmobile.controller.backup.json;

import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.exception.BackupException;

import org.json.JSONObject;

public interface BackupParser {

	Backup parse(JSONObject backupData) throws BackupException;
}
