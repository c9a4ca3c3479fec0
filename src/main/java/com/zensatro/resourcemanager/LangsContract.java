package com.zensatro.resourcemanager;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract used to obtain languages information from the RM.
 */
public final class LangsContract implements BaseColumns
{
	/** URI of all the languages present in the resource manager. */
	public static final Uri getContentUri()
	{
		// Built on each call. Rows carry lang, version, lastAvailableVersion and preloaded.
		return Uri.parse("content://" + ProviderAuthority.getAuthority() + "/langs");
	}
}
