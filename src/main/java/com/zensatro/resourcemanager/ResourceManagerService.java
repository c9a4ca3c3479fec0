package com.zensatro.resourcemanager;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;

import com.zensatro.resourcemanager.locale.LanguageFinder;
import com.zensatro.resourcemanager.download.ResourceCache;
import com.zensatro.resourcemanager.download.ResourceDownloader;
import com.zensatro.resourcemanager.download.RemoteIndex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ResourceManagerService extends Service
{
	/**
	 * Built from the remote index's entry names each time the service is created.
	 */
	private LanguageFinder languageFinder;

	/**
	 * The receivers registered in onCreate, unregistered in onDestroy.
	 */
	private UpdateQueueReceiver updateReceiver;
	private UpdateQueueReceiver resultReceiver;
	private DeleteLanguageReceiver deleteReceiver;

	/**
	 * List of downloading persistent between instances
	 */
	static ArrayList pendingIntents = new ArrayList();
	
	static int serviceCount = 0;
 
	public ResourceManagerService()
	{
		super();
	}

    @Override
    public IBinder onBind(Intent intent)
    {
    	// No binding is offered, so the service is only started.
    	return null;
    }

	@Override
	public void onCreate()
	{
        super.onCreate();
        
        // Any failure of the reflective initialization is ignored, and creation continues.
        try
		{
			// Initialize resources through reflection with the android context
			Class<?> featAcc = Class.forName("com.zensatro.resourcemanager.b");
			Method mtd = featAcc.getDeclaredMethod("Initialize", Resources.class);

			mtd.invoke(null, getResources());
		}
		catch (ClassNotFoundException e)
		{
			// ignored
		}
		catch (NoSuchMethodException e)
		{
			// ignored
		}
		catch (IllegalArgumentException e)
		{
			// ignored
		}
		catch (IllegalAccessException e)
		{
			// ignored
		}
		catch (InvocationTargetException e)
		{
			// ignored
		}
        
		IntentFilter filt;
		
		filt = new IntentFilter(ResourceManagerConstants.ACTION_UPDATE_LANG);
		// Both update actions get their own receiver instance. All three receivers are registered
		// again on every onCreate, and unregistered in onDestroy.
		updateReceiver = new UpdateQueueReceiver(ResourceManagerService.this);
		registerAppReceiver(updateReceiver, filt);
		
		filt = new IntentFilter(ResourceManagerConstants.ACTION_UPDATE_LANG_RESULT);
		resultReceiver = new UpdateQueueReceiver(ResourceManagerService.this);
		registerAppReceiver(resultReceiver, filt);
		
		filt = new IntentFilter(ResourceManagerConstants.ACTION_DELETE_LANG);
		deleteReceiver = new DeleteLanguageReceiver(ResourceManagerService.this);
		registerAppReceiver(deleteReceiver, filt);
		
		final RemoteIndex remoteIndex = new RemoteIndex(getApplicationContext(), true);
		languageFinder = new LanguageFinder(remoteIndex.getEntryNames());
		
		// Leftover unchecked dirs and temp files from earlier runs are removed at start.
		initializeResources();
	}
	
	/*
	 * Registers a receiver that only the app's own broadcasts reach, where the system can keep it
	 * unexported.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filt)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(receiver, filt, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(receiver, filt);
		}
	}
	
	/*
	 * Cleans up leftover download files
	 */
	private void initializeResources()
	{
		// remove unchecked dirs and temp files
		ResourceCache.deleteUncheckedDirs(ResourceManagerService.this);
		ResourceCache.deleteTempFiles();
	}

    
	@Override
	public void onDestroy()
    {
		unregisterReceiver(updateReceiver);
		unregisterReceiver(resultReceiver);
		unregisterReceiver(deleteReceiver);
		super.onDestroy();
    }
	
	
	final void handleRequest(final Intent intent, final Context context)
	{
		// The intent must carry extras, and getExtras is dereferenced for each value.
		new ResourceDownloader(context).startDownload(
				intent.getExtras().getString(ResourceManagerConstants.EXTRA_LANG),
				(PendingIntent)intent.getExtras().getParcelable(ResourceManagerConstants.EXTRA_PENDING_INTENT),
				intent.getExtras().getString(ResourceManagerConstants.EXTRA_NOTIFICATION_TITLE),
				intent.getExtras().getString(ResourceManagerConstants.EXTRA_UPDATE_SUCCESS_TEXT),
				intent.getExtras().getString(ResourceManagerConstants.EXTRA_UPDATE_FAILED_TEXT));
		
		// this will refresh any cache for engine/lang uri
		DataStorageProvider.invalidateCache();
	}
	
	public static List getPendingNames()
	{
		// Returns a copy, so callers iterate without holding the lock.
		final ArrayList list = new ArrayList();
		synchronized(pendingIntents)
		{
			for(Object o: pendingIntents)
			{
				Intent in = (Intent) o;
				list.add(in.getExtras().getString(ResourceManagerConstants.EXTRA_LANG));
			}
		}
		
		return list;
	}
	
	public static void cancelPending(final String lang)
	{
		synchronized(pendingIntents)
		{
			for(Object o: pendingIntents)
			{
				Intent in = (Intent) o;
				if(in.getExtras().getString(ResourceManagerConstants.EXTRA_LANG).equals(lang))
				{
					// Only the first match is removed. Breaking right after removal stops
					// iteration over the modified list.
					pendingIntents.remove(o);
					break;
				}
			}
		}
	}
}
