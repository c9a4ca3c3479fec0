/*
 * Handles delete-language broadcasts. It resolves the language's directory through ResourceCache
 * and deletes it recursively. It then looks the language up again to see whether a path on
 * external storage is still reported, and broadcasts the outcome with the status, the language and
 * the preloaded flag.
 */
package com.zensatro.resourcemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zensatro.resourcemanager.download.ResourceCache;
import com.zensatro.resourcemanager.util.FileUtils;

import java.io.File;

/**
 * Receives <code>Intents</code> to delete languages.
 */
class DeleteLanguageReceiver extends BroadcastReceiver
{
    private final String TAG = DeleteLanguageReceiver.class.getSimpleName();

    final ResourceManagerService service;

    DeleteLanguageReceiver(ResourceManagerService rmService)
    {
        service = rmService;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Stays false unless a path is still returned after deletion and ResourceCache reports it
        // as external.
        boolean preloaded = false;
        if (intent.getAction().equals(ResourceManagerConstants.ACTION_DELETE_LANG))
        {
            // Find the language directory
            final ResourceCache filterCache = new ResourceCache(context);
            Bundle args = intent.getExtras();
            String lang = args.getString(ResourceManagerConstants.EXTRA_LANG);
            String path = filterCache.getResourcePath(lang);

            // -1 means not deleted. It becomes 0 only when the path exists, is a directory and
            // FileUtils.deleteRecursive returns true, so a missing path or a plain file leaves -1.
            int status = -1;
            if (path != null)
            {
                // Delete the language directory
                File dir = new File(path);
                if (dir.exists()) {
                    if (dir.isDirectory()) {
                        if (FileUtils.deleteRecursive(dir))
                        {
                            status = 0;
                        }
                    }
                }
                // A fresh ResourceCache is asked again after the delete. A path still returned
                // here marks the language as preloaded when it is external.
                String path2 = new ResourceCache(context).getResourcePath(lang);
                if (path2 != null)
                {
                    if (ResourceCache.isExternalPath(path2))
                    {
                        preloaded = true;
                    }
                }
            }
            // Runs on every delete request with this action, whatever the status.
            DataStorageProvider.invalidateCache();
            // Sent even when no path was found, so each delete request gets a result broadcast.
            Intent resultIntent = new Intent();
            resultIntent.setAction(ResourceManagerConstants.ACTION_DELETE_LANG_RESULT);
            resultIntent.putExtra(ResourceManagerConstants.EXTRA_DELETE_RESULT, status);
            resultIntent.putExtra(ResourceManagerConstants.EXTRA_LANG, lang);
            resultIntent.putExtra(ResourceManagerConstants.EXTRA_LANG_PRELOADED, preloaded);
            // Broadcast the status
            context.sendBroadcast(resultIntent);
        }
    }
}
