/*
 * Pairs one engine version string with its library path, plus the provider that built it.
 */
package com.zensatro.resourcemanager;

class LanguageEntry
{	
	final DataStorageProvider provider; // outer instance
	
	public String version;
	public String path;

	public LanguageEntry(final DataStorageProvider provider, final String version, final String path)
	{
		this.provider = provider;
		this.version = version;
		this.path = path;
	}
}
