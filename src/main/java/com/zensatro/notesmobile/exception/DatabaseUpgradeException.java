package com.zensatro.notesmobile.exception;

/**
 * Thrown when the database upgrade fails.
 */
public class DatabaseUpgradeException extends RuntimeException {

	private static final long serialVersionUID = 2068356225217655965L;

	public DatabaseUpgradeException(final Throwable cause) {
		super(cause);
	}
}
