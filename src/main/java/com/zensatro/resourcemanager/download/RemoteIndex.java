/*
 * Keeps one resources index for the whole process, shared through static fields under one lock,
 * and fetches index and files lists from the resources server. The constructor loads the latest
 * local index and downloads a new one when none is loaded yet, a load is forced, or the local one
 * is corrupt, expired or external; storeBytes parses a download and saves it. After a failed
 * download the stale flag makes the next getVersion call try again. Network reads go through
 * fetchToStream, which runs a ServerCheckTask and waits a bounded time for it.
 */
package com.zensatro.resourcemanager.download;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.zensatro.resourcemanager.model.ExpiringIndex;
import com.zensatro.resourcemanager.model.ResourceEntry;
import com.zensatro.resourcemanager.model.ResourceIndex;
import com.zensatro.resourcemanager.model.ResourcePaths;
import com.zensatro.resourcemanager.util.Version;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RemoteIndex {
	private static final String tag = RemoteIndex.class.getSimpleName();
	/**
	 * Guards index and stale; both are static, so every RemoteIndex instance shares them.
	 */
	private static Object lock = new Object();
	private static ExpiringIndex index;
	private static boolean stale;
	
	private final Context context;
	
	public RemoteIndex(Context context) {
		this(context, false);
	}
	
	public RemoteIndex(Context context, boolean forceLoad) { 
		String latestResourceFile = ResourceCache.findLatestResourceFile(context);
		this.context = context;
		synchronized (lock) {
			// Only the first construction in the process, or a forced one, reads anything; later
			// instances reuse the shared index.
			if (index == null || forceLoad) {
				index = new ExpiringIndex(latestResourceFile);
				if (forceLoad || index.isCorrupt() || index.isExpired() || ResourceCache.isExternalPath(latestResourceFile)) {
					byte[] bytes = fetchBytes(ResourcePaths.getInstance().getLatestFileName());
					if (bytes == null) {
						// download failed: fall back to the local file and retry later
						latestResourceFile = ResourceCache.findLatestResourceFile(context);
						// With no local file left, the index is marked corrupt, so isEmpty answers
						// true and getVersion null until a download succeeds.
						if (latestResourceFile != null)
							index = new ExpiringIndex(latestResourceFile);
						else
							index.markCorrupt(true);
						// Makes getVersion try the download again.
						stale = true;
					} else {
						storeBytes(bytes);
					}
				} else {
					stale = false;
				}
			}
			
		}
	}
	
	private void storeBytes(byte[] b) {
		synchronized (lock) {
			// The shared index is replaced before the check, so a download that does not parse
			// leaves a corrupt index and writes nothing to disk.
			index = new ExpiringIndex(new ByteArrayInputStream(b));
			if (index.isCorrupt()) return;
			
			// The target path depends on the downloaded version.
			String path = ResourceCache.getIndexPath(context, index.getVersion());
			File f = new File(path);
			File dir = f.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
				int depth = 0;
				String tmpPath = new String();
				String[] tmpdirs = path.split(File.separator);
				
				// make the last two directory levels readable and traversable by everyone
				while (depth < tmpdirs.length -1) {
					tmpPath += tmpdirs[depth] + File.separator;
					// Sets permissions only on the last two directories: for
					// "/a/b/c/resources.txt" the split has 5 parts, depth runs 0 to 3, and depths
					// 2 and 3 give "/a/b/" and "/a/b/c/".
					if (depth >= tmpdirs.length - 3) {
						File x = new File(tmpPath);
						x.setExecutable(true, false);
						x.setReadable(true, false);
					}
					depth++;
				}
			}
						
			OutputStream outStream = null;
			try {
				outStream = new BufferedOutputStream(new FileOutputStream(f));
				outStream.write(b);
				outStream.close();
				outStream = null;
				// Cleared only once the whole file has been written.
				stale = false;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	public boolean isEmpty() {
		synchronized (lock) {
			return index.isCorrupt();
		}
	}
	
	public Set getEntryNames() {
		synchronized (lock) {
			if (!index.isCorrupt())
				return index.getNames();
			else
				return null;
		}
	}
	
	public Version getVersion() {
		synchronized (lock) {
			// The retry runs under the lock, so other callers wait for it.
			if (stale) {
				byte[] bytes = fetchBytes(ResourcePaths.getInstance().getLatestFileName());
				if (bytes != null)
					storeBytes(bytes);
			}
			return (!index.isCorrupt() ? index.getVersion() : null);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static boolean fetchToStream(String path, OutputStream stream) {
		boolean ok = false;
		// Without a root URL other than empty or "/", no request is made and the result is false.
		if (ResourcePaths.getInstance().getRootPath() != null && !ResourcePaths.getInstance().getRootPath().equals("") && !ResourcePaths.getInstance().getRootPath().equals("/")) {
			ServerCheckTask task = new ServerCheckTask(path, stream);
			// On newer platforms the thread pool executor keeps this task from queuing behind
			// other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			else
				task.execute((Void[]) null);
			
			try {
				// bounded wait to stay below the ANR delay
				Boolean result = task.get(9950, TimeUnit.MILLISECONDS);
				ok = result.booleanValue();
			} catch (InterruptedException e) {
					Log.e(tag, "!!!!! Exception during GET: " + e);
			} catch (ExecutionException e) {
					Log.e(tag, "!!!!! Exception during GET: " + e);
			} catch (TimeoutException e) {
					Log.e(tag, "!!!!! Exception timeout to avoid Android ANR: " + e);
			}
		}
		return ok;
	}
	
	public static boolean downloadToFile(String path, String dest) {
		boolean ok = false;
		File f = new File(dest);
		File dir = f.getParentFile();
		if (!dir.exists())
			dir.mkdirs();
		
		OutputStream out = null;
		try {
			out = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			Log.e(tag, "Error accessing local file \"" + f + "\"");
			return ok;
		}
		
		boolean fetched = fetchToStream(path, out);
		
		try {
			out.close();
			ResourceIndex tmpIndex = new ResourceIndex(dest);
			// Success needs both the download and a readable files list in the written file; the
			// plain & evaluates both sides.
			ok = fetched & !tmpIndex.isCorrupt();
		} catch (IOException e) {
		}
		
		return ok;
	}
	
	public static byte[] fetchBytes(String path) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		if (fetchToStream(path, outStream))
			return outStream.toByteArray();
		else
			return null;
	}
	
	/**
	 * Returns null for a name absent from the index or for a failed request, and an empty map when
	 * the files list cannot be parsed.
	 */
	public HashMap fetchEntries(String resourceName) {
		HttpURLConnection conn;
		// The lock covers only the name check, so the network request does not block other
		// callers.
		synchronized (lock) {
			if (!index.getNames().contains(resourceName))
				return null;
		}
		
		HashMap entryMap = new HashMap();
		conn = null;
		try {
			String pathString = ResourcePaths.getInstance().getRootPath() + buildPath(resourceName);
			URL url = new URL(pathString);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			
			InputStream in = conn.getInputStream();
			ResourceIndex entryIndex = new ResourceIndex(in);
			if (!entryIndex.isCorrupt()) {
				for (Object o : entryIndex.getNames()) {
					String s = (String) o;
					// In a files list the second field is the checksum, stored here as the entry's
					// checksum.
					entryMap.put(s, new ResourceEntry(s, entryIndex.getPath(s), entryIndex.getSize(s)));
				}
			}
		} catch (IOException e) {
			Log.e(tag, "> the target server failed to respond: " + e);
			return null;
		} catch (NullPointerException npe) {
			Log.d(tag, "server not yet set");
			return null;
		} catch (SecurityException se) {
			Log.d(tag, "security exception, user may have forbidden internet access");
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return entryMap;
	}
	
	public String buildPath(String resourceName) {
		synchronized (lock) {
			// Gives "<version>/<name>/files.txt", with the device ABI added for "lib":
			// "<version>/lib/<abi>/files.txt"; null when the index is corrupt.
			return (!index.isCorrupt() ? (resourceName.equals("lib") ? index.getVersion() + "/" + resourceName + "/" + Build.CPU_ABI + "/" + ResourcePaths.getInstance().getFilesListName() : index.getVersion() + "/" + resourceName + "/" + ResourcePaths.getInstance().getFilesListName()) : null);
		}
	}
	
}
