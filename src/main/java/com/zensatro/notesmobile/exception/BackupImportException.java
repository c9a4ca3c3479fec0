package com.zensatro.notesmobile.exception;

/**
 * Signal {@link Exception} thrown by importing a backup archive.
 */
public class BackupImportException extends BackupException {

	private static final long serialVersionUID = -8387653286857617932L;

	public BackupImportException(final String detailMessage) {
		super(detailMessage);
	}
}
