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

/**
 * Fans ink and path-drawing callbacks out to registered listeners. Each list is copy-on-write, so
 * a listener may register while a dispatch is running without a ConcurrentModificationException;
 * that dispatch iterates the earlier snapshot.
 */
public class ListenerHub implements PathDrawer, com.zensatro.msat.view.ink.StrokeListener, ControlListener {

    private final List addStrokeListener = new CopyOnWriteArrayList();
    private final List clearListeners = new CopyOnWriteArrayList();
    private final List readyListeners = new CopyOnWriteArrayList();
    private final List pathListeners = new CopyOnWriteArrayList();
    private final List strokeListeners = new CopyOnWriteArrayList();
    private final List controlListeners = new CopyOnWriteArrayList();

    /**
     * Registering the same listener twice is ignored (equals via contains), so it is notified only
     * once per event.
     */
    public void addStrokeListener(StrokeListener strokelistener)
    {
        if(!strokeListeners.contains(strokelistener))
            strokeListeners.add(strokelistener);
    }

    public void addClearListener(ClearListener clearlistener)
    {
        if(!clearListeners.contains(clearlistener))
            clearListeners.add(clearlistener);
    }

    public void addReadyListener(ReadyListener readylistener) {
        if (!readyListeners.contains(readylistener))
            readyListeners.add(readylistener);
    }

    public void addFinishListener(FinishListener fl)
    {
        if(!pathListeners.contains(fl))
            pathListeners.add(fl);
    }

    public void addToolbarStateController(ToolbarStateController controller) {
        if (!controlListeners.contains(controller))
            controlListeners.add(controller);
    }

    public void addScreenController(PageScreenController controller) {
        addStrokeListener(controller);
    }

    /**
     * The refresher redraws on control changes and on stroke commits.
     */
    public void register(DisplayViewRefresher refresher) {
        if (!controlListeners.contains(refresher))
            controlListeners.add(refresher);
        addClearListener(refresher);
    }

    @Override
    public void onControlChanged(ControllableView controllableView) {
        for (ControlListener listener : (List<ControlListener>) controlListeners)
            listener.onControlChanged(controllableView);
    }

    /**
     * Each dispatch below calls listeners in their registration order.
     */
    @Override
    public void onStrokeCommit()
    {
        for(ClearListener clearlistener : (List<ClearListener>) clearListeners)
            clearlistener.onClear2();
    }

    @Override
    public void onStrokePoint(float f, float f1, Path path, RectF rectf)
    {
        for(PathListener pathlistener : (List<PathListener>) addStrokeListener)
            pathlistener.onPath(path);
    }

    @Override
    public void onStrokeEnd()
    {
        for(ReadyListener readylistener : (List<ReadyListener>) readyListeners)
            readylistener.onReady();
    }

    @Override
    public void onStrokeBegin()
    {
        for(FinishListener finishlistener : (List<FinishListener>) pathListeners)
            finishlistener.onFinish();
    }

    @Override
    public void onStroke(Path path, List list, float scale)
    {
        for(StrokeListener strokelistener : (List<StrokeListener>) strokeListeners)
            strokelistener.onStroke(path, list, scale);
    }
}
