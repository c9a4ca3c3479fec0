package com.zensatro.notesmobile.manager.view.tutorial;

/**
 * Event listener for tutorial step changes.
 *
 */
public interface TutorialListener {

	/**
	 * Called when the selected page has changed.
	 * 
	 * @param pageNavigable
	 *            the current state of the page navigation state
	 */
	void onStepChanged(boolean pageNavigable);
	
	/**
	 * Called when no step is left.
	 */
	void onTutorialFinished();
}
