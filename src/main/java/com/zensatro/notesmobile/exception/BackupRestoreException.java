package com.zensatro.notesmobile.exception;

/**
 * Signal {@link Exception} thrown by restoring a backup archive.
 */
public class BackupRestoreException extends BackupException {

	private static final long serialVersionUID = -6233387534344412922L;

	public BackupRestoreException(final String detailMessage, final Throwable cause) {
		super(detailMessage, cause);
	}
}
