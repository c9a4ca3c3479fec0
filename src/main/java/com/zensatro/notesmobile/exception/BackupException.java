package com.zensatro.notesmobile.exception;

/**
 * Signal {@link Exception} thrown by backup and restore mechanism.
 */
public class BackupException extends Exception {

	private static final long serialVersionUID = 2581226589952495405L;

	public BackupException() {
		super();
	}

	public BackupException(final String detailMessage) {
		super(detailMessage);
	}

	public BackupException(final String detailMessage, final Throwable cause) {
		super(detailMessage, cause);
	}
}
