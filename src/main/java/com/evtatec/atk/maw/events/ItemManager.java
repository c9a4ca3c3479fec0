/*
 * Keeps a list of SegmentItem records that pair a form-view Node with its Segment, and mirrors
 * changes into FormViewApi. addItem only records an item, while addItemAndNotify also adds the
 * element to the form view. clear, removeItems and removeItemsAndNotify take elements out of the
 * form view and the list. getShapeItems and getTextItems split the list by isHidden and isRoot,
 * validate reports matches per item, and updateSelection pushes the selection state onto the
 * elements.
 */
package com.evtatec.atk.maw.events;

import android.graphics.RectF;

import com.evtatec.atk.maw.config.BuildConfig;
import com.evtatec.atk.maw.uifw.formview.api.FormViewApi;
import com.evtatec.atk.maw.uifw.model.Element;
import com.evtatec.atk.maw.uifw.model.Node;
import com.evtatec.atk.maw.uifw.model.StrokeNode;
import com.evtatec.atk.styluscore.Rect;
import com.evtatec.atk.styluscore.Segment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks SegmentItem wrappers for nodes placed in the form view. getItems returns the live list, so
 * callers' changes affect this manager.
 */
public final class ItemManager {
    private static final boolean DEBUG = BuildConfig.DEBUG;

    private final FormViewApi formView;
    private List allItems = null;
    private boolean dirty = false;

    private final List items = new ArrayList();

    /**
     * @param formView the form view holding the elements
     */
    public ItemManager(FormViewApi formView) {
        this.formView = formView;
        this.allItems = new ArrayList();
        dirty = false;
    }

    /**
     * Builds the RectF from the Rect's four edges: left(), top(), right() and bottom().
     */
    public static RectF toRectF(Rect rect) {
        return new RectF(rect.left(), rect.top(), rect.right(), rect.bottom());
    }

