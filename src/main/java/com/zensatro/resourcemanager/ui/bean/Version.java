package com.zensatro.resourcemanager.ui.bean;

import android.util.Log;

/**
 * Define a comparable Version with a String use.
 *
 */
public class Version implements Comparable<Object> {
	private static final String TAG = Version.class.getSimpleName();
	
	private final String versionString;
	private final int[] parts;

	@Override
	public int compareTo(Object other) {
		return compareVersion((Version) other);
	}
	
	public Version() {
		versionString = "";
		parts = new int[0];
	}
	
	/**
	 * Parses dot-separated integers, e.g. "2.10.1" gives [2, 10, 1]. Parsing stops at the first
	 * non-numeric part and keeps only the parts before it: "1.x.3" gives [1], and "" gives [].
	 */
	public Version(String version) {
		
		this.versionString = version;
		
		// Version must be like version.subversion.subversion2... (only numbers)
		final int length = versionString.length();
		// n characters hold at most n dots, hence at most n + 1 parts.
		final int[] tmpParts = new int[length + 1];
		int i = 0;
		// -2 only makes the loop run at least once.
		int start = 0, end = -2;
		while (end != -1) {
			end = versionString.indexOf('.', start);
			try {
				if (end == -1) {
					tmpParts[i] = Integer.valueOf(versionString.substring(start, length));
				} else {
					tmpParts[i] = Integer.valueOf(versionString.substring(start, end));
				}
				start = end + 1;
			} catch (NumberFormatException e) {
				Log.e(TAG, "Number version " + versionString + " is corrupted");
				tmpParts[i] = 0;
				break;
			}
			i++;
		}
		
		// Resize table to effective length
		parts = new int[i];
		for (int j = 0; j < i; j++) {
			parts[j] = tmpParts[j];
		}
		
	}

	/**
	 * Compare a Version with the current instance
	 * 
	 * @param other
	 * @return -1 if the ref lang is lower than other, 0 if the two langs are equals, 1 if the ref lang is higher than the other
	 */
	public int compareVersion(Version other) {
		int match = 0;
		// Identical strings are equal without looking at parts. Otherwise parts compare
		// numerically, so "1.10" is above "1.9", and "1.2.0" is above "1.2" because it is longer.
		if (!versionString.equals(other.versionString)) {
			final int currentLength = parts.length;
			final int otherLength = other.parts.length;
			for (int i = 0; i < Math.max(currentLength, otherLength); i++) {
				if (currentLength == i) {
					match = -1;
					break;
				} else if (otherLength == i) {
					match = 1;
					break;
				}
				if (other.parts[i] > parts[i]) {
					match = -1;
					break;
				} else if (parts[i] > other.parts[i]) {
					match = 1;
					break;
				}
			}
		}
		return match;
	}
	
	@Override
	public boolean equals(Object other) {
		return (other instanceof Version) && (compareVersion((Version) other) == 0);
	}
	
	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(parts);
	}

	@Override
	public String toString() {
		return versionString;
	}
	
}
