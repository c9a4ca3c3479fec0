package com.zensatro.resourcemanager;

public final class ProviderAuthority
{
	/**
	 * Authority of the content provider.
	 */
	private static String authority = "com.zensatro.resourcemanager";
	
	/** Sets the authority of this library */
	protected static final void setAuthority(String newAuthority)
	{
		// The matcher is rebuilt right away, so queries only match the new authority.
		authority = newAuthority;
		DataStorageProvider.buildUriMatcher();
	}
	
	/** Gets the authority of this library */
	public static final String getAuthority()
	{
		return authority;
	}
}
