/*
 * Fans selection events out to listeners, with a separate CopyOnWriteArrayList for each listener
 * kind. The add methods register a listener at most once, and each notify method calls one
 * callback on every listener of its kind, in registration order, synchronously on the caller's
 * thread. Because each loop walks a snapshot of a copy-on-write list, a callback may add or remove
 * listeners without disturbing the dispatch in progress; such changes take effect from the next
 * notification. Nothing here orders one kind of event against another, so callers choose which
 * notify methods to call and in what sequence.
 */
package com.zensatro.notesmobile.controller.selection;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zensatro.notesmobile.widget.page.selection.SelectionHandler;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelectionDispatcher {

    /**
     * Each list below holds one listener kind. A listener added during a dispatch is not called in
     * that dispatch, because the loop iterates the snapshot taken when it started.
     */
    private final List<ViewportListener> viewportListeners = new CopyOnWriteArrayList<>();
    /**
     * Shared by notifyWordRangeListeners and notifyWordListChanged, so each listener here receives
     * both the range and the list form of the selection.
     */
    private final List<SelectedWordsListener> wordRangeListeners = new CopyOnWriteArrayList<>();
    private final List<ModeListener> modeListeners = new CopyOnWriteArrayList<>();
    private final List<EnabledListener> enabledListeners = new CopyOnWriteArrayList<>();
    private final List<ResetListener> resetListeners = new CopyOnWriteArrayList<>();
    private final List<FlushListener> flushListeners = new CopyOnWriteArrayList<>();
    private final List<ScaleListener> scaleListeners = new CopyOnWriteArrayList<>();
    private final List<DoneListener> doneListeners = new CopyOnWriteArrayList<>();
    private final List<MatrixListener> matrixListeners = new CopyOnWriteArrayList<>();

    private final List<PassiveListener> passiveListeners = new CopyOnWriteArrayList<>();

    private final List<PanListener> panListeners = new CopyOnWriteArrayList<>();

    private final List<FinishListener> finishListeners = new CopyOnWriteArrayList<>();

    private final List<IdleListener> idleListeners = new CopyOnWriteArrayList<>();

    private final List<CancelSelectionListener> cancelListeners = new CopyOnWriteArrayList<>();

    /**
     * Separate from wordRangeListeners and moveListeners; notifyWordRangeChanged reaches only this
     * list, and removeListener searches only this list.
     */
    private final List<WordRangeChangedListener> wordRangeChangedListeners = new CopyOnWriteArrayList<>();

    private final List<HandleTouchListener> handleTouchListeners = new CopyOnWriteArrayList<>();

    private final List<MarkerListener> markerListeners = new CopyOnWriteArrayList<>();

    private final List<DefineItemListener> defineItemListeners = new CopyOnWriteArrayList<>();

    private final List<TouchListener> touchListeners = new CopyOnWriteArrayList<>();

    private final List<LockListener> lockListeners = new CopyOnWriteArrayList<>();

    private final List<SelectionListener> selectionListeners = new CopyOnWriteArrayList<>();

    /**
     * Holds WordRangeListener instances despite its name; notifyWordMoved calls
     * onWordRangeChangedAfterMove on them.
     */
    private final List<WordRangeListener> moveListeners = new CopyOnWriteArrayList<>();

    /**
     * Reached only by notifyTextSelection, which makes it the fourth list that can receive a
     * WordRange, alongside wordRangeListeners, wordRangeChangedListeners and moveListeners.
     */
    private final List<TextSelectionListener> textSelectionListeners = new CopyOnWriteArrayList<>();

    /**
     * Registration is idempotent: contains compares with equals, so adding an equal listener a
     * second time leaves one entry, called once per notification. Every add method below follows
     * the same check-then-add pattern on its own list.
     */
    public void addViewportListener(final ViewportListener viewportListener) {
        if (!viewportListeners.contains(viewportListener)) {
            viewportListeners.add(viewportListener);
        }
    }

    public void addFinishListener(final FinishListener finishListener) {
        if (!finishListeners.contains(finishListener)) {
            finishListeners.add(finishListener);
        }
    }

    public void addIdleListener(final IdleListener idleListener) {
        if (!idleListeners.contains(idleListener)) {
            idleListeners.add(idleListener);
        }
    }

    public void addCancelListener(final CancelSelectionListener cancelListener) {
        if (!cancelListeners.contains(cancelListener)) {
            cancelListeners.add(cancelListener);
        }
    }

    public void addWordRangeListener(final SelectedWordsListener wordRangeListener) {
        if (!wordRangeListeners.contains(wordRangeListener)) {
            wordRangeListeners.add(wordRangeListener);
        }
    }

    public void addModeListener(final ModeListener modeListener) {
        if (!modeListeners.contains(modeListener)) {
            modeListeners.add(modeListener);
        }
    }

    public void addFlushListener(final FlushListener flushListener) {
        if (!flushListeners.contains(flushListener)) {
            flushListeners.add(flushListener);
        }
    }

    public void addEnabledListener(final EnabledListener enabledListener) {
        if (!enabledListeners.contains(enabledListener)) {
            enabledListeners.add(enabledListener);
        }
    }

    public void addResetListener(final ResetListener resetListener) {
        if (!resetListeners.contains(resetListener)) {
            resetListeners.add(resetListener);
        }
    }

    public void addMatrixListener(final MatrixListener matrixListener) {
        if (!matrixListeners.contains(matrixListener)) {
            matrixListeners.add(matrixListener);
        }
    }

    public void addScaleListener(final ScaleListener scaleListener) {
        if (!scaleListeners.contains(scaleListener)) {
            scaleListeners.add(scaleListener);
        }
    }

    public void addDoneListener(final DoneListener doneListener) {
        if (!doneListeners.contains(doneListener)) {
            doneListeners.add(doneListener);
        }
    }

    public void addPanListener(final PanListener panListener) {
        if (!panListeners.contains(panListener)) {
            panListeners.add(panListener);
        }
    }

    public void addPassiveListener(final PassiveListener passiveListener) {
        if (!passiveListeners.contains(passiveListener)) {
            passiveListeners.add(passiveListener);
        }
    }

    public void addWordRangeChangedListener(final WordRangeChangedListener wordRangeChangedListener) {
        if (!wordRangeChangedListeners.contains(wordRangeChangedListener)) {
            wordRangeChangedListeners.add(wordRangeChangedListener);
        }
    }

    /**
     * The parameter is typed Object, but only wordRangeChangedListeners is searched. A listener
     * added through any other add method stays registered after this call; removal uses equals,
     * and an absent listener is ignored.
     */
    public void removeListener(final Object listener) {
        wordRangeChangedListeners.remove(listener);
    }

    public void addHandleTouchListener(final HandleTouchListener handleTouchListener) {
        if (!handleTouchListeners.contains(handleTouchListener)) {
            handleTouchListeners.add(handleTouchListener);
        }
    }

    public void addMarkerListener(final MarkerListener markerListener) {
        if (!markerListeners.contains(markerListener)) {
            markerListeners.add(markerListener);
        }
    }

    public void addDefineItemListener(final DefineItemListener defineItemListener) {
        if (!defineItemListeners.contains(defineItemListener)) {
            defineItemListeners.add(defineItemListener);
        }
    }

    public void addTouchListener(final TouchListener touchListener) {
        if (!touchListeners.contains(touchListener)) {
            touchListeners.add(touchListener);
        }
    }

    public void addLockListener(final LockListener lockListener) {
        if (!lockListeners.contains(lockListener)) {
            lockListeners.add(lockListener);
        }
    }

    public void addSelectionListener(final SelectionListener selectionListener) {
        if (!selectionListeners.contains(selectionListener)) {
            selectionListeners.add(selectionListener);
        }
    }

    /**
     * Despite the method name, this registers into the list that notifyWordMoved walks.
     */
    public void addMoveListener(final WordRangeListener moveListener) {
        if (!moveListeners.contains(moveListener)) {
            moveListeners.add(moveListener);
        }
    }

    public void addTextSelectionListener(final TextSelectionListener textSelectionListener) {
        if (!textSelectionListeners.contains(textSelectionListener)) {
            textSelectionListeners.add(textSelectionListener);
        }

    }

    /**
     * Like every notify method here, it calls listeners in registration order. A runtime exception
     * thrown by one listener propagates to the caller, and the listeners after it are not called.
     */
    public void notifyHandleTouched() {
        for (final HandleTouchListener listener : handleTouchListeners) {
            listener.onTextSelectionHandleTouched();
        }
    }

    /**
     * Goes only to WordRangeChangedListener registrations. The same WordRange object is handed to
     * each listener, so any listener that mutates it changes what the later listeners see.
     */
    public void notifyWordRangeChanged(final WordRange wordRange) {
        for (final WordRangeChangedListener listener : wordRangeChangedListeners) {
            listener.onTextSelectionWordRangeChanged(wordRange);
        }
    }

    public void notifyDefineItemClicked() {
        for (final DefineItemListener listener : defineItemListeners) {
            listener.onDefineItemClicked();
        }
    }

    /**
     * Every listener receives the same MotionEvent instance. Because MotionEvent is mutable, a
     * listener that offsets or transforms it changes the event for the listeners called after it.
     */
    public void notifyTouchEvent(final MotionEvent event) {
        for (final TouchListener listener : touchListeners) {
            listener.onTextSelectionViewTouched(event);
        }
    }

    public void notifyReset() {
        for (final ResetListener listener : resetListeners) {
            listener.onReset();
        }
    }

    public void notifyFlush() {
        for (final FlushListener listener : flushListeners) {
            listener.onFlush();
        }
    }

    public void notifyEnabledChanged(final boolean enabled) {
        for (final EnabledListener enabledListener : enabledListeners) {
            enabledListener.onEnabledChanged(enabled);
        }
    }

    /**
     * notifyModeStarted, notifyModeUpdated and this method share modeListeners. No
     * start-before-end order is enforced here, so a listener can receive onModeEnded without a
     * preceding onModeStarted if callers issue it that way.
     */
    public void notifyModeEnded() {
        for (final ModeListener modeListener : modeListeners) {
            modeListener.onModeEnded();
        }
    }

    /**
     * The RectF is passed by reference to each viewport listener in turn, not copied per listener.
     */
    public void notifyViewportChanged(final RectF viewport) {
        for (final ViewportListener viewportListener : viewportListeners) {
            viewportListener.onViewportChanged(viewport);
        }
    }

    /**
     * Uses the same viewportListeners list as notifyViewportChanged, but passes no rectangle.
     */
    public void notifyViewportInvalidated() {
        for (final ViewportListener viewportListener : viewportListeners) {
            viewportListener.onViewportInvalidated();
        }
    }

    public void notifyModeStarted() {
        for (final ModeListener modeListener : modeListeners) {
            modeListener.onModeStarted();
        }
    }

    public void notifyModeUpdated() {
        for (final ModeListener modeListener : modeListeners) {
            modeListener.onModeUpdated();
        }
    }

    public void notifyCancelSelection() {
        for (final CancelSelectionListener cancelListener : cancelListeners) {
            cancelListener.onCancelSelection();
        }
    }

    public void notifyFinish() {
        for (final FinishListener finishListener : finishListeners) {
            finishListener.onFinish();
        }
    }

    public void notifyDone() {
        for (final DoneListener doneListener : doneListeners) {
            doneListener.onDone();
        }
    }

    /**
     * Goes to SelectedWordsListener instances registered with addWordRangeListener, not to the move
     * listeners.
     */
    public void notifyWordRangeListeners(final WordRange wordRange) {
        for (final SelectedWordsListener wordRangeListener : wordRangeListeners) {
            wordRangeListener.onWordRangeChanged(wordRange);
        }
    }

    /**
     * Walks the same wordRangeListeners list as notifyWordRangeListeners, but calls
     * onWordListChanged instead of onWordRangeChanged.
     */
    public void notifyWordListChanged(final List<IWord> wordList) {
        for (final SelectedWordsListener wordRangeListener : wordRangeListeners) {
            wordRangeListener.onWordListChanged(wordList);
        }
    }

    /**
     * The Matrix is passed by reference to every listener; a listener that alters it with a set or
     * post operation changes the matrix for the remaining listeners and for the caller. The same
     * applies to notifyScaleChanged and notifyPanChanged.
     */
    public void notifyMatrixChanged(final Matrix matrix) {
        for (final MatrixListener matrixListener : matrixListeners) {
            matrixListener.onMatrixChanged(matrix);
        }
    }

    /**
     * Reaches moveListeners, not the lists used by notifyWordRangeChanged or
     * notifyWordRangeListeners.
     */
    public void notifyWordMoved(final WordRange wordRange) {
        for (final WordRangeListener moveListener : moveListeners) {
            moveListener.onWordRangeChangedAfterMove(wordRange);
        }
    }

    public void notifyScaleChanged(final Matrix scaledMatrix) {
        for (final ScaleListener scaleListener : scaleListeners) {
            scaleListener.onScaleChanged(scaledMatrix);
        }
    }

    public void notifyTextSelection(final WordRange selectedWords) {
        for (final TextSelectionListener textSelectionListener : textSelectionListeners) {
            textSelectionListener.onTextSelection(selectedWords);
        }
    }

    public void notifyPanChanged(final Matrix panMatrix) {
        for (final PanListener panListener : panListeners) {
            panListener.onPanChanged(panMatrix);
        }

    }

    /**
     * Protected, unlike the other notify methods, so only this package or a subclass can trigger
     * selection-changed callbacks.
     */
    protected void notifySelectionChanged(final SelectionHandler selectionHandler) {
        for (final SelectionListener selectionListener : selectionListeners) {
            selectionListener.onSelectionChanged(selectionHandler);
        }
    }

    /**
     * Moves matching cancel listeners out: each one is removed from cancelListeners and returned,
     * so later notifyCancelSelection calls skip it until it is added again. isAssignableFrom also
     * matches subclasses and implementers, so passing CancelSelectionListener.class takes every
     * listener. For example, with [A, B] where only B is an instance of X, passing X returns [B]
     * and leaves [A].
     */
    public List<CancelSelectionListener> takeCancelListenersOfClass(final Class aClass) {
        final List<CancelSelectionListener> filteredMarkerListeners = new ArrayList<>();
        for (final CancelSelectionListener cancelListener : cancelListeners) {
            if (aClass.isAssignableFrom(cancelListener.getClass())) {
                filteredMarkerListeners.add(cancelListener);
                // Removing inside the loop does not break the iteration, because the for-each
                // walks the snapshot taken before the first removal.
                cancelListeners.remove(cancelListener);
            }
        }
        return filteredMarkerListeners;
    }

}
