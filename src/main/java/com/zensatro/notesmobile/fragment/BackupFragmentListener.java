/*
 * Callback the BackupFragment host implements to receive restore clicks.
 */
package com.zensatro.notesmobile.fragment;

public interface BackupFragmentListener {

	void onConfirm();
}
