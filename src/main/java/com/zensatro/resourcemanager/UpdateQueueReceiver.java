/*
 * Throttles language update requests. ACTION_UPDATE_LANG either runs at once through the service,
 * counted in ResourceManagerService.serviceCount, or is queued in the shared pendingIntents list.
 * Each ACTION_UPDATE_LANG_RESULT may free a slot and start the oldest queued request whose
 * download is not cancelled. Both branches run while holding the pendingIntents lock, so the
 * counter and the queue change together.
 */
package com.zensatro.resourcemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zensatro.resourcemanager.download.ResourceDownloader;
import com.zensatro.resourcemanager.util.FileUtils;

/**
 * Receives <code>Intents</code> to update languages.
 * This Class is here to limit the number of requests running simultaneously.
 */
class UpdateQueueReceiver extends BroadcastReceiver
{
    private final String TAG = UpdateQueueReceiver.class.getSimpleName();

    final ResourceManagerService service;

    UpdateQueueReceiver(ResourceManagerService rmService)
    {
        service = rmService;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(TAG, "> onReceive ( numberLanguagesProccessing : " + ResourceManagerService.serviceCount + ")");
        synchronized (ResourceManagerService.pendingIntents)
        {
            if (intent.getAction().equals(ResourceManagerConstants.ACTION_UPDATE_LANG))
            {
                // With serviceCount from 0 to 3 the request runs and the count rises. A request
                // arriving while the count is 4 is queued.
                if (ResourceManagerService.serviceCount > 3)
                {
                    ResourceManagerService.pendingIntents.add(intent);
                } else
                {
                    ResourceManagerService.serviceCount++;
                    service.handleRequest(intent, context);
                }
            } else if (intent.getAction().equals(ResourceManagerConstants.ACTION_UPDATE_LANG_RESULT))
            {
                final String lang = intent.getExtras().getString(ResourceManagerConstants.EXTRA_LANG);
                // The count drops only for results whose language FileUtils.isKnownType rejects.
                // Results for known types leave it unchanged.
                if (! FileUtils.isKnownType(lang))
                {
                    ResourceManagerService.serviceCount--;
                }

                // A queued request starts only while fewer than 3 are counted, a stricter bound
                // than a new request meets. At most one queued request starts per result.
                if (ResourceManagerService.pendingIntents.size() > 0 && ResourceManagerService.serviceCount < 3)
                {
                    // skip pending requests whose language has a cancelled download not yet reported
                    Intent newIntent = (Intent) ResourceManagerService.pendingIntents.remove(0);
                    String newLang = newIntent.getExtras().getString(ResourceManagerConstants.EXTRA_LANG);
                    boolean cancelled = ResourceDownloader.isCancelled(newLang);
                    // Cancelled requests removed here are dropped, not re-queued. If all remaining
                    // ones are cancelled, the queue empties and nothing starts.
                    while (cancelled && ResourceManagerService.pendingIntents.size() > 0)
                    {
                        newIntent = (Intent) ResourceManagerService.pendingIntents.remove(0);
                        newLang = newIntent.getExtras().getString(ResourceManagerConstants.EXTRA_LANG);
                        cancelled = ResourceDownloader.isCancelled(newLang);
                    }
                    if (! cancelled)
                    {
                        ResourceManagerService.serviceCount++;
                        service.handleRequest(newIntent, context);
                    }
                }
            }
        }
    }
}
