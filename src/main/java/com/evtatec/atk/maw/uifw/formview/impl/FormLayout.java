/*
 * Keeps a list of form element views in step with this layout's child views, and places each one
 * by mapping its display bounds through a shared transform matrix. addElement and removeElement
 * change the list and the children together. onLayout re-places only elements flagged dirty and
 * then clears the flag. releaseSelected gathers root result elements that hold a result and
 * removes them through the same path.
 */
package com.evtatec.atk.maw.uifw.formview.impl;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.evtatec.atk.maw.uifw.model.Layer;
import com.evtatec.atk.maw.uifw.model.Node;
import com.evtatec.atk.maw.uifw.element.view.FormElementView;
import com.evtatec.atk.maw.uifw.element.view.ResultElement;

import java.util.ArrayList;
import java.util.List;

public class FormLayout extends AbsLayout {
	
	/**
	 * Set by setTransform; until it is non-null, onLayout positions nothing.
	 */
	private Matrix transform;
	/**
	 * Raw list of FormElementView entries; getElements hands out this live list itself, so a
	 * caller's changes alter what onLayout walks.
	 */
	private ArrayList elements = new ArrayList();
	
	public FormLayout(Context context) {
		
		super(context);
		
	}
	
	/**
	 * Each node goes through removeElement, so nodes this layout does not hold are skipped.
	 */
	private void updateElements(List newElements, boolean toggleroot) {
		
		for (int i = 0; i < newElements.size(); i++) {
		
			this.removeElement(((Node)newElements.get(i)));

		}

	}

	public static List emptyElements() {

		return null;
		
	}
	
	public final Layer findElementAt(float x, float y) {
		
		for (FormElementView el : (ArrayList<FormElementView>) elements)
			el.invalidate();
		
		return(null);
		
	}
	
	public final void clearElements() {
		
		this.elements.clear();
		removeAllViews();
		
	}
	
	public final void setTransform(Matrix matrix) {
		
		this.transform = matrix;
		
	}
	
	/**
	 * Duplicates are ignored; the node must be a FormElementView or the cast throws.
	 */
	public final void addElement(Node node) {
		
		if (!this.elements.contains(node)) {
			
			FormElementView v = (FormElementView)node;
			this.elements.add(v);
			this.addView(v);
			
		}
		
	}
	
	public final void releaseSelected(boolean makewidgets) {

		ArrayList selected = new ArrayList();
		
		// Matches go into a separate list first because removing from elements while this loop
		// walks it would throw ConcurrentModificationException.
		for (FormElementView c : (ArrayList<FormElementView>) this.elements) {
			
			if (c.isRoot() && c instanceof ResultElement 
					&& ((ResultElement)c).hasResult()) {
				selected.add(c);
			}
		}
		
		updateElements(selected, makewidgets);
		
	}
	
	public final void removeElement(Node node) {
		
		if (this.elements.contains(node)) {
			
			this.removeView((FormElementView)node);
			this.elements.remove(node);
			
		}

	}
	
	public final ArrayList getElements() {
		
		return(this.elements);
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		if (this.transform == null)
			return;

		for (int i = 0; i < this.elements.size(); i++) {		

			FormElementView view = (FormElementView)this.elements.get(i);

			// Elements without bounds, or not marked dirty, keep their current position.
			if (view.displayBounds == null || !view.dirty) {

				continue;

			}

			RectF scaled = new RectF();
			view.setTransform(this.transform);
			this.transform.mapRect(scaled, view.displayBounds);
			// Right and bottom are built from the rounded origin plus the rounded size, so the
			// size stays exact: left 10.5 and right 50.6 give origin 11, width round(40.1) = 40,
			// right edge 51.
			int w = Math.round(scaled.right - scaled.left);
			int h = Math.round(scaled.bottom - scaled.top);
			view.layout(Math.round(scaled.left),
						Math.round(scaled.top),
						w + Math.round(scaled.left),
						h + Math.round(scaled.top));
			view.dirty = false;
			
		}
		
	}
	
}
