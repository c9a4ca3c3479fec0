/*
 * Tests SelectionController on a 1000 by 1400 page model with an undo manager and clipboard
 * registered on the shared session controller, an edit recorder and grid attached, and a pen
 * dispatcher in drawing mode. The draw helper adds a straight stroke and records an undo step.
 * Selecting type 4 picks up the drawings, which the tests then transform, cut, copy, paste or
 * delete. Clearing the selection fires a done listener that records one more undo step, so the
 * tests can check drawing bounds and counts across undo and redo.
 */
package com.zensatro.notesmobile.controller.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zensatro.inkwidget.InkPoint;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.controller.document.PageEventDispatcher;
import com.zensatro.msat.controller.document.PenDispatcher;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.TextStyle;
import com.zensatro.notesmobile.controller.ClipboardController;
import com.zensatro.notesmobile.controller.ConversionController;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.controller.layout.ParagraphObserver;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoManager;
import com.zensatro.notesmobile.widget.page.paper.GridPage;
import com.zensatro.notesmobile.widget.page.selection.SelectionView;
import com.zensatro.notesmobile.widget.page.state.PersistantSessionStateController;
import com.zensatro.snt.IStroke;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Items selected on a page and edited through the selection controller, each edit recorded and
 * undone as the page view records it when a selection is done.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionControllerTest {

	private SimpleDocumentModel page;
	private UndoRedoManager undo;
	private SelectionController selection;
	private PenDispatcher pen;
	/**
	 * Each point adds 10, so timestamps keep rising across strokes and tests; the first point is
	 * 1010.
	 */
	private long time = 1000;

	@Before
	public void setUp() {
		page = new SimpleDocumentModel(RuntimeEnvironment.getApplication(), true);
		page.setSize(1000, 1400);
		PageEventDispatcher events = new PageEventDispatcher(page.getPageManager());
		events.addListPairListener(page);
		events.addListChangeListener(page);
		undo = new UndoRedoManager(RuntimeEnvironment.getApplication(), page);
		ClipboardController clipboard = new ClipboardController(RuntimeEnvironment.getApplication(), page.getItemFactory());
		PersistantSessionStateController sessions = PersistantSessionStateController.getInstance();
		// The session controller is a shared singleton, so listeners left by earlier tests are
		// dropped before this test's undo manager and clipboard are added.
		sessions.removeListeners();
		sessions.addListener(undo);
		sessions.addListener(clipboard);
		PageHeader header = new PageHeader(new NotebookHeader("Notes", 0, false, 1, 0), 0);
		header.setId(3);
		// Both the session controller and the undo manager are told which page is loading before
		// any change is recorded.
		sessions.pageLoading(header);
		undo.pageLoading(header);
		selection = new SelectionController(RuntimeEnvironment.getApplication(), page, undo, clipboard,
				new ConversionController(RuntimeEnvironment.getApplication(), page),
				new PenSettingsController(RuntimeEnvironment.getApplication(), null, null));
		GridPage grid = new GridPage(RuntimeEnvironment.getApplication(), 1, 1000, 1400);
		EditRecorder recorder = new EditRecorder(RuntimeEnvironment.getApplication(), page, ParagraphObserver.create(RuntimeEnvironment.getApplication()));
		recorder.setGrid(grid);
		selection.setEditRecorder(recorder);
		selection.onGridParamChanged(grid);
		selection.onPageToScreenTransformChanged(new com.zensatro.msat.page.PageTransformImpl());
		// Each cleared selection records one undo step, so the move and the resize below undo
		// separately.
		selection.addDoneListener(new DoneListener() {
			public void onDone() { undo.recordChange(page); }
		});
		pen = new PenDispatcher();
		pen.setContext(page);
		pen.setStrokeFactory(page.getItemFactory());
		// Drawing mode makes strokes land in getDrawings, which the tests read.
		pen.onPenModeChanged(PenMode.DRAWPEN, new TextStyle());
	}

	/**
	 * Builds 11 evenly spaced points from start to end with a stroke width of 4, then records the
	 * stroke as its own undo step.
	 */
	private void draw(float x0, float y0, float x1, float y1) {
		List points = new ArrayList();
		for (int i = 0; i <= 10; i++) points.add(new InkPoint(x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 1f, time += 10));
		Path path = new Path();
		path.moveTo(x0, y0);
		path.lineTo(x1, y1);
		pen.onStrokeComplete(path, points, 4f);
		// Recording here lets the last undo in the first test return to the stroke as drawn.
		undo.recordChange(page);
	}

	/**
	 * Reads the ink bounds of the i-th drawing.
	 */
	private RectF drawing(int i) {
		return InkWords.getInk((IStroke) page.getDrawings().get(i)).getBounds();
	}

	@Test
	public void selectedDrawingIsMovedAndResizedThenUndone() {
		draw(100, 200, 300, 200);
		selection.selectByType(4);
		Matrix move = new Matrix();
		move.setTranslate(50, 100);
		selection.commitTransform(move);
		selection.clearSelection();
		// Translated by 50, 100, the line from (100, 200) to (300, 200) runs from x 150 to 350 at
		// y 300; the expected box lies 2 beyond that on each side.
		assertEquals(new RectF(148, 298, 352, 302), drawing(0));

		selection.selectByType(4);
		Matrix resize = new Matrix();
		// Scaling x by 2 about x 150 keeps 150 fixed and maps 350 to 550, so the expected box is
		// 148 to 552.
		resize.setScale(2, 1, 150, 300);
		selection.commitTransform(resize);
		selection.clearSelection();
		assertEquals(new RectF(148, 298, 552, 302), drawing(0));

		// The first undo removes the resize and the second removes the move, back to the exact
		// line as drawn.
		undo.undo();
		assertEquals(new RectF(148, 298, 352, 302), drawing(0));
		undo.undo();
		assertEquals(new RectF(100, 200, 300, 200), drawing(0));
		// Redo reapplies only the move.
		undo.redo();
		assertEquals(new RectF(148, 298, 352, 302), drawing(0));
		assertEquals(1, page.getDrawings().size());
	}

	@Test
	public void selectedDrawingsAreCutCopiedPastedAndDeleted() {
		draw(100, 200, 300, 200);
		draw(100, 600, 300, 600);
		selection.selectByType(4);
		// Cutting both selected drawings removes them from the page in one undo step.
		selection.cut();
		assertEquals(0, page.getDrawings().size());
		undo.undo();
		assertEquals(2, page.getDrawings().size());
		undo.redo();
		assertEquals(0, page.getDrawings().size());

		// Pasting brings both cut drawings back from the clipboard.
		selection.paste();
		selection.clearSelection();
		assertEquals(2, page.getDrawings().size());
		selection.selectByType(4);
		selection.copy();
		// The pasted copies are the ones moved: the second copy, from y 600, is expected last, at
		// y 700, with x 98 to 302.
		selection.paste();
		Matrix down = new Matrix();
		down.setTranslate(0, 100);
		selection.commitTransform(down);
		selection.clearSelection();
		assertEquals(4, page.getDrawings().size());
		assertEquals(new RectF(98, 698, 302, 702), drawing(3));

		selection.selectByType(4);
		// With all four drawings selected, this call is expected to leave none, and a single undo
		// restores all four.
		selection.applyChanges();
		assertEquals(0, page.getDrawings().size());
		undo.undo();
		assertEquals(4, page.getDrawings().size());
	}

	/** A gesture's cleared call that comes once the selection is gone leaves the page as it is. */
	@Test
	public void gestureClearedAfterTheSelectionEndedChangesNothing() {
		draw(100, 200, 300, 200);
		selection.selectByType(4);
		selection.clearSelection();
		// A cleared call arriving after the selection ended must not start a strategy again.
		selection.onCleared();
		assertFalse(selection.hasStrategy());
	}

	/**
	 * The selection view registered as the page view registers it: it gets the selection's widget,
	 * a drag on a corner handle resizes the selected drawing, and once the selection is cleared the
	 * view lets touches go.
	 */
	@Test
	public void selectionViewResizesByItsHandleAndLetsGoWhenCleared() {
		SelectionView view = new SelectionView(RuntimeEnvironment.getApplication());
		// The view is registered for the finish, selection, matrix, scale and cancel events.
		selection.addFinishListener(view);
		selection.addSelectionListener(view);
		selection.addMatrixListener(view);
		selection.addScaleListener(view);
		selection.addCancelListener(view);
		draw(100, 200, 300, 400);
		selection.selectByType(4);
		RectF before = drawing(0);

		// A down on the bottom-right corner of the drawing's bounds is expected to be taken by the
		// view.
		assertTrue(view.onTouchInside(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, before.right, before.bottom, 0), before.right, before.bottom));
		view.onTouchContinue(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, before.right + 100, before.bottom + 100, 0), before.right + 100, before.bottom + 100);
		view.onTouchContinue(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, before.right + 100, before.bottom + 100, 0), before.right + 100, before.bottom + 100);
		selection.clearSelection();
		// Dragging that corner by 100, 100 moves right and bottom from 300, 400 to 400, 500 while
		// the left edge stays at 100, within 1.
		assertEquals(400, drawing(0).right, 1);
		assertEquals(500, drawing(0).bottom, 1);
		assertEquals(100, drawing(0).left, 1);

		// Once the selection is cleared, a touch at the old top-left corner is no longer taken.
		assertFalse(view.onTouchInside(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, before.left, before.top, 0), before.left, before.top));
		// The resize is one undo step, and undoing it restores the exact bounds.
		undo.undo();
		assertEquals(before, drawing(0));
	}

	/** Moved, then zoomed, the selection's frame is rebuilt where it was left: its handle resizes it there. */
	@Test
	public void selectionMovedThenZoomedResizesByItsHandleWhereItWasLeft() {
		SelectionView view = new SelectionView(RuntimeEnvironment.getApplication());
		selection.addFinishListener(view);
		selection.addSelectionListener(view);
		selection.addScaleListener(view);
		draw(100, 200, 300, 400);
		selection.selectByType(4);
		RectF before = drawing(0);
		Matrix move = new Matrix();
		move.setTranslate(50, 100);
		// A copy is passed so that applyTransform and commitTransform do not share one Matrix
		// object.
		selection.applyTransform(new Matrix(move));
		selection.commitTransform(move);
		selection.onZoomChanged(false, 0, 0, null);

		// After the move, the corner handle lies at the old right edge plus 50 and the old bottom
		// plus 100.
		float x = before.right + 50, y = before.bottom + 100;
		assertTrue(view.onTouchInside(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0), x, y));
		view.onTouchContinue(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 100, y + 100, 0), x + 100, y + 100);
		selection.clearSelection();
		// The left edge keeps only the move, while the bottom gains 100 from the move plus 100
		// from the drag.
		assertEquals(before.left + 50, drawing(0).left, 1);
		assertEquals(before.bottom + 200, drawing(0).bottom, 1);
	}
}
