package com.zensatro.msat.controller;

import com.zensatro.msat.model.Item;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans controller events out to selection and point listeners. Copy-on-write lists let a listener
 * add or remove listeners during a callback without disturbing the iteration in progress.
 */
public class ControllerEvents
{
    private final InkController controller;
    private final CopyOnWriteArrayList selectionListeners;
    private final CopyOnWriteArrayList pointListeners;
    private boolean enabled;

    /**
     * Events start enabled, so a listener registered right away receives the current state at
     * once.
     */
    public ControllerEvents(InkController controller)
    {
        this.controller = controller;
        this.selectionListeners = new CopyOnWriteArrayList();
        this.pointListeners = new CopyOnWriteArrayList();
        this.enabled = true;
    }

    public void addSelectionListener(ItemSelectionListener l)
    {
        // A listener that is already registered is ignored, so it never receives events twice.
        if (!selectionListeners.contains(l)) {
            selectionListeners.add(l);
            // The new listener immediately receives the current selection as a replacement, but
            // only while events are enabled.
            notifyItemsReplaced(l, true);
        }
    }

    public void removeSelectionListener(ItemSelectionListener l)
    {
        selectionListeners.remove(l);
    }

    public void addPointListener(PointListener l)
    {
        if (!pointListeners.contains(l)) {
            pointListeners.add(l);
            // Point listeners receive the view size at once, even while disabled, since this path
            // has no enabled check.
            l.onPointChanged(controller.getViewWidth(), controller.getViewHeight());
        }
    }

    public void removePointListener(PointListener l)
    {
        pointListeners.remove(l);
    }

    public void setEnabled(boolean flag)
    {
        // Only a switch from disabled to enabled resends state: view size first, then the full
        // selection. Selection events sent while disabled are dropped, not queued.
        if (flag && !enabled) {
            enabled = true;
            notifyPointListeners();
            notifySelectionListeners(true);
        } else {
            // Disabling, or enabling when already enabled, only stores the flag and notifies no
            // one.
            enabled = flag;
        }
    }

    /**
     * Sends the whole current selection, replacing whatever the listener held.
     */
    private void notifyItemsReplaced(ItemSelectionListener l, boolean animate)
    {
        if (enabled) {
            l.onItemsReplaced(controller.getSelectedItems(), animate);
        }
    }

    public void notifySelectionListeners(boolean animate)
    {
        if (enabled) {
            Iterator iterator = selectionListeners.iterator();
            while (iterator.hasNext()) {
                notifyItemsReplaced((ItemSelectionListener) iterator.next(), animate);
            }
        }
    }

    public void notifyItemSelected(Item item, boolean animate)
    {
        if (enabled) {
            Iterator iterator = selectionListeners.iterator();
            while (iterator.hasNext()) {
                ((ItemSelectionListener) iterator.next()).onItemSelected(item, animate);
            }
        }

    }

    public void notifyItemDeselected(Item item, boolean animate)
    {
        if (enabled) {
            Iterator iterator = selectionListeners.iterator();
            while (iterator.hasNext()) {
                ((ItemSelectionListener) iterator.next()).onItemDeselected(item, animate);
            }
        }

    }

    public void notifyItemsDeselected(Collection elements, boolean animate)
    {
        if (enabled) {
            Iterator iterator = selectionListeners.iterator();
            while(iterator.hasNext()) {
                ((ItemSelectionListener) iterator.next()).onItemsDeselected(elements, animate);
            }
        }

    }

    public void notifyItemsSelected(Collection elements, boolean animate)
    {
        if (enabled) {
            Iterator iterator = selectionListeners.iterator();
            while (iterator.hasNext()) {
                ((ItemSelectionListener) iterator.next()).onItemsSelected(elements, animate);
            }
        }

    }

    public void notifySelectionChanged(boolean animate)
    {
        if (enabled) {
            Iterator iterator = selectionListeners.iterator();
            while (iterator.hasNext()) {
                ((ItemSelectionListener) iterator.next()).onSelectionChanged(animate);
            }
        }

    }

    /**
     * Unlike the selection notifications, this is not gated by the enabled flag.
     */
    public void notifyPointListeners()
    {
        Iterator iterator = pointListeners.iterator();
        while (iterator.hasNext()) {
            PointListener listener = (PointListener) iterator.next();
            listener.onPointChanged(controller.getViewWidth(), controller.getViewHeight());
        }

    }

}