    /**
     * Passes width and height as the third and fourth arguments, where toRectF reads right() and
     * bottom(). For RectF(10, 20, 50, 80) this gives Rect(10, 20, 40, 60).
     */
    public static Rect toRect(RectF rect) {
        return new Rect(rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * Each tracked element is removed from the form view with the flag set to false before
     * clearAll runs. Only after that is the list emptied, because the loop needs the list to still
     * hold them.
     */
    public void clear() {
        Iterator it = allItems.iterator();
        while (it.hasNext()) {
            formView.removeElement(((SegmentItem) it.next()).element, false);
        }

        formView.clearAll();
        allItems.clear();
    }

    /**
     * Records the item without touching the form view.
     */
    public void addItem(Node element, Segment segment) {
        SegmentItem item = new SegmentItem(element, segment);
        allItems.add(item);
    }

    public void refresh(String addr) {
        Iterator it = allItems.iterator();
        while (it.hasNext()) {
            SegmentItem item = (SegmentItem) it.next();
            item.element.isLocked();
        }
    }

    /**
     * An item matches a stroke only when it is the same object. Every entry in strokes must be a
     * StrokeNode, or the cast throws.
     */
    public void removeItems(List strokes, boolean dirty) {
        List delItems = new ArrayList();
        List delElements = new ArrayList();

        // Checks every item against every stroke by reference, so the cost is items × strokes. If
        // the same stroke appears twice in strokes, its item is added twice to delItems and
        // delElements.
        for (int i = 0; i < allItems.size(); ++i) {
            SegmentItem item = (SegmentItem) allItems.get(i);
            Node element = ((SegmentItem) allItems.get(i)).element;
            for (int j = 0; j < strokes.size(); j++) {
                StrokeNode stroke = (StrokeNode) strokes.get(j);
                if (stroke == element) {
                    delItems.add(item);
                    delElements.add(item.element);
                }
            }
        }

        // Hands the matched elements to the form view with the flag set to false. The matched
        // items stay in allItems.
        formView.removeStrokesExcept(delElements, false);

        /* Delete orphan in list */
        List oldItems = new ArrayList();
        // Second pass: hidden elements that were not matched are collected first and removed
        // afterwards. Removing them inside this iterator loop would throw
        // ConcurrentModificationException on the ArrayList.
        Iterator it = allItems.iterator();
        while (it.hasNext()) {
            SegmentItem item = (SegmentItem) it.next();
            if (item.element.isHidden() && !delItems.contains(item)) {
                oldItems.add(item);
            }
        }

        it = oldItems.iterator();
        while (it.hasNext()) {
            allItems.remove(it.next());
        }

    }

    /**
     * result is the OR of matchesAny over all items, and each item appends one ItemResult to
     * strokes. If strokes is null, a new local list is made, so the caller never sees the results.
     * With no items, the method returns false and leaves strokes untouched.
     */
    public boolean validate(List strokes) {
        boolean result = false;

        Iterator it = allItems.iterator();
        while (it.hasNext()) {
            SegmentItem item = (SegmentItem) it.next();
            Node element = item.element;

            List objects = new ArrayList();
            boolean match = element.matchesAny(objects);
            result |= match;

            ItemResult itemResult = new ItemResult(item, match, objects);
            if (strokes == null) {
                strokes = new ArrayList();
            }
            strokes.add(itemResult);
        }

        return result;
    }

    public void reset() {
        clear();
    }

    /**
     * Update selected elements of a list of items.
     * 
     * @param selectables selected elements
     * 
     */
    public void updateSelection(List selectables) {
        // Membership is tested with equals. A selected root element becomes non-editable, and a
        // selected hidden node gets setClosed(false). The root test comes first, so a node that is
        // both root and hidden is only made non-editable or editable.
        for (int i = 0; i < allItems.size(); ++i) {
            SegmentItem item = (SegmentItem) allItems.get(i);
            boolean selected = selectables.contains(item.element);

            Node element = item.element;
            if (element.isRoot()) {
                ((Element) element).setEditable(!selected);
            } else if (element.isHidden()) {
                ((StrokeNode) element).setClosed(!selected);
            }
        }
    }

    public void removeItemsAndNotify(List elements, boolean fieldUpdateRequested) {
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            // Every entry must be an Element. The inner loop stops at the first item whose element
            // equals it. Resetting item to null after each miss makes it null when nothing
            // matches, so only that first match is removed.
            Element element = (Element) it.next();
            SegmentItem item = null;
            Iterator it2 = allItems.iterator();
            while (it2.hasNext()) {
                item = (SegmentItem) it2.next();
                if (item.element.equals(element)) {
                    break;
                }
                item = null;
            }

            if (item != null) {
                allItems.remove(item);
                formView.removeElement(item.element, fieldUpdateRequested);
            }
        }
    }

    /**
     * The element is added to the form view before it is tracked.
     */
    public void addItemAndNotify(Node element, Segment segment) {
        formView.addElement(element);
        SegmentItem item = new SegmentItem(element, segment);
        allItems.add(item);
    }

    /**
     * Returns the list of items
     * 
     * @return all items
     */
    public List getItems() {
        return allItems;
    }

    /**
     * Returns the list of shape elements
     * 
     * @return shape items
     */
    public List getShapeItems() {
        // Builds a new list on each call, so changing it does not affect allItems.
        List shapes = new ArrayList();

        for (Iterator i = allItems.iterator(); i.hasNext();) {
            SegmentItem item = (SegmentItem) i.next();
            Node element = item.element;
            // Hidden nodes are treated as shapes and cast to StrokeNode; a hidden node of another
            // class throws ClassCastException.
            if (element.isHidden()) {
                shapes.add((StrokeNode) element);
            }
        }

        return shapes;
    }

    /**
     * Returns the list of text elements
     * 
     * @return text items
     */
    public List getTextItems() {
        List texts = new ArrayList();

        for (Iterator i = allItems.iterator(); i.hasNext();) {
            SegmentItem item = (SegmentItem) i.next();
            Node element = item.element;
            // Root nodes are cast to Element.
            if (element.isRoot()) {
                texts.add((Element) element);
            }
        }

        return texts;
    }

    public boolean hasActiveItems() {
        boolean result = false;

        // The loop stops at the first active item.
        for (int i = 0; (i < allItems.size()) && !result; ++i) {
            SegmentItem item = (SegmentItem) allItems.get(i);
            result |= item.isActive();
        }

        return result;
    }
}
