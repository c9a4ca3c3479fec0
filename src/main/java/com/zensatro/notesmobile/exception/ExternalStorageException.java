package com.zensatro.notesmobile.exception;

/**
 * Exception related to external storage media.
 */
public class ExternalStorageException extends Exception {

	private static final long serialVersionUID = 2818925285296361869L;

}
