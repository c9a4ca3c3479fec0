/*
 * Describes one installed language: version, install path, preloaded flag, and a LangConfig parsed
 * only when first asked for.
 */
package com.zensatro.resourcemanager;

import com.zensatro.resourcemanager.model.LangConfig;

import java.io.IOException;

public class LanguageInfo
{
	public String version;
	public String path;
	public boolean preloaded;
	private String lang;
	private LangConfig config;

	public LanguageInfo(final String version, final String path, final boolean preloaded, final String lang)
	{
		this.version = version;
		this.path = path;
		this.preloaded = preloaded;
		this.lang = lang;
		
		config = null;
	}
	
	
	/**
	 * Parses once and caches. An IOException becomes a RuntimeException and leaves config null, so
	 * the next call parses again.
	 */
	public LangConfig getConfig()
	{
		if(config == null)
		{
			try
			{
				config = new LangConfig(path, lang);
			}
			catch (IOException e)
			{
				// parsing exception
				throw new RuntimeException("Lang file for language " +  lang + " is corrupted!");
			}
		}
		
		return config;
	}
}
