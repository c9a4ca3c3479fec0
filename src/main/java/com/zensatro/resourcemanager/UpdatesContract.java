package com.zensatro.resourcemanager;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract used to obtain the languages that are planned
 * for online update depending on which versions are installed locally.
 */
public final class UpdatesContract implements BaseColumns
{
	/** URI of all the languages that are updatable. */
	public static final Uri getContentUri()
	{
		// Lists languages that are missing locally or older than the online version.
		return Uri.parse("content://" + ProviderAuthority.getAuthority() + "/updates");
	}
}
