/*
 * Plain holder for the company name, version name and version code that LanguageProvider reads
 * from the version URI.
 */
package com.zensatro.resourcemanager.ui.bean;

public class AppVersionInfo {

	public String	companyName;
	public String	versionName;
	public int		versionCode;

}
