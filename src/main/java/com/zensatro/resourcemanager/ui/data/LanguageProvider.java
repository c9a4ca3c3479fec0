/*
 * Reads language data from a content provider through a ContentProviderClient acquired once in the
 * constructor for the provider's authority. When that client is null, every query returns an empty
 * list, an empty info object, or does nothing. Lists of installed, updatable and downloading
 * languages share one row-to-Language mapping. Modes and resources of a language are read by
 * appending path segments to the langs URI. addDefaultLanguage seeds preferences on first use.
 */
package com.zensatro.resourcemanager.ui.data;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.zensatro.resourcemanager.DownloadingContract;
import com.zensatro.resourcemanager.LangsContract;
import com.zensatro.resourcemanager.ProviderAuthority;
import com.zensatro.resourcemanager.RefreshContract;
import com.zensatro.resourcemanager.UpdatesContract;
import com.zensatro.resourcemanager.VersionContract;
import com.zensatro.resourcemanager.util.FileUtils;
import com.zensatro.resourcemanager.ui.bean.AppVersionInfo;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.bean.Version;

import java.util.ArrayList;
import java.util.List;

public class LanguageProvider {
	private static final String TAG = LanguageProvider.class.getSimpleName();
	
	private final Context context;
	private final LanguagePreferences preferences;
	private final ContentResolver resolver;
	private final ContentProviderClient client;

	public LanguageProvider(Context context) {
		this.context = context;
		preferences = new LanguagePreferences(context);
		
		resolver = context.getContentResolver();
		client = resolver.acquireContentProviderClient(ProviderAuthority.getAuthority());
	}
	
    /**
     * Runs only when no language keys are stored. It copies the bundled language pack from the
     * asset path, then records the default key and makes it the current language. It returns true
     * only in that case.
     */
    public boolean addDefaultLanguage(Context context, String assetPath, String defaultLanguageKey) {
        boolean hasAdded = false;
        List<String> langList = preferences.getLanguageList();
        if (langList == null || langList.size() < 1) {
            FileUtils.copyDefaultLangPack(this.context, assetPath);
            preferences.addLanguage(defaultLanguageKey);
            preferences.setCurrentLanguage(defaultLanguageKey);
            hasAdded = true;
        }
        return hasAdded;
    }
    
    /**
     * The refresh query is issued only for its effect on the provider; the returned cursor is
     * closed at once without being read. A RemoteException is printed and ignored.
     */
    public void requestSync() {
    	if (client != null) {
        	try {
        		Cursor cursor = client.query(RefreshContract.getContentUri(), null, null, null, null);
        		if (cursor != null) {
        			cursor.close();
        		}
        	} catch (RemoteException e) {
                e.printStackTrace();
            }
    	}
    }

    /**
     * Column indexes are looked up by name once, before the row loop. If a RemoteException occurs,
     * the error is logged and the rows read so far are returned. The finally block closes the
     * cursor on every path.
     */
    private List<Language> queryLanguages(Uri contentUri) {
		List<Language> result = new ArrayList<Language>();
		if (client != null) {
			Cursor cursor = null;
			try {
				cursor = client.query(contentUri, null, null, null, null);
				boolean isValid = cursor.moveToFirst();
				final int langIndex = cursor.getColumnIndex("lang");
				final int versionIndex = cursor.getColumnIndex("version");
				final int preloadedIndex = cursor.getColumnIndex("preloaded");
				final int lastAvailableVersionIndex = cursor.getColumnIndex("lastAvailableVersion");
				// The loop starts at moveToFirst, so a cursor with no rows yields an empty list.
				for (; isValid; isValid = cursor.moveToNext()) {
					String languageKey = cursor.getString(langIndex);
					
					String version = cursor.getString(versionIndex);
					
					// optional columns
					final boolean preloaded = (preloadedIndex == -1) ? false : Boolean.parseBoolean(cursor.getString(preloadedIndex));
					
					// Like preloaded, lastAvailableVersion is read only when its column exists.
					// Boolean.parseBoolean treats only "true", in any case, as true, so a missing
					// column or a null value means not preloaded.
					String lastAvailableVersion = (lastAvailableVersionIndex == -1) ? null : cursor.getString(lastAvailableVersionIndex);
					
					final Language language = new Language();
					language.setKey(languageKey);
					language.setPreloaded(preloaded);
					// Version objects are built only from non-null strings. A null version leaves
					// the field null, and a null latest version keeps the default empty Version.
					if (version != null) {
						language.setVersion(new Version(version));
					}
					if (lastAvailableVersion != null) {
						language.setLastAvailableVersion(new Version(lastAvailableVersion));
					}
					result.add(language);
				}
			} catch (RemoteException e) {
				Log.e(TAG, e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

	public List<Language> getLanguages() {
		return queryLanguages(LangsContract.getContentUri());
	}

	public List<Language> getUpdatableLanguages() {
		return queryLanguages(UpdatesContract.getContentUri());
	}

	public List<Language> getDownloadingLanguages() {
		return queryLanguages(DownloadingContract.getContentUri());
	}
	
	/**
	 * Reads only the first row of the version URI. If the client is null or the query fails
	 * remotely, the fields keep their defaults of null and 0.
	 */
	public AppVersionInfo getCompanyInfo() {
		AppVersionInfo info = new AppVersionInfo();
		if (client != null) {
			Cursor cursor = null;
			try {
				cursor = client.query(VersionContract.getContentUri(), null, null, null, null);
				cursor.moveToFirst();
				info.companyName = cursor.getString(cursor.getColumnIndex("company_name"));
				info.versionName = cursor.getString(cursor.getColumnIndex("version_name"));
				info.versionCode = cursor.getInt(cursor.getColumnIndex("version_code"));
			} catch (RemoteException e) {
				Log.e(TAG, e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return info;
	}

	/**
	 * Queries langs/<key>; for example, "en_US" is appended as one path segment. The result is
	 * null after a RemoteException but an empty list when the client is null, so callers must
	 * handle both.
	 */
	public List<String> getLanguageModes(String languageKey) {
		Cursor cursor = null;
		List<String> modes = new ArrayList<String>();
		if (client != null) {
			try {
				final Uri langUri = Uri.withAppendedPath(LangsContract.getContentUri(), languageKey);
				cursor = client.query(langUri, null, null, null, null);
				for (boolean isValid = cursor.moveToFirst(); isValid; isValid = cursor.moveToNext()) {
					final int modeIndex = cursor.getColumnIndex("mode");
					final String mode = cursor.getString(modeIndex);
					modes.add(mode);
				}
			} catch (RemoteException e) {
				modes = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return modes;
	}

	public List<String> getLanguageResources(String languageKey, String mode) {
		Cursor cursor = null;
		List<String> resources = new ArrayList<String>();
		if (client != null) {
			try {
				// The key and mode are joined with "/" to form langs/<key>/<mode>. A null result
				// means a remote failure, as with modes.
				final Uri modeUri = Uri.withAppendedPath(LangsContract.getContentUri(), languageKey + "/" + mode);
				cursor = client.query(modeUri, null, null, null, null);
				for (boolean isValid = cursor.moveToFirst(); isValid; isValid = cursor.moveToNext()) {
					final int resourcesIndex = cursor.getColumnIndex("resource");
					final String resource = cursor.getString(resourcesIndex);
					resources.add(resource);
				}
			} catch (RemoteException e) {
				resources = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return resources;
	}
}
