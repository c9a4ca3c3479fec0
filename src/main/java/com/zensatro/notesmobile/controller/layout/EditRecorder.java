package com.zensatro.notesmobile.controller.layout;

import android.content.Context;
import android.graphics.Typeface;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.FontListener;
import com.zensatro.msat.controller.IPenController;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.msat.controller.document.ShapeListener;
import com.zensatro.msat.controller.document.StrokeListener;
import com.zensatro.msat.controller.document.WordAddListener;
import com.zensatro.msat.controller.document.WordRemoveListener;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.TextStyle;
import com.zensatro.notesmobile.controller.PenFlagListener;
import com.zensatro.notesmobile.controller.PenSessionListener;
import com.zensatro.notesmobile.controller.layout.builder.ParagraphBuilder;
import com.zensatro.notesmobile.controller.layout.builder.ParagraphForwarder;
import com.zensatro.notesmobile.controller.layout.paragraph.ParagraphGraph;
import com.zensatro.notesmobile.controller.layout.paragraph.ParagraphGraphBuilder;
import com.zensatro.notesmobile.controller.layout.paragraph.ParagraphLayoutManager;
import com.zensatro.notesmobile.controller.layout.paragraph.ParagraphMerger;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoCallback;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoManager;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The paragraph layout hub of a page. Words that the engine adds are grouped into paragraphs
 * (ParagraphBuilder), erased words let the paragraphs around them merge and reflow
 * (ParagraphMerger), the paragraphs recorded through the LayoutSink calls are laid out
 * (ParagraphLayoutManager, the forwarding target) and typeset paragraphs keep their font
 * (ParagraphTypesetter). Each applied layout is recorded in the undo history and handed to the
 * listener.
 */
