/*
 * Lists the states of a download, including not yet known.
 */
package com.zensatro.notesmobile.enums;

public enum DownloadStatus {
	UNKNOWN, PENDING, SUCCESS, FAILURE
}
