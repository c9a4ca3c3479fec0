/*
 * Relays changes from an InkController to registered listeners. Selection listeners get item-level
 * events, plus a full reset of the current items when they register. Point listeners get the
 * controller's page size. The enabled flag gates every selection notification, but size
 * notifications ignore it. Turning events back on resends the size and the whole item list, so
 * listeners catch up on what was dropped while disabled.
 */
package com.zensatro.msat.controller;

import com.zensatro.msat.model.Item;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans controller events out to item and page size listeners. Copy-on-write lists let a listener
 * add or remove listeners during a callback without disturbing the iteration in progress.
 */
public class ControllerEvents
{
    private final InkController controller;
    private final CopyOnWriteArrayList selectionListeners;
    private final CopyOnWriteArrayList pointListeners;
    /**
     * Starts true. While it is false, selection events are dropped rather than queued, so
     * afterwards only the full reset from setEnabled reaches listeners.
     */
    private boolean enabled;

    public ControllerEvents(InkController controller)
    {
        this.controller = controller;
        this.selectionListeners = new CopyOnWriteArrayList();
        this.pointListeners = new CopyOnWriteArrayList();
        this.enabled = true;
    }

    public void addListener(ItemSelectionListener l)
    {
        // The contains check stops a listener from being registered twice and so receiving each
        // event twice. Adding it again does nothing and sends no reset.
        if (!selectionListeners.contains(l)) {
            selectionListeners.add(l);
            // The new listener gets the whole current item list at once, animated, but only while
            // events are enabled. Otherwise it waits for the reset sent the next time
            // setEnabled(true) turns events on.
            notifyItemsReplaced(l, true);
        }
    }

    public void removeListener(ItemSelectionListener l)
    {
        selectionListeners.remove(l);
    }

    public void addListener(PointListener l)
    {
        if (!pointListeners.contains(l)) {
            pointListeners.add(l);
            // The current size is delivered immediately, even while events are disabled, because
            // size delivery is never gated by the flag.
            l.onPageSizeChanged(controller.getWidth(), controller.getHeight());
        }
    }

    public void removeListener(PointListener l)
    {
        pointListeners.remove(l);
    }

    public void setEnabled(boolean flag)
    {
        // Only a false-to-true change triggers the replay. setEnabled(true) when already enabled,
        // or any setEnabled(false), just stores the flag.
        if (flag && !enabled) {
            enabled = true;
            notifySizeChanged();
            notifyReloaded(true);
        } else {
            enabled = flag;
        }
    }

    /**
     * Shared by registration and notifyReloaded. It sends getItems() as a single reset instead of
     * item-by-item additions.
     */
    private void notifyItemsReplaced(ItemSelectionListener l, boolean animate)
    {
        if (enabled) {
            l.onItemsReset(controller.getItems(), animate);
        }
    }

    public void notifyReloaded(boolean animate)
    {
        if (enabled) {
            Iterator iterator = selectionListeners.iterator();
            while (iterator.hasNext()) {
                notifyItemsReplaced((ItemSelectionListener) iterator.next(), animate);
            }
        }
    }

    public void notifyItemAdded(Item item, boolean animate)
    {
        if (enabled) {
            Iterator iterator = selectionListeners.iterator();
            while (iterator.hasNext()) {
                ((ItemSelectionListener) iterator.next()).onItemAdded(item, animate);
            }
        }

    }

    public void notifyItemRemoved(Item item, boolean animate)
    {
        if (enabled) {
            Iterator iterator = selectionListeners.iterator();
            while (iterator.hasNext()) {
                ((ItemSelectionListener) iterator.next()).onItemRemoved(item, animate);
            }
        }

    }

    public void notifyItemsRemoved(Collection elements, boolean animate)
    {
        if (enabled) {
            Iterator iterator = selectionListeners.iterator();
            while(iterator.hasNext()) {
                ((ItemSelectionListener) iterator.next()).onItemsRemoved(elements, animate);
            }
        }

    }

    public void notifyItemsAdded(Collection elements, boolean animate)
    {
        if (enabled) {
            Iterator iterator = selectionListeners.iterator();
            while (iterator.hasNext()) {
                ((ItemSelectionListener) iterator.next()).onItemsAdded(elements, animate);
            }
        }

    }

    public void notifyCleared(boolean animate)
    {
        if (enabled) {
            Iterator iterator = selectionListeners.iterator();
            while (iterator.hasNext()) {
                ((ItemSelectionListener) iterator.next()).onItemsCleared(animate);
            }
        }

    }

    public void notifySizeChanged()
    {
        Iterator iterator = pointListeners.iterator();
        while (iterator.hasNext()) {
            PointListener listener = (PointListener) iterator.next();
            listener.onPageSizeChanged(controller.getWidth(), controller.getHeight());
        }

    }

}
