/*
 * Models one language entry as the UI sees it: its key, display name, install state, current and
 * latest available versions, download counters, and flags that control listing and removal.
 * Ordering sorts by section first, then by display name, so installed languages come before
 * installable ones. Equality and hashing use only the key, so two entries with the same key match
 * even if their state or version differs.
 */
package com.zensatro.resourcemanager.ui.bean;

public class Language implements Comparable<Object> {

	/**
	 * Describes the state of the language
	 */
	public enum State {
		NONE,
		UP_TO_DATE,
		INSTALLABLE,
		DOWNLOADING,
		DOWNLOAD_UPDATE
	}

	/**
	 * Section in which a language is listed
	 */
	public enum Section {
		INSTALLED,		// installed languages
		NOT_INSTALLED	// languages that can be installed
	}

	private String			key;
	private String			displayName;
	private State			state					= State.NONE;
	private Version			version;

	/**
	 * Defaults to a Version with no parts rather than null, so the value is never null even when
	 * the provider reports no latest version, while version itself may stay null.
	 */
	private Version			lastAvailableVersion	= new Version();
	private int				progress;
	private int				size;
	private int				downloaded;

	private boolean			preloaded;
	private Section			section					= Section.INSTALLED;
	private boolean			locked;

	/**
	 * Casts directly to Language, so passing any other type throws ClassCastException.
	 */
	@Override
	public int compareTo(Object other) {
		return compareLanguage((Language) other);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public Version getLastAvailableVersion() {
		return lastAvailableVersion;
	}

	public void setLastAvailableVersion(Version lastAvailableVersion) {
		this.lastAvailableVersion = lastAvailableVersion;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getDownloaded() {
		return this.downloaded;
	}

	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isPreloaded() {
		return preloaded;
	}

	public void setPreloaded(boolean preloaded) {
		this.preloaded = preloaded;
	}

	/**
	 * Compares section ordinals first: INSTALLED (0) against NOT_INSTALLED (1) gives -1, so
	 * installed entries sort first. Within the same section, display names are compared ignoring
	 * case, so "english" sorts before "French". When this entry has no display name, the keys are
	 * compared instead, case-sensitively.
	 */
	public int compareLanguage(Language other) {
		int comparison = Integer.valueOf(section.ordinal()).compareTo(Integer.valueOf(other.getSection().ordinal()));
		if (comparison == 0) {
			if (displayName != null) {
				comparison = displayName.compareToIgnoreCase(other.getDisplayName());
			} else {
				comparison = key.compareTo(other.getKey());
			}
		}
		return comparison;
	}

	/**
	 * Hashes only the key, which matches equals. This keeps hash-based collections consistent when
	 * the state, version or progress of an entry changes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Language other = (Language) obj;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}

	/**
	 * A language can be removed only if it is listed as installed and is neither preloaded nor
	 * locked. Any one of these conditions blocks removal.
	 */
	public boolean isRemovable() {
		return Section.INSTALLED.equals(section) && !preloaded && !locked;
	}

	@Override
	public String toString() {
		return "[mLanguageKey=" + key + ", mDisplayName=" + displayName + ", mState=" + state + ", mVersion=" + version + ", mLastAvailableVersion=" + lastAvailableVersion + "]";
	}

}
