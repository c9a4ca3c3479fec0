/*
 * Relays ink-view and control events to registered app listeners, keeping one list per kind of
 * event. Each incoming callback loops over its list in registration order and calls the listeners
 * synchronously on the caller's thread, so a listener that throws stops the rest. Copy-on-write
 * lists let listeners be added while a dispatch is running without a
 * ConcurrentModificationException; a listener added that way is not seen by that dispatch.
 */
package com.zensatro.notesmobile.listeners;

import android.graphics.Path;
import android.graphics.RectF;

import com.zensatro.msat.controller.PathDrawer;
import com.zensatro.notesmobile.controller.ControlListener;
import com.zensatro.notesmobile.controller.ControllableView;
import com.zensatro.notesmobile.controller.ToolbarStateController;
import com.zensatro.notesmobile.manager.view.page.DisplayViewRefresher;
import com.zensatro.notesmobile.manager.view.page.PageScreenController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerHub implements PathDrawer, com.zensatro.msat.view.ink.StrokeListener, ControlListener {

    /**
     * These are raw lists: each add method and each dispatch loop fixes the element type, and the
     * contains checks keep any listener in a list at most once.
     */
    private final List pathListeners = new CopyOnWriteArrayList();
    private final List clearListeners = new CopyOnWriteArrayList();
    private final List readyListeners = new CopyOnWriteArrayList();
    private final List finishListeners = new CopyOnWriteArrayList();
    private final List strokeListeners = new CopyOnWriteArrayList();
    private final List controlListeners = new CopyOnWriteArrayList();

    public void addStrokeListener(StrokeListener listener)
    {
        if(!strokeListeners.contains(listener))
            strokeListeners.add(listener);
    }

    public void addClearListener(ClearListener listener)
    {
        if(!clearListeners.contains(listener))
            clearListeners.add(listener);
    }

    public void addReadyListener(ReadyListener listener) {
        if (!readyListeners.contains(listener))
            readyListeners.add(listener);
    }

    public void addFinishListener(FinishListener listener)
    {
        if(!finishListeners.contains(listener))
            finishListeners.add(listener);
    }

    public void addToolbarStateController(ToolbarStateController controller) {
        if (!controlListeners.contains(controller))
            controlListeners.add(controller);
    }

    public void addScreenController(PageScreenController controller) {
        // The screen controller is subscribed only to onStroke data, through the stroke list.
        addStrokeListener(controller);
    }

    /**
     * The refresher redraws on control changes and on stroke commits.
     */
    public void register(DisplayViewRefresher refresher) {
        // Both additions are guarded against duplicates, so calling register twice still gives one
        // redraw per event.
        if (!controlListeners.contains(refresher))
            controlListeners.add(refresher);
        addClearListener(refresher);
    }

    @Override
    public void onControlChanged(ControllableView controllableView) {
        for (ControlListener listener : (List<ControlListener>) controlListeners)
            listener.onControlChanged(controllableView);
    }

    @Override
    public void onStrokeCommit()
    {
        for(ClearListener listener : (List<ClearListener>) clearListeners)
            listener.onStrokeCommit();
    }

    @Override
    public void onStrokePoint(float x, float y, Path path, RectF bounds)
    {
        for(PathListener listener : (List<PathListener>) pathListeners)
            listener.onPath(path);
    }

    /**
     * The end of a stroke reaches the ready listeners as onReady.
     */
    @Override
    public void onStrokeEnd()
    {
        for(ReadyListener listener : (List<ReadyListener>) readyListeners)
            listener.onReady();
    }

    /**
     * The start of a stroke reaches the finish listeners as onFinish.
     */
    @Override
    public void onStrokeBegin()
    {
        for(FinishListener listener : (List<FinishListener>) finishListeners)
            listener.onFinish();
    }

    /**
     * Bridges the ink-side interface to this package's StrokeListener, passing the path, point
     * list and scale on unchanged.
     */
    @Override
    public void onStroke(Path path, List list, float scale)
    {
        for(StrokeListener listener : (List<StrokeListener>) strokeListeners)
            listener.onStroke(path, list, scale);
    }
}
