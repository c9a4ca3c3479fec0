/*
 * Turns pen mode, stroke and recognition callbacks into session, flag and active events for its
 * own listener lists. It remembers whether the last mode seen was RECOPEN. onStart and onFinish
 * copy that into the active state, and onReady and onStrokeCommit clear it. The recognition
 * callbacks report the active state to active listeners and, when their flag is true, to flag
 * listeners.
 */
package com.zensatro.notesmobile.controller;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController;
import com.zensatro.msat.controller.ToggleListener;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.notesmobile.listeners.ClearListener;
import com.zensatro.notesmobile.listeners.FinishListener;
import com.zensatro.notesmobile.listeners.ReadyListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PenStateDispatcher implements ToggleListener, PenModeListener, FinishListener, ClearListener, ReadyListener {
    /**
     * Copy-on-write lists let a listener register, or clear others, during a dispatch without a
     * ConcurrentModificationException, since each loop runs over a snapshot.
     */
    private final List<PenSessionListener> sessionListeners = new CopyOnWriteArrayList<>();
    private final List<PenFlagListener> flagListeners = new CopyOnWriteArrayList<>();
    private final List<PenActiveListener> activeListeners = new CopyOnWriteArrayList<>();

    private boolean active;
    private boolean recopenMode;

    @Override
    public void onPenModeChanged(IPenController.PenMode penMode, FontInfo info) {
        // The style info is ignored; only whether the new mode is RECOPEN matters.
        recopenMode = penMode == IPenController.PenMode.RECOPEN;
    }

    public void addSessionListener(PenSessionListener listener) {
        if(!sessionListeners.contains(listener))
            sessionListeners.add(listener);

    }

    public void addActiveListener(PenActiveListener listener) {
        if(!activeListeners.contains(listener))
            activeListeners.add(listener);
    }

    public void addFlagListener(PenFlagListener listener) {
        if(!flagListeners.contains(listener))
            flagListeners.add(listener);

    }

    /**
     * Active listeners are not cleared here and stay registered.
     */
    public void clearListeners() {
        flagListeners.clear();
        sessionListeners.clear();
    }

    @Override
    public void onReady() {
        active = false;
        for(PenSessionListener listener : sessionListeners)
            listener.onSessionPause();
    }

    /**
     * A stroke begins: the session starts.
     */
    @Override
    public void onFinish() {
        onStart();
    }

    /**
     * A stroke is committed: the session stops.
     */
    @Override
    public void onStrokeCommit() {
        active = false;
        for(PenSessionListener listener : sessionListeners)
            listener.onSessionStop();
    }

    @Override
    public void onRecognitionFinished(boolean flag) {
        // On commit, flag listeners are told before active listeners; onRecognitionStateChanged uses the
        // opposite order.
        if (flag)
            for(PenFlagListener listener : flagListeners)
                listener.onFlagCommitted(active);

        // Active listeners are told whatever the flag is.
        for(PenActiveListener listener : activeListeners)
            listener.onActiveCommitted(active);
    }

    @Override
    public void onRecognitionStateChanged(boolean flag) {
        for(PenActiveListener listener: activeListeners)
            listener.onActiveChanged(active);

        if (flag)
            for(PenFlagListener listener : flagListeners)
                listener.onFlagChanged(active);
    }

    public void onStart() {
        // active is fixed when the session starts; a mode change during a session affects only the
        // next start.
        active= recopenMode;
        for(PenSessionListener listener : sessionListeners)
            listener.onSessionStart();
    }
}
