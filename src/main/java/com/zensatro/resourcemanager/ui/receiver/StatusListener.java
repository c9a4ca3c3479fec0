package com.zensatro.resourcemanager.ui.receiver;

/**
 * Callbacks for device storage fine again (onStorageOk) and running low (onStorageLow).
 */
public interface StatusListener {
    public void onStorageOk();
    public void onStorageLow();
}
