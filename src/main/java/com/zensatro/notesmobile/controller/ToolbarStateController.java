/*
 * Keeps toolbar controls and popup visibility in step with input sessions, pen flags, pen modes,
 * page loading and undo or redo. Registered controls go into itemControls or exclusiveControls,
 * and this class listens to each one. resolveVisibility hides every visibility holder and deferred
 * item together. The inputBusy and zooming flags stop setControlsEnabled from enabling controls,
 * while session, flag and undo callbacks switch clickability directly. Taps and long presses come
 * through the owned TouchGestureDetector and use up a pending flag set on stroke commit. Non-erase
 * pen modes are remembered so onClear can restore them through penModeHandler, which must be set
 * before that.
 */
package com.zensatro.notesmobile.controller;

import android.content.Context;
import android.view.MotionEvent;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController;
import com.zensatro.notesmobile.controller.page.PagesLoadedListener;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoCallback;
import com.zensatro.notesmobile.manager.view.ActionModeListener;
import com.zensatro.notesmobile.controller.selection.CancelSelectionListener;
import com.zensatro.notesmobile.controller.selection.FinishListener;
import com.zensatro.notesmobile.controller.selection.IdleListener;
import com.zensatro.notesmobile.manager.view.pentool.ClearListener;
import com.zensatro.notesmobile.manager.view.progress.CompletionListener;
import com.zensatro.notesmobile.manager.view.progress.StartListener;
import com.zensatro.notesmobile.widget.page.gesture.LongPressListener;
import com.zensatro.notesmobile.widget.page.gesture.PointerGestureListener;
import com.zensatro.notesmobile.widget.page.gesture.SingleTapListener;
import com.zensatro.notesmobile.widget.page.gesture.TouchGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables, disables and hides the registered controls
 * depending on the editing state.
 */
