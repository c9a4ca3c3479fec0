/*
 * Adds a close method to the ProgressIndicator contract for these progress types.
 */
package com.zensatro.notesmobile.manager.view.progress;

import com.zensatro.notesmobile.progress.ProgressIndicator;

public abstract class ProgressBase implements ProgressIndicator {

	public abstract void close();
}
