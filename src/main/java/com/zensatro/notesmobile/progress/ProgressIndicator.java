package com.zensatro.notesmobile.progress;

/**
 * Shows the progress of a long task: its start with the current and total steps, each step, its end.
 */
public interface ProgressIndicator {
	void show(int type, int length);

	void setProgress(int progress);

	void dismiss();
}