public class ToolbarStateController implements StartListener, SingleTapListener, ClearListener,
        ControlListener, PenFlagListener, PenActiveListener,
        ActionModeListener, LongPressListener, com.zensatro.msat.controller.PenModeListener,
        PagesLoadedListener, PenSessionListener, CompletionListener, UndoRedoCallback,
        com.zensatro.notesmobile.listeners.ClearListener, FinishListener, CancelSelectionListener, PointerGestureListener, IdleListener {

    // Fields *************************************************************************************

    private final List itemControls;
    /**
     * Used only as a skip list in setControlsEnabled: a control here is enabled or disabled only
     * if it is also in itemControls.
     */
    private final List exclusiveControls;
    /**
     * Hidden by resolveVisibility, which reports whether any of them was visible.
     */
    private final List visibilityHolders;
    /**
     * Hidden together with the holders, but their earlier visibility is not reported.
     */
    private final List deferredVisibility;
    private final List controlListeners;

    /**
     * Last pen mode other than ERASEPEN; null until a mode arrives, and onClear passes it on
     * as-is.
     */
    private IPenController.PenMode penMode;
    private PenSettingsController penModeHandler;
    private boolean zooming;
    private boolean inputBusy;
    private boolean selectionActive;
    /**
     * Set on stroke commit and cleared by the next tap or long press.
     */
    private boolean pendingUpdate;

    private final TouchGestureDetector gestureDetector;

    // Constructor ********************************************************************************

    public ToolbarStateController(Context context) {
        this.itemControls = new ArrayList();
        this.exclusiveControls = new ArrayList();
        this.visibilityHolders = new ArrayList();
        this.deferredVisibility = new ArrayList();
        this.controlListeners = new ArrayList();
        this.gestureDetector = new TouchGestureDetector(context);
        this.gestureDetector.setLongPressListener(this);
        this.gestureDetector.setSingleTapListener(this);
    }

    // Methods ************************************************************************************

    public TouchGestureDetector getGestureDetector() {
        return this.gestureDetector;
    }

    public void setPenModeHandler(PenSettingsController penModeHandler) {
        this.penModeHandler = penModeHandler;
    }

    public void addControlListener(ControlListener listener) {
        if (!controlListeners.contains(listener))
            controlListeners.add(listener);
    }

    public void addItemControl(ControllableView view) {
        if (!itemControls.contains(view))
            itemControls.add(view);
        // addListener runs even when the view was already registered, so adding the same view
        // twice registers this listener on it again.
        view.addListener(this);
    }

    public void addExclusiveControl(ControllableView view) {
        if (!exclusiveControls.contains(view))
            exclusiveControls.add(view);
        view.addListener(this);
    }

    public void addVisibilityHolder(VisibleItem viewItem) {
        if (!visibilityHolders.contains(viewItem))
            visibilityHolders.add(viewItem);
    }

    public void addDeferredVisibility(VisibleItem item) {
        if (!deferredVisibility.contains(item))
            deferredVisibility.add(item);
    }

    @Override
    public void onStrokeCommit() {
        // Hiding always happens because resolveVisibility is evaluated first. The flag becomes
        // true if any holder was showing or a selection is active.
        pendingUpdate = resolveVisibility() || selectionActive;
    }

    @Override
    public void onDestroyed() {
        inputBusy = false;
        setControlsClickable(true);
    }

    @Override
    public boolean onTouchInside(MotionEvent event, float touchX, float touchY) {
        return gestureDetector.onTouchInside(event, touchX, touchY);
    }

    @Override
    public boolean onTouchContinue(MotionEvent event, float touchX, float touchY) {
        return gestureDetector.onTouchContinue(event, touchX, touchY);
    }

    private boolean consumePending() {
        // While a selection is active, short-circuiting skips resolveVisibility and the result is
        // false. Otherwise everything is hidden, and the result is true if a holder was showing or
        // pendingUpdate was set. For example, after a stroke commit hides a visible holder, the
        // next tap finds nothing visible but still returns true through pendingUpdate. The flag is
        // cleared in every case.
        boolean visibilityChanged = (!selectionActive && resolveVisibility()) || (pendingUpdate && !selectionActive);
        pendingUpdate = false;
        return visibilityChanged;
    }

    @Override
    public boolean onLongPress(float touchX, float touchY) {
        return consumePending();
    }

    @Override
    public boolean onSingleTap(float touchX, float touchY) {
        return consumePending();
    }

    private boolean resolveVisibility() {
        boolean wasVisible = false;
        for (Object holder : visibilityHolders) {
            VisibleItem item = (VisibleItem) holder;
            // Every holder is hidden no matter what; the result is true if at least one was
            // visible beforehand.
            wasVisible |= item.isVisible();
            item.setVisible(false);
        }
        for (Object deferred : deferredVisibility) {
            VisibleItem item = (VisibleItem) deferred;
            item.setVisible(false);
        }
        return wasVisible;
    }

    private boolean isInputBlocked() {
        return inputBusy || zooming;
    }

    private void setControlsEnabled(boolean enable, boolean skipExclusive) {
        // Enabling is refused while a session is busy or a pen flag is pending; disabling always
        // goes through.
        if (enable && isInputBlocked()) {
            return;
        }
        for (Object item : itemControls) {
            ControllableView control = (ControllableView) item;
            if (skipExclusive && exclusiveControls.contains(control))
                continue;
            control.setEnabled(enable);
        }
    }

    private void setControlsClickable(boolean clickable) {
        for (Object item : itemControls) {
            ((ControllableView) item).setClickable(clickable);
        }
    }

    // ControlListener methods
    @Override
    public void onControlChanged(ControllableView source) {
        // Listeners hear about the change before any popups are hidden.
        for (Object listener : controlListeners) {
            ((ControlListener) listener).onControlChanged(source);
        }
        resolveVisibility();
    }

    // CompletionListener methods
    @Override
    public void onComplete() {
        setControlsEnabled(true, false);
    }

    // StartListener methods
    @Override
    public void onStart() {
        // Disables every item control, exclusive ones included.
        resolveVisibility();
        setControlsEnabled(false, false);
    }

    @Override
    public void onSessionStart() {
        // Blocks clicks for the whole session; the enabled state is left as it is.
        inputBusy = true;
        setControlsClickable(false);
    }

    @Override
    public void onSessionPause() {
        inputBusy = false;
        // Clicks come back only if no pen flag change is still pending, the same rule
        // onFlagCommitted applies for sessions.
        if (!zooming) {
            setControlsClickable(true);
        }
    }

    @Override
    public void onSessionStop() {
        // Clears the busy flag and restores clickability, then re-enables the controls; enabling
        // is still refused if zooming is set.
        inputBusy = false;
        setControlsClickable(true);
        setControlsEnabled(true, false);
    }

    // PenFlagListener methods
    @Override
    public void onFlagChanged(boolean temporary) {
        zooming = true;
        setControlsClickable(false);
    }

    @Override
    public void onFlagCommitted(boolean finalState) {
        zooming = false;
        // Controls stay unclickable while a pen session is still in progress.
        if (!inputBusy) {
            setControlsClickable(true);
        }
    }

    // PenActiveListener methods
    @Override
    public void onActiveChanged(boolean temporary) {
        // no-op
    }

    @Override
    public void onActiveCommitted(boolean finalState) {
        // Clickability is restored regardless of the flags, while enabling still respects
        // inputBusy and zooming.
        setControlsEnabled(true, false);
        setControlsClickable(true);
    }

    // PenModeListener methods
    @Override
    public void onPenModeChanged(IPenController.PenMode mode, FontInfo fontInfo) {
        // Erase mode is never stored, so onClear returns to the last writing or drawing mode.
        if (mode != IPenController.PenMode.ERASEPEN) {
            penMode = mode;
        }
    }

    public void onPenModeSelected(IPenController.PenMode mode, FontInfo fontInfo) {
        if (mode != IPenController.PenMode.ERASEPEN) {
            penMode = mode;
        }
    }

    @Override
    public void onClear() {
        // Fails if setPenModeHandler was never called; a null penMode is passed on unchanged.
        penModeHandler.setPenMode(penMode);
    }

    @Override
    public void onFinish() {
        selectionActive = true;
    }

    @Override
    public void onCancelSelection() {
        selectionActive = false;
    }

    // PagesLoadedListener methods
    @Override
    public void pagesLoaded(List pages) {
        // One or more pages enables all item controls, subject to the block. Zero pages disables
        // every item control except those also registered as exclusive.
        setControlsEnabled(pages.size() != 0, pages.size() == 0);
    }

    // UndoRedoCallback methods
    @Override
    public void beforeUndo() {
        // afterUndo and afterRedo restore nothing. Clicks come back only through onDestroyed,
        // onSessionPause, onSessionStop, onFlagCommitted or onActiveCommitted.
        setControlsClickable(false);
    }

    @Override
    public void afterUndo() {
        // no-op
    }

    @Override
    public void beforeRedo() {
        setControlsClickable(false);
    }

    @Override
    public void afterRedo() {
        // no-op
    }
}
