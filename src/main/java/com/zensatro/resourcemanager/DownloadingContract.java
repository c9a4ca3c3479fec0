package com.zensatro.resourcemanager;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract used to obtain the languages that are planned
 * for download.
 */
public final class DownloadingContract implements BaseColumns
{
	/** URI of all the languages that are planned for download. */
	public static final Uri getContentUri()
	{
		// Built on each call, so it follows setAuthority. Rows list archives, then queued names.
		return Uri.parse("content://" + ProviderAuthority.getAuthority() + "/downloading");
	}
}
