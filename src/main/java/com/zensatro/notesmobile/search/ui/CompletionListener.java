/*
 * Declares a single no-argument callback for signalling that some work has finished.
 */
package com.zensatro.notesmobile.search.ui;

public interface CompletionListener {

	public void onComplete();

}
