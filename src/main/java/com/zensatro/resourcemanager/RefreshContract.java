package com.zensatro.resourcemanager;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract used to refresh language information in the RM.
 */
public final class RefreshContract implements BaseColumns
{
	/** URI used to refresh language download/loading/online information */
	public static final Uri getContentUri()
	{
		// Querying this URI triggers a refresh and returns a null cursor.
		return Uri.parse("content://" + ProviderAuthority.getAuthority() + "/refresh");
	}
}
