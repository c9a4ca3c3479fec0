package com.zensatro.notesmobile.exception;

/**
 * Signals that a backup archive is not compatible.
 */
public class BackupCompatibilityException extends BackupException {

	private static final long serialVersionUID = -1162773574185264478L;

	public BackupCompatibilityException(final String detailMessage) {
		super(detailMessage);
	}
}
