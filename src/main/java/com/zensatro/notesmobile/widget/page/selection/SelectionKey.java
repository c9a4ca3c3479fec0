package com.zensatro.notesmobile.widget.page.selection;

/**
 * Key made of an index and a scale.
 * 
 */
public class SelectionKey {
	/**
	 * The scale
	 */
	private float scale;
	/**
	 * The index
	 */
	private int index;

	/**
	 * Constructor
	 * 
	 * @param i
	 *            the index
	 * @param scale
	 *            the scale
	 */
	public SelectionKey(int i, float scale) {
		this.index = i;
		this.scale = scale;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {
		boolean equal = super.equals(o);
		if (!equal) {
			if (o instanceof SelectionKey) {
				SelectionKey key = (SelectionKey) o;
				// Scales must match exactly; a NaN scale matches only the same instance.
				equal = index == key.index && scale == key.scale;
			}
		}
		return equal;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// A constant hash agrees with any equals result; hashed collections then compare keys by
		// equals alone.
		return 0;
	}
}
