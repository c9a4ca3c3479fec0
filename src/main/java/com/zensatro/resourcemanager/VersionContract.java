package com.zensatro.resourcemanager;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract used to obtain version information from the resource manager.
 */
public final class VersionContract implements BaseColumns
{
	/** URI version information. */
	public static final Uri getContentUri()
	{
		// Built per call. The answer is always a single row.
		return Uri.parse("content://" + ProviderAuthority.getAuthority() + "/version");
	}
}
