/*
 * Read-only content provider that answers cursor queries about installed languages, their modes
 * and resource files, engine libraries, downloads, available updates and a version row. Each URI
 * goes through a static UriMatcher built for the current authority, then to a query method that
 * fills a MatrixCursor. Languages and engines are cached per instance in a map and a list, each
 * locked on itself. The static flags set by invalidateCache make the next query reload from
 * ResourceCache. Insert, update and delete always throw.
 */
package com.zensatro.resourcemanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.zensatro.resourcemanager.util.FileUtils;
import com.zensatro.resourcemanager.util.Version;
import com.zensatro.resourcemanager.download.ResourceCache;
import com.zensatro.resourcemanager.download.RemoteIndex;
import com.zensatro.resourcemanager.model.HasDestination;
import com.zensatro.resourcemanager.model.LangConfig;
import com.zensatro.resourcemanager.model.LangSection;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DataStorageProvider extends ContentProvider
{

	private static final String logTag = DataStorageProvider.class.getSimpleName();
	
	/*
	 * Matcher ID
	 */
	private static final int LANGS = 0; // /langs
	public static final int MODES_AND_LANGFILE = 3; // /langs/<lang> <lang> => mode
	public static final int RESOURCE = 4; // /langs/<lang>/<mode> <mode> => mode or langfile
	private static final int ENGINE = 1; // /engine
	private static final int ENGINE_AND_VER = 2; // /engine/<ver> <ver> => engine

	private static final int UPDATES = 5; // /updates
	private static final int DOWNLOADING = 6; // /downloading
	private static final int VERSION = 7; // /version
	public static final int REFRESH = 8; // /refresh


	/**
	 * The Uri matcher used by this content provider.
	 */
	private static UriMatcher uriMatcher = null;
	
	/**
	 * Methods used to build an uri matcher on the current authority.
	 */
	public static void buildUriMatcher()
	{
		// Build up a matching code table
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		
		// Add code items to make uris match
		final String authority = ProviderAuthority.getAuthority();
		// "#" matches one numeric segment and "*" one segment of any text. So langs/en matches
		// MODES_AND_LANGFILE and langs/en/text matches RESOURCE.
		matcher.addURI(authority, "engine", ENGINE);
		matcher.addURI(authority, "engine/#", ENGINE_AND_VER);
		matcher.addURI(authority, "langs/*", MODES_AND_LANGFILE);
		matcher.addURI(authority, "langs/*/*", RESOURCE);
		matcher.addURI(authority, "langs", LANGS);
		matcher.addURI(authority, "updates", UPDATES);
		matcher.addURI(authority, "downloading", DOWNLOADING);
		matcher.addURI(authority, "version", VERSION);
		matcher.addURI(authority, "refresh", REFRESH);
		// The matcher is static and assigned only once complete, so every instance uses the one
		// built for the latest authority.
		uriMatcher = matcher;
	}
	
	
	/*
	 * Cached langs and engines
	 */
	private final HashMap langsByName = new HashMap();
	/**
	 * Filled by loadEngines with one LanguageEntry per engine version, and read by index in
	 * queryEngines.
	 */
	private final ArrayList engines = new ArrayList();
	
	/**
	 * Static, so invalidateCache reaches every provider instance. Only queryResources clears
	 * langsChanged, so queryLangs and queryModes reload on each call while it stays set.
	 */
	private static boolean langsChanged = false;
	private static boolean enginesChanged = false;
	public static void invalidateCache()
	{
		enginesChanged = langsChanged = true;
	}
	
	
	/**
	 * Called on init.
	 * Initializes android resources
	 */
	@Override
	public boolean onCreate()
	{
		// Calls a static Initialize(Resources) on a class looked up by name through reflection.
		// Each lookup or invocation failure is only logged, so creation goes on and still returns
		// true.
		try
		{
			// Initialize resources through reflection with the android context
			Class<?> featAcc = Class.forName("com.zensatro.resourcemanager.b");
			Method mtd = featAcc.getDeclaredMethod("Initialize", Resources.class);
	
			mtd.invoke(null, getContext().getResources());
		}
		catch (ClassNotFoundException e)
		{
			Log.e("ResourceManagerService", "", e);
		}
		catch (NoSuchMethodException e)
		{
			Log.i("ResourceManagerService", "NoSuchMethodException ", e);
		}
		catch (IllegalArgumentException e)
		{
			Log.e("ResourceManagerService", "IllegalArgumentException ", e);
		}
		catch (IllegalAccessException e)
		{
			Log.e("ResourceManagerService", "IllegalAccessException ", e);
		}
		catch (InvocationTargetException e)
		{
			Log.e("ResourceManagerService", "InvocationTargetException ", e);
		}

		// Must run before any query or getType, since both read the static matcher.
		buildUriMatcher();

		return true;
	}

	/**
	 * Delete unsupported.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("Read Only URI");
	}

	/**
	 * Insert unsupported.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		throw new UnsupportedOperationException("Read only URI");
	}

	/**
	 * Update unsupported.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("Not implemented");
	}
	
	/**
	 * Answers queries on languages, engines, updates, downloads and version.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor c = null;
		// An unmatched URI gives UriMatcher.NO_MATCH, which reaches the default branch and throws.
		int matcherId = uriMatcher.match(uri);
		switch (matcherId)
		{
			// Langs list uri
			case LANGS:
				c = queryLangs();
				break;
				
			case MODES_AND_LANGFILE:
				final String lang = uri.getPathSegments().get(1);
				c =  queryModes(lang);
				break;
				
			case RESOURCE:
				// For langs/en/text the segments are [langs, en, text], giving the language and
				// then the mode or "langfile".
				final List<String> pathSegments_ = uri.getPathSegments();
				final String lang_ = pathSegments_.get(1);
				final String mode = pathSegments_.get(2);
				c =  queryResources(lang_, mode);
				break;
				
			// Only the plain engine list is served; engine/<ver> has no case here and throws,
			// though getType accepts it.
			case ENGINE:
				c =  queryEngines();
				break;

			case DOWNLOADING:
				c =  queryDownloading();
				break;
			
			case UPDATES:
				c =  queryUpdates();
				break;
				
			case VERSION:
				c =  queryVersion();
				break;
				
			case REFRESH:
				// Creating the remote index does the refresh; no cursor is returned
				new RemoteIndex(getContext(), true);
				break;
				
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Null only for REFRESH; each other matched URI returns a cursor, possibly with no rows.
		return c;
	}

	/**
	 * Mime type of URL items.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public String getType(Uri uri)
	{
		final int matcherId = uriMatcher.match(uri);
		final String mimeType;
		
		// Only per-language and engine-version URIs have a MIME type; every other URI, matched or
		// not, throws here.
		switch(matcherId)
		{
			case MODES_AND_LANGFILE:
				mimeType = "vnd.android.cursor.dir/com.zensatro.resoucesprovider.langs";
				break;

			case ENGINE_AND_VER:
				mimeType = "vnd.android.cursor.dir/com.zensatro.resoucesprovider.enginelocation";
				break;
				
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
		
		return mimeType;
	}
	
	
	/**
	 * Replaces the cached list with one entry per version from ResourceCache, pairing the version
	 * string with its library path. The local map shadows the field, and order follows its
	 * unsorted key set.
	 */
	private void loadEngines()
	{
		// engine versions list and their location
		final ResourceCache cache = new ResourceCache(getContext());
		final HashMap engines = cache.getLibraryPaths();
		final Set s = engines.keySet();
		
		this.engines.clear();
		for(Object o: s)
		{
			final Version v = (Version)o;
			final LanguageEntry entry = new LanguageEntry(this, v.toString(), (String) engines.get(v));
			this.engines.add(entry);
		}
	}
	
	private Cursor queryEngines()
	{
		final String columns[] = new String[3];
		columns[0] = "_id";
		columns[1] = "version";
		columns[2] = "path";
		final MatrixCursor cursor = new MatrixCursor(columns);
		
		// Reload and read share one lock, so a concurrent query never sees the list half refilled.
		// Row _id is the list index.
		synchronized (engines)
		{
			if((engines.isEmpty() || enginesChanged))
			{
				loadEngines();
				enginesChanged = false;
			}

			// Build the cursor on the result
			final int size = engines.size();
			for (int i = 0; i < size; ++i)
			{
				final LanguageEntry entry = (LanguageEntry) engines.get(i);
				
				Object[] row = new Object[3];
				row[0] = i;
				row[1] = entry.version;
				row[2] = entry.path;
				cursor.addRow(row);
			}
		}
		
		return cursor;
	}
	
	
	/**
	 * Rebuilds langsByName from ResourceCache; a name with no install path is logged and left out.
	 * The preloaded flag comes from ResourceCache.isExternalPath on that path.
	 */
	private void loadLangs()
	{
		// downloaded langs
		final ResourceCache cache = new ResourceCache(getContext());
		final Set<String> names = cache.getResourceNames();
		
		this.langsByName.clear();
		
		for (String s: names)
		{
			final Version v = cache.getResourceVersion(s);
			final String path = cache.getResourcePath(s);
			
			if (path == null)
			{
				Log.w(logTag, "Language " + s + " is not installed!");
				continue;
			}
			
			boolean isPreloaded = path != null ? ResourceCache.isExternalPath(path) : false;
			final LanguageInfo info = new LanguageInfo(v.toString(), path, isPreloaded, s);
			this.langsByName.put(s, info);
		}
	}
	
	
	private Cursor queryLangs()
	{
		// Build up the columns of the cursor
		final String columns[] = new String[5];
		columns[0] = "_id";
		columns[1] = "lang";
		columns[2] = "version";
		columns[3] = "lastAvailableVersion";
		columns[4] = "preloaded";
		final MatrixCursor cursor = new MatrixCursor(columns);
		
		// get last supported language version
		final RemoteIndex remoteIndex = new RemoteIndex(getContext());
		final Version lastVersion = remoteIndex.getVersion();
		// Null when the remote index knows no online version. Each row then reports its installed
		// version as the last available one.
		final String lastVersionString = lastVersion != null ? lastVersion.toString() : null;
		
		synchronized (langsByName)
		{
			if((langsByName.isEmpty() || langsChanged))
			{
				loadLangs();
			}
	
			// Build the cursor on the result
			int row = 0;
			for (String s: (Set<String>)langsByName.keySet())
			{
				// Skip known non-language types
				if(FileUtils.isKnownType(s))
					continue;
				
				// Skipped keys don't advance row, so _id stays contiguous: with keys en, a known
				// type and fr, the rows get 0 and 1.
				final LanguageInfo info = (LanguageInfo) langsByName.get(s);
				
				Object[] data = new Object[5];
				data[0] = row;
				data[1] = s;
				data[2] = info.version;
				
				// Every row reports the same remote version when the index has one.
				if(lastVersionString != null)
					data[3] = lastVersion.toString();
				else
					data[3] = info.version;
				
				data[4] = info.preloaded;
				
				cursor.addRow(data);
				
				row++;
			}
		}
		
		return cursor;
	}
	
	
	/**
	 * One row per section of the language's LangConfig, then a final langfile row; an unknown
	 * language gives an empty cursor. getConfig may throw RuntimeException.
	 */
	private Cursor queryModes(final String lang)
	{
		// Build up the columns of the cursor
		final String columns[] = new String[3];
		columns[0] = "_id";
		columns[1] = "mode";
		columns[2] = "speed_quality_compromise";
		final MatrixCursor cursor = new MatrixCursor(columns);
		
		synchronized (langsByName)
		{
			if((langsByName.isEmpty() || langsChanged))
			{
				loadLangs();
			}

			// return resources
			if(langsByName.containsKey(lang))
			{
				final LanguageInfo info = (LanguageInfo) langsByName.get(lang);
				final LangConfig config = info.getConfig();
				int row = 0;

				// Build the cursor on the result
				final List<LangSection> modes = (List<LangSection>) config.getSections();
				for (LangSection m: modes)
				{
					Integer q = m.getQualityCompromise();
					final Object[] data = new Object[3];
					data[0] = row;
					data[1] = m.getName();
					// A section with no quality compromise reports 0.
					data[2] = q == null ? 0 : q.intValue();
					cursor.addRow(data);
					row++;
				}

				// add the lang file entry
				final Object[] data = new Object[3];
				// The langfile row's _id equals the section count, e.g. 3 after sections 0 to 2;
				// queryResources checks for this name.
				data[0] = row;
				data[1] = "langfile";
				data[2] = 0;
				cursor.addRow(data);
			}
		}
		
		return cursor;
	}
	

	/**
	 * Returns file paths for one resource of a language: "langfile" gives the .lang path, any
	 * other name is looked up as a config section.
	 */
	private Cursor queryResources(final String lang, final String resource)
	{
		// Build up the columns of the cursor
		final String columns[] = new String[2];
		columns[0] = "_id";
		columns[1] = "resource";
		final MatrixCursor cursor = new MatrixCursor(columns);

		synchronized (langsByName)
		{
			if((langsByName.isEmpty() || langsChanged))
			{
				loadLangs();
				langsChanged = false;
			}

			// return resources
			if(langsByName.containsKey(lang))
			{
				if(resource.equals("langfile"))
				{
					// lang file
					LanguageInfo info = (LanguageInfo) this.langsByName.get(lang);
					// Not checked for existence: path /a with lang en gives /a/en.lang.
					String LgPath = info.path + File.separator + lang + ".lang";

					Object[] data = new Object[2];
					data[0] = 0;
					data[1] = LgPath;
					cursor.addRow(data);
					return cursor;
				}
				else
				{
					final LanguageInfo info = (LanguageInfo) langsByName.get(lang);
					final LangConfig config = info.getConfig();

					// get the resources needed by this file
					final List modes = config.getSections();
					LangSection langSection = null;
					// Only the first section named like the resource is used; the break below ends
					// the search even when its resource list is null. No match leaves the cursor
					// empty.
					for(Object o: modes)
					{
						langSection = (LangSection) o;
						if (langSection.getName().equals(resource))
						{
							final List resources = langSection.getResources();
							
							if (resources != null)
							{
								// get the directories which contain those resources
								final List resourceDirs = config.getResourceDirs();

								int rowIndex = 0;

								for(Object resourceItem: resources)
								{
									// Each resource dir names a cached language, tried in listed
									// order; the first that holds the file wins, so each resource
									// gives at most one row and a file found nowhere gives none.
									for(Object dir: resourceDirs)
									{
										HasDestination dirDest = (HasDestination) dir;
										HasDestination resourceDest = (HasDestination) resourceItem;

										// build the final path by concatenating
										// the root dir of the language
										// with each resource destination
										final String directoryName = dirDest.getDestination();
										final String resourceName = resourceDest.getDestination();

										// get language
										final LanguageInfo langInfo = (LanguageInfo) langsByName.get(directoryName);
										if (langInfo == null)
											continue;
										String resourcePath = langInfo.path + File.separator + resourceName;
										final File rsc = new File(resourcePath);

										if (rsc.exists())
										{
											Object[] row = new Object[2];
											row[0] = rowIndex;
											row[1] = rsc.getAbsolutePath();
											cursor.addRow(row);
											rowIndex++;

											// get resource from next language and resource
											break;
										}
									}
								}
							}
							break;
						}
					}
				}
			}
		}
		
		return cursor;
	}

	
	/**
	 * Lists unchecked downloaded dirs with their own versions, then names queued in the service;
	 * known non-language types are skipped in both.
	 */
	private Cursor queryDownloading()
	{
		// Build up the columns of the cursor
		final String[] columns = new String[3];
		columns[0] = "_id";
		columns[1] = "lang";
		columns[2] = "version";
		final MatrixCursor cursor = new MatrixCursor(columns);

		// get unsaved downloaded files
		final HashMap<String, Version> downloadedArchives = ResourceCache.findUncheckedDirs(getContext());
		
		// get downloading queue
		final List<String> pendingNames = ResourceManagerService.getPendingNames();
		
		int rows = 0;
		Version lastVer = null;
		Object[] row;
		
		for(String ln: downloadedArchives.keySet())
		{
			// Do not offer non-lang types
			if(FileUtils.isKnownType(ln))
				continue;
			
			final Version v = downloadedArchives.get(ln);
			// Keeps the highest version by compareVersions: archives at 1.2 and 1.3 leave lastVer
			// at 1.3.
			if(lastVer == null || lastVer.compareVersions(v) < 0)
				lastVer = v;
			
			row = new Object[3];
			row[0] = rows;
			row[1] = ln;
			row[2] = v.toString();
			cursor.addRow(row);
			rows++;
		}
		
		// With no downloaded archive, queued names report the string of a default Version.
		if(lastVer == null)
			lastVer = new Version();
		
		for(String ln: pendingNames)
		{
			// Do not offer non-lang types
			if(FileUtils.isKnownType(ln))
				continue;
			
			row = new Object[3];
			row[0] = rows;
			row[1] = ln;
			row[2] = lastVer.toString();
			cursor.addRow(row);
			rows++;
		}
		
		// Counts only emitted rows, so the cleanup runs when nothing is downloaded or queued.
		if(rows == 0)
		{
			/*
			 *  check if there's some temp files
			 *  that need to be deleted
			 */
			ResourceCache.deleteTempFiles();
		}

		return cursor;
	}
	

	/**
	 * Lists remote entries missing locally or older locally than the index's single online
	 * version, which every row reports; an empty index gives no rows.
	 */
	private Cursor queryUpdates()
	{
		// Build up the columns of the cursor
		final String[] columns = new String[3];
		columns[0] = "_id";
		columns[1] = "lang";
		columns[2] = "version";
		final MatrixCursor cursor = new MatrixCursor(columns);

		final RemoteIndex remoteIndex = new RemoteIndex(getContext(), true);
		final ResourceCache cache = new ResourceCache(getContext());
		
		if(!remoteIndex.isEmpty())
		{
			final Set<String> langs = remoteIndex.getEntryNames();
			final Version onlineVersion = remoteIndex.getVersion();
			int row = 0;
			for(String lang: langs)
			{
				final Object localContained = cache.getResourceDescriptor(lang);
				
				// The || short-circuits, so only languages with a local descriptor have their
				// version compared.
				if(localContained == null || onlineVersion.compareVersions(cache.getResourceVersion(lang)) > 0) // updates available ? 
				{
					Object[] columnValues = new Object[3];
					columnValues[0] = row;
					columnValues[1] = lang;
					columnValues[2] = onlineVersion.toString();
					cursor.addRow(columnValues);
					row++;
				}
			}
		}
		
		return cursor;
	}
	
	
	/**
	 * Always one row of fixed values with _id 0; nothing is read from the package or the cache.
	 */
	private Cursor queryVersion()
	{
		// Build up the columns of the cursor
		final String[] columns = new String[4];
		columns[0] = "_id";
		columns[1] = "company_name";
		columns[2] = "version_name";
		columns[3] = "version_code";
		final MatrixCursor cursor = new MatrixCursor(columns);
		
		final Object[] columnValues = new Object[4];
		columnValues[0] = 0;
		columnValues[1] = "Examplesoft";
		columnValues[2] = "1.3.0";
		columnValues[3] = 1;
		cursor.addRow(columnValues);
		
		return cursor;
	}
}
