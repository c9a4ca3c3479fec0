package com.zensatro.notesmobile.controller.page.layout;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.view.ViewListener;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.controller.selection.CancelSelectionListener;
import com.zensatro.notesmobile.controller.selection.ModeListener;
import com.zensatro.notesmobile.controller.selection.WordRangeChangedListener;
import com.zensatro.snt.WordRange;

/**
 * Keeps the paragraph layout in step with selections: what a selection mode changed is laid out
 * again and recorded when the mode ends, and a cancelled selection drops the pending layout.
 */
public class SelectionLayoutController implements ViewListener, WordRangeChangedListener, ModeListener,
        CancelSelectionListener {

    private final InkController controller;
    private final EditRecorder recorder;

    public SelectionLayoutController(final InkController controller, final EditRecorder recorder) {
        this.controller = controller;
        this.recorder = recorder;
    }

    @Override
    public void onModeStarted() {
        recorder.reset();
    }

    @Override
    public void onModeEnded() {
        recorder.commit(controller.getEditor().getController());
    }

    @Override
    public void onModeUpdated() {
    }

    @Override
    public void onCancelSelection() {
        recorder.reset();
    }

    @Override
    public void onTextSelectionWordRangeChanged(final WordRange selectionRange) {
    }

    /* Eraser hits reach the recorder through the page events; nothing to lay out here. */

    @Override
    public void onInkStart() {
    }

    @Override
    public void onInkResult(final WordRange result) {
    }

    @Override
    public void onInkEnd() {
    }
}