public class EditRecorder extends ParagraphForwarder implements WordAddListener, WordRemoveListener, ShapeListener,
        StrokeListener, PenFlagListener, PenSessionListener, UndoRedoCallback, PenModeListener, FontListener,
        PageLoadingListener {

    /**
     * Holds the page model that the next layout works on.
     */
    public class PageTracker {
        public void setPageModel(final ParagraphPageModel pageModel) {
            EditRecorder.this.pageModel = pageModel;
        }
    }

    private final InkController controller;
    private final ParagraphBuilder builder;
    private final ParagraphGraphBuilder graphBuilder = new ParagraphGraphBuilder();
    private final ParagraphTypesetter typesetter = new ParagraphTypesetter();
    private final PageTracker pageTracker = new PageTracker();
    /** Paragraphs handed in by addParagraph, laid out by apply. */
    private final List addedParagraphs = new ArrayList();

    private ParagraphLayoutManager layoutManager;
    private ParagraphMerger merger;
    private ParagraphPageModel pageModel;
    private UndoRedoManager undoRedoManager;
    private ScreenTransformListener transformListener;
    private ScreenTransformListener listener;
    private boolean typesetting;
    /** Whether a handler named the page model to commit through setTarget. */
    private boolean targeted;
    /** Whether a commit joins the undo step on top of the history instead of adding one. */
    private boolean sameStep;

    public EditRecorder(final Context context, final InkController controller, final ParagraphObserver observer) {
        this.controller = controller;
        this.builder = new ParagraphBuilder(context, observer);
    }

    /* Configuration */

    public void setGridParams(final ViewTransform gridParams) {
        layoutManager = new ParagraphLayoutManager(gridParams);
        super.setTarget(layoutManager);
        builder.setConfig(gridParams);
        merger = new ParagraphMerger(gridParams, this);
        typesetter.setFontSize(gridParams);
    }

    public void setGrid(final ViewTransform page) {
        setGridParams(page);
    }

    public void attach(final ViewTransform page) {
        setGridParams(page);
        start();
    }

    public void setFont(final String fontName, final Typeface typeface) {
        typesetter.setFont(fontName, typeface);
    }

    public void setPenMode(final IPenController.PenMode penMode, final TextStyle style) {
        typesetter.onPenModeChanged(penMode, style);
    }

    /**
     * The conversion controller, or the page view, told of each applied layout.
     */
    public void setListener(final ScreenTransformListener listener) {
        this.listener = listener;
    }

    public void setTransformListener(final ScreenTransformListener transformListener) {
        this.transformListener = transformListener;
    }

    public void setUndoRedoManager(final UndoRedoManager undoRedoManager) {
        this.undoRedoManager = undoRedoManager;
    }

    public PageTracker getPageTracker() {
        return pageTracker;
    }

    public ParagraphGraphBuilder getGraphBuilder() {
        return graphBuilder;
    }

    /**
     * The builder that assigns words to paragraphs and keeps their regions.
     */
    public ParagraphBuilder getWordAssignmentController() {
        return builder;
    }

    /**
     * Works on the page model of the controller and registers its paragraphs.
     */
    public void start() {
        pageModel = controller.getEditor().getController();
        builder.rebuild(pageModel.getAlineas());
    }

    public void clear() {
        reset();
        addedParagraphs.clear();
        builder.rebuild(new ArrayList());
    }

    /**
     * The page model that the next layout and commit work on.
     */
    public void setTarget(final ParagraphPageModel pageModel) {
        this.pageModel = pageModel;
        targeted = true;
    }

    /* Layout */

    public void activate(final Paragraph paragraph) {
        layoutManager.activate(paragraph);
    }

    public void beginEdit(final ParagraphPageModel pageModel) {
        reset();
        this.pageModel = pageModel;
    }

    public void startLayout(final ParagraphPageModel pageModel, final Paragraph paragraph, final boolean activate) {
        beginEdit(pageModel);
        if (activate) {
            activate(paragraph);
        }
        ensureLayout(paragraph);
    }

    /**
     * Lays out the recorded paragraphs on {@code pageModel}; false when they do not fit.
     */
    public boolean layout(final ParagraphPageModel pageModel) {
        this.pageModel = pageModel;
        return layoutManager.tryLayout(pageModel);
    }

    /**
     * Records every paragraph from {@code first} to {@code last} in page order.
     */
    public void layoutRange(final ParagraphPageModel pageModel, final Paragraph first, final Paragraph last) {
        boolean inRange = false;
        for (final Iterator iter = pageModel.getAlineas().iterator(); iter.hasNext();) {
            final Paragraph paragraph = (Paragraph) iter.next();
            inRange |= paragraph == first;
            if (inRange) {
                ensureLayout(paragraph);
            }
            if (paragraph == last) {
                break;
            }
        }
    }

    /**
     * Records {@code paragraph} and, with {@code following}, every paragraph after it.
     */
    public void layoutFrom(final ParagraphPageModel pageModel, final Paragraph paragraph, final boolean following) {
        final List paragraphs = pageModel.getAlineas();
        final int start = paragraphs.indexOf(paragraph);
        for (int i = Math.max(start, 0), n = following ? paragraphs.size() : start + 1; i < n; i++) {
            ensureLayout((Paragraph) paragraphs.get(i));
        }
    }

    /**
     * Writes the active paragraph's layout to the page model and tells the listeners.
     */
    public void finish() {
        layoutManager.finishActive(pageModel);
        notifyLayout();
    }

    public void addParagraph(final Paragraph paragraph) {
        addedParagraphs.add(paragraph);
    }

    /**
     * Typesets and lays out the added paragraphs on {@code pageModel}; true when they fit. Their
     * ink words take the font of the paragraph's typeset words, or the set font when the pen style
     * asks for it.
     */
    public boolean apply(final ParagraphPageModel pageModel) {
        this.pageModel = pageModel;
        typesetter.replaceWords(pageModel, typesetter.filterParagraphWords(addedParagraphs, addedParagraphs));
        for (final Iterator iter = addedParagraphs.iterator(); iter.hasNext();) {
            final Paragraph paragraph = pageModel.getParagraphAt(((Paragraph) iter.next()).getId());
            if (paragraph != null) {
                ensureLayout(paragraph);
            }
        }
        addedParagraphs.clear();
        final boolean applied = layoutManager.tryLayout(pageModel);
        if (applied) {
            finish();
        }
        return applied;
    }

    public void setParagraphWidth(final Paragraph paragraph, final float width) {
        setWidth(paragraph, width);
    }

    public void onParagraphChanged(final Paragraph paragraph) {
        ensureLayout(paragraph);
    }

    public void onModelChanged(final ParagraphPageModel pageModel) {
        this.pageModel = pageModel;
        builder.rebuild(pageModel.getAlineas());
    }

    /* Recording */

    public void recordWord(final Paragraph paragraph, final IWord word) {
        addWord(paragraph, word);
    }

    public void recordAdded(final Paragraph paragraph) {
        ensureLayout(paragraph);
    }

    public void recordLayout(final Paragraph paragraph) {
        ensureLayout(paragraph);
    }

    public void recordWidth(final Paragraph paragraph, final float width) {
        setWidth(paragraph, width);
    }

    public void setGraph(final ParagraphGraph graph) {
        layoutManager.setPendingResult(graph);
    }

    /**
     * Records the page's current content in the undo history.
     */
    public void record(final ParagraphPageModel pageModel) {
        if (undoRedoManager != null && sameStep) {
            undoRedoManager.updateChange(controller);
        } else if (undoRedoManager != null) {
            undoRedoManager.recordChange(controller);
        }
    }

    /**
     * Lays out what was recorded on {@code pageModel}, which its caller then commits.
     */
    public void recordChanges(final ParagraphPageModel pageModel) {
        if (layout(pageModel)) {
            layoutManager.finishActive(pageModel);
        }
    }

    /**
     * Lays out what was recorded, commits {@code pageModel} to the page and records the result in
     * the undo history. Later edits start from a new page model.
     */
    public void commit(final ParagraphPageModel pageModel) {
        recordChanges(pageModel);
        layoutManager.clearActive();
        pageModel.clearCache();
        this.pageModel = controller.getEditor().getController();
        builder.rebuild(this.pageModel.getAlineas());
        notifyLayout();
        record(pageModel);
    }

    public void reset() {
        if (layoutManager != null) {
            layoutManager.reset();
            layoutManager.clearActive();
            layoutManager.setPendingResult(null);
        }
        targeted = false;
    }

    private void notifyLayout() {
        if (listener != null) {
            listener.onLayoutResult(controller);
        }
    }

    /**
     * Commits the edits of a gesture that its handler left pending: unless the page's words already
     * changed, the handler did not commit itself.
     */
    private void commitPending(final ParagraphPageModel model, final List wordsBefore) {
        if (targeted || controller.getWords().equals(wordsBefore)) {
            commit(targeted ? pageModel : model);
        } else {
            reset();
        }
    }

    /**
     * The strokes of a gesture leave the undo history, so that its edit is undone in one step.
     */
    private void forget(final List gestureStrokes) {
        if (undoRedoManager != null && gestureStrokes != null) {
            undoRedoManager.removeFromHistory(gestureStrokes);
        }
    }

    /* Page events */

    /**
     * An insert gesture on a word: the word is split there and the rest of its line moves along.
     */
    @Override
    public void onWordAdded(final List pointIndexList, final float x, final IWord word, final int index) {
        final ParagraphPageModel model = controller.getEditor().getController();
        reset();
        forget(pointIndexList);
        merger.mergeLeft(model, x, word, index);
    }

    /**
     * A join gesture: the words after it flow back into the space.
     */
    @Override
    public void onWordRemoved(final List pointIndexList, final float x, final IWord word, final int index) {
        final ParagraphPageModel model = controller.getEditor().getController();
        final List wordsBefore = new ArrayList(controller.getWords());
        reset();
        forget(pointIndexList);
        if (merger.mergeRight(model, x, word, index)) {
            commitPending(model, wordsBefore);
        }
    }

    /**
     * An erase gesture over words: they are removed and their paragraphs laid out again.
     */
    @Override
    public void onShapeAdded(final List pointIndexes, final WordRange pointRange) {
        final ParagraphPageModel model = controller.getEditor().getController();
        reset();
        forget(pointIndexes);
        final List paragraphs = new ArrayList();
        for (final Iterator iter = pointRange.words.iterator(); iter.hasNext();) {
            final Paragraph paragraph = model.getParagraph((IWord) iter.next());
            if (paragraph != null && !paragraphs.contains(paragraph)) {
                paragraphs.add(paragraph);
            }
        }
        if (merger.mergeSequence(model, pointRange)) {
            for (final Iterator iter = paragraphs.iterator(); iter.hasNext();) {
                final Paragraph paragraph = (Paragraph) iter.next();
                if (!paragraph.isEmpty()) {
                    ensureLayout(paragraph);
                }
            }
            commit(model);
        }
    }

    @Override
    public void onStroke(final WordRange pointRange) {
        merger.onWords(pointRange);
    }

    @Override
    public void onFlagChanged(final boolean flag) {
        typesetting = flag;
    }

    /**
     * Recognition of the written strokes ended: their words are placed as at a session stop, in
     * the undo step of the strokes.
     */
    @Override
    public void onFlagCommitted(final boolean flag) {
        typesetting = flag;
        sameStep = true;
        try {
            onSessionStop();
            // words read again in the paragraph they were in (an erase across a word) join the step too
            record(pageModel);
        } finally {
            sameStep = false;
        }
    }

    @Override
    public void onSessionStart() {
        reset();
    }

    @Override
    public void onSessionPause() {
    }

    /**
     * The strokes of a session are committed: recognized words that belong to no paragraph take the
     * engine's spaces before them, join the paragraph they are written in, or a new one, and are
     * laid out (typeset while the pen flag is on).
     */
    @Override
    public void onSessionStop() {
        merger.commit();
        final ParagraphPageModel model = controller.getEditor().getController();
        reset();
        final List placed = setSpacesOfUnplacedWords(model);
        if (!placed.isEmpty()) {
            builder.buildParagraphs(model);
            final List touched = new ArrayList();
            for (final Iterator iter = placed.iterator(); iter.hasNext();) {
                final Paragraph paragraph = model.getParagraph((IWord) iter.next());
                if (paragraph != null && !touched.contains(paragraph)) {
                    touched.add(paragraph);
                    ensureLayout(paragraph);
                }
            }
            if (typesetting) {
                typesetter.replaceWords(model, typesetter.filterParagraphWords(touched, null));
            }
            commit(model);
        }
    }

    /**
     * The words of no paragraph, each given the spaces the engine read before it (its index) as
     * its space before, ready to be placed in paragraphs.
     */
    public static List setSpacesOfUnplacedWords(final ParagraphPageModel model) {
        final List unplaced = new ArrayList();
        for (final Iterator iter = model.getWords().iterator(); iter.hasNext();) {
            final IWord word = (IWord) iter.next();
            if (model.getParagraph(word) == null) {
                InkWords.setWordFlag(word, word.getIndex());
                unplaced.add(word);
            }
        }
        return unplaced;
    }

    @Override
    public void beforeUndo() {
        reset();
    }

    @Override
    public void afterUndo() {
        start();
    }

    @Override
    public void beforeRedo() {
        reset();
    }

    @Override
    public void afterRedo() {
        start();
    }

    @Override
    public void onPenModeChanged(final IPenController.PenMode mode, final FontInfo currentFont) {
        typesetter.onPenModeChanged(mode, currentFont);
    }

    @Override
    public void onFontChanged(final String name, final Typeface typeface) {
        setFont(name, typeface);
    }

    /**
     * A newly loaded page: its paragraphs are registered again.
     */
    @Override
    public void pageLoading(final PageHeader page) {
        start();
    }
}
