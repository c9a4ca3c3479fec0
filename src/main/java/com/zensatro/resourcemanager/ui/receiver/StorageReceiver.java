package com.zensatro.resourcemanager.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the listener when the device storage runs low (onStorageLow) and when it is fine again
 * (onStorageOk).
 */
public class StorageReceiver extends BroadcastReceiver {

    private final StatusListener listener;

    public StorageReceiver(StatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction())) {
            listener.onStorageLow();
        } else if (Intent.ACTION_DEVICE_STORAGE_OK.equals(intent.getAction())) {
            listener.onStorageOk();
        }
    }
}
