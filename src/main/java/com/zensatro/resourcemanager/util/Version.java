/*
 * Parses dotted numeric version strings such as "1.2.3" into integer components and orders
 * versions component by component. equals is built on that comparison. toString returns the
 * original string, or "" when no string was given or parsing failed.
 */
package com.zensatro.resourcemanager.util;

import android.util.Log;

public class Version implements Comparable {
	private static final String TAG = Version.class.getSimpleName();
	private final int[] parts;
	private String version;
	
	@Override
	public int compareTo(Object o) {
		return compareVersions((Version)o);
	}
	
	public Version(String versionString) {
		if (versionString != null) {
			version = versionString;
			int len = version.length();
			// The string length is an upper bound on the component count.
			int[] splt = new int[len];
			int index = 0;
			int start = 0;
			int part = 0;
			
			while (index != -1) {
				index = version.indexOf('.', start);
				try {
					// "1.2.3" yields [1,2,3]. "1.x.3" fails at "x", keeps [1] and sets version to
					// "". An empty component, as in "1..2" or a trailing dot, fails the same way.
					if (index == -1)
						splt[part] = Integer.valueOf(version.substring(start, len));
					else
						splt[part] = Integer.valueOf(version.substring(start, index));
					part++;
					start = index + 1;
				} catch (NumberFormatException nfe) {
					Log.e(TAG, "Number version " + version + " is corrupted");
					if (part < splt.length)
						splt[part] = 0;
					version = "";
					break;
				} catch (ArrayIndexOutOfBoundsException aioobe) {
					Log.e(TAG, "Number version " + version + " is corrupted");
					version = "";
					break;
				}
			}
			
			parts = new int[part];
			for (int i = 0; i < part; i++)
				parts[i] = splt[i];
		} else {
			version = "";
			parts = new int[0];
		}
	}
	
	public Version() {
		this.version = "";
		this.parts = new int[0];
	}
	
	public int compareVersions(Version version2) {
		// Equal strings return 0 immediately, so two versions that both failed to parse ("")
		// compare equal whatever their parts.
		if (version.equals(version2.version))
			return 0;
		
		int len1 = parts.length;
		int len2 = version2.parts.length;
		
		// "1.2" vs "1.2.1" reaches i=2 with len1==2 and returns -1. "1.10" vs "1.9" returns 1 at
		// i=1, because 10 > 9.
		for (int i = 0; i < Math.max(len1, len2); i++) {
			if (len1 == i) {
				return -1;
			} else if (len2 == i) {
				return 1;
			} else {
				if (version2.parts[i] > parts[i])
					return -1;
				else if (parts[i] > version2.parts[i])
					return 1;
				else
					continue;
			}
		}
		
		return 0;
	}
	
	public boolean equals(Object o) {
		if (o instanceof Version) {
			return (compareVersions((Version) o) == 0);
		}
		
		return false;
	}
	
	/**
	 * The hash is taken from the version string.
	 */
	public int hashCode() {
		return version.hashCode();
	}
	
	public String toString() {
		return version;
	}
	
}
