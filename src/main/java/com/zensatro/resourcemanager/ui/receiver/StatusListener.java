package com.zensatro.resourcemanager.ui.receiver;

/**
 * Callbacks to display the status (showStatus) and to hide it (hideStatus).
 */
public interface StatusListener {
    public void showStatus();
    public void hideStatus();
}
