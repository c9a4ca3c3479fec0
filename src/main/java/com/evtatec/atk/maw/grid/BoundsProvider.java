package com.evtatec.atk.maw.grid;

/**
 * Provides the grid bounds for a view size.
 */
public interface BoundsProvider {
    /**
     * Computes the geometry of the grid.
     *
     * @param width  View width.
     * @param height View height.
     * @return The calculated geometry.
     */
    GridBounds computeBounds(int width, int height);
}
