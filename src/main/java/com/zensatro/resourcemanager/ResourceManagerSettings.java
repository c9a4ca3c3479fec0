package com.zensatro.resourcemanager;

import com.zensatro.resourcemanager.model.StoragePaths;

public final class ResourceManagerSettings
{
	/** 
	 * Downloaded languages will be written to the specified directory.
	 * @param path The path to the base directory where language files must be locally saved.
	 */
	public static final void setCustomLocation(String path)
	{
		// Setting a custom location also turns on StoragePaths.overrideEnabled.
		StoragePaths.overrideEnabled = true;
		StoragePaths.overrideDirectory = path;
	}
	
	/**
	 * Changes the authority used in content uris.
	 * 
	 * @param authority The new authority.
	 */
	public static final void setAuthority(String authority)
	{
		// The provider's URI matcher is rebuilt for the new authority.
		ProviderAuthority.setAuthority(authority);
	}
	
}
