package com.evtatec.atk.maw.uifw.formview.api;

import android.graphics.RectF;
import android.graphics.Typeface;

import com.evtatec.atk.maw.uifw.model.ElementProvider;
import com.evtatec.atk.maw.uifw.model.Node;
import com.evtatec.atk.maw.uifw.util.TouchEventListener;
import com.evtatec.atk.maw.uifw.util.graphics.StrokePoint;

import java.util.List;

/**
 * Provides access to the functions provided by a form view.
 */
public interface FormViewApi {
    
    /**
     * Adds an element in this form.
     *
     * @param node the node to add
     */
    public void addElement(final Node node);
    
    
    /**
     * Removes an element from this form.
     *
     * @param node                 the element to remove, cannot be <code>null</code>
     * @param isPermanentRemoval  whether the removal is definitive
     *
     * @throws IllegalArgumentException if the passed node is <code>null</code>
     */
    public void removeElement(final Node node,
                              final boolean isPermanentRemoval);
    
    
    /**
     * Manually removes a stroke from the view, without modifying the document.
     *
     * @param id the ID of the stroke to remove
     */
    public void removeStroke(final int id);
    
    
    /**
     * Restores a stroke that was manually removed by
     * {@link #removeStroke(int)}.
     *
     * @param id the ID of the stroke to restore
     */
    public void restoreStroke(final int id);
    
    
    /**
     * Removes strokes according to the given list of IDs.
     *
     * @param ids     the IDs of strokes
     * @param reverse flag passed along with the IDs
     */
    public void removeStrokesExcept(List ids, boolean reverse);
    
    
    /**
     * Sets the instance count to one.
     *
     * @param count ignored
     */
    public void resetInstanceCount(int count);
    
    
    /**
     * Clears all strokes and nodes.
     */
    public void clearAll();
    
    
    /**
     * Gets a provider of form elements.
     *
     * @return the element provider
     */
    public ElementProvider getElementProvider();
    
    
    /**
     * Gets the bounds of the view.
     *
     * @return the view bounds
     */
    public RectF getViewBounds();
    
    
    /**
     * Gets the bounds occupied by form elements.
     *
     * @return the content bounds
     */
    public RectF getContentBounds();
    
    
    /**
     * Sets the pointer flags of the ink view.
     *
     * @param locked    the first flag
     * @param reverse   the second flag
     */
    public void setPointerFlags(boolean locked, boolean reverse);
    
    
    /**
     * Sets a callback for form view model events.
     *
     * @param listener a form view listener
     */
    public void setListener(FormViewListener listener);
    
    
    /**
     * Sets the listener receiving input events.
     *
     * @param listener the input listener
     */
    public void setInputListener(TouchEventListener listener);
    
    
    /**
     * Sets the stroke color.
     *
     * @param color the color
     */
    public void setStrokeColor(int color);
    
    
    /**
     * Sets the stroke width.
     *
     * @param width the traces width
     */
    public void setStrokeWidth(int width);
    
    
    /**
     * Updates the current selection.
     *
     * @param previousTouchPoint the last point of the selection
     * @param allowPicking       whether a new selection may be picked
     */
    public void updateSelection(StrokePoint previousTouchPoint, boolean allowPicking);
    
    
    /**
     * Gets the typeface that form elements are written in before one is configured.
     *
     * @return the typeface
     */
    public Typeface getTypeface();
    
}
