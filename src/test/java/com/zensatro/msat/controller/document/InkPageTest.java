/*
 * Robolectric tests of ink on an 800 × 1000 page model, fed through the pen dispatcher as finished
 * strokes. setUp binds the dispatcher to the page and its item factory and installs an
 * InkEraseController as the erase handler. The helpers set the pen mode and style first and then
 * complete a stroke with its path and samples. Tests then read the page's drawings to check stroke
 * attributes, erasing that splits strokes, undo and redo through inverted change sets, a byte
 * round trip and the eraser's flags.
 */
package com.zensatro.msat.controller.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;

import com.zensatro.inkwidget.InkPoint;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.editing.ChangeSet;
import com.zensatro.msat.editing.Snapshot;
import com.zensatro.msat.model.Ink;
import com.zensatro.msat.pen.StrokeData;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.bean.TextStyle;
import com.zensatro.snt.IStroke;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ink on a page model: pen strokes, the eraser and undo, through the pen dispatcher and editor. */
@RunWith(RobolectricTestRunner.class)
public class InkPageTest {

	private SimpleDocumentModel page;
	private PenDispatcher pen;
	private InkEraseController eraser;

	@Before
	public void setUp() {
		page = new SimpleDocumentModel(RuntimeEnvironment.getApplication(), true);
		page.setSize(800, 1000);
		pen = new PenDispatcher();
		pen.setContext(page);
		pen.setStrokeFactory(page.getItemFactory());
		eraser = new InkEraseController(page, page.getItemFactory());
		// With this set, strokes made in ERASEPEN mode reach the eraser. Tests also set its flags
		// directly before erasing.
		pen.setEraseController(eraser);
	}

	/** A pen stroke from (x0, y0) to (x1, y1), sampled every 10 ms. */
	private void stroke(PenMode mode, int color, float width, float x0, float y0, float x1, float y1) {
		TextStyle style = new TextStyle();
		style.setColor(color);
		// Mode and style are set before every stroke, and the drawn stroke takes its colour from
		// this style.
		pen.onPenModeChanged(mode, style);
		List points = new ArrayList();
		// 21 samples, i from 0 to 20, stamped 1000 to 1200 ms. For 100 to 500 they lie 20 px
		// apart, and the round-trip test expects all 21 back.
		for (int i = 0; i <= 20; i++) {
			points.add(new InkPoint(x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 1f, 1000 + 10 * i));
		}
		Path path = new Path();
		path.moveTo(x0, y0);
		path.lineTo(x1, y1);
		pen.onStrokeComplete(path, points, width);
	}

	@Test
	public void drawnStrokeKeepsThePenColourAndWidth() {
		stroke(PenMode.DRAWPEN, 0xFF112233, 6f, 100, 200, 500, 200);

		List drawings = page.getDrawings();
		assertEquals(1, drawings.size());
		Ink ink = InkWords.getInk((IStroke) drawings.get(0));
		assertEquals(0xFF112233, ink.getColor());
		assertEquals(6f, ink.getThickness(), 0f);
	}

	@Test
	public void eraserCutsAStrokeInTwoAndUndoRedoReplayIt() {
		stroke(PenMode.DRAWPEN, 0xFF000000, 4f, 100, 200, 500, 200);
		IStroke drawn = (IStroke) page.getDrawings().get(0);
		// Captures the page before erasing. ChangeSet(page, before) then holds the difference, and
		// its inverse undoes it.
		Snapshot before = new Snapshot(page);

		// With flags 4 the eraser acts on the drawn stroke, whereas the test with flags 1 leaves
		// it whole.
		eraser.setFlags(4);
		// A 20-wide eraser crossing the horizontal line at x 300 replaces it with two pieces.
		stroke(PenMode.ERASEPEN, 0, 20f, 300, 150, 300, 250);
		assertFalse(page.getDrawings().contains(drawn));
		assertEquals(2, page.getDrawings().size());

		ChangeSet erase = new ChangeSet(page, before);
		page.applyChanges(erase.invert());
		assertEquals(1, page.getDrawings().size());
		// Undo brings back the original stroke object itself, not an equal copy.
		assertTrue(page.getDrawings().contains(drawn));

		page.applyChanges(erase);
		assertEquals(2, page.getDrawings().size());
		assertFalse(page.getDrawings().contains(drawn));
	}

	/** A pen stroke through the given x, y pairs, one sample each. */
	private void polyline(PenMode mode, float width, float... xy) {
		pen.onPenModeChanged(mode, new TextStyle());
		List points = new ArrayList();
		Path path = new Path();
		path.moveTo(xy[0], xy[1]);
		for (int i = 0; i < xy.length; i += 2) {
			// i steps by 2 over the x, y pairs, so samples are stamped 20 ms apart.
			points.add(new InkPoint(xy[i], xy[i + 1], 1f, 1000 + 10 * i));
			path.lineTo(xy[i], xy[i + 1]);
		}
		pen.onStrokeComplete(path, points, width);
	}

	/** One sweep across the three legs of a drawn zigzag keeps each piece between them from edge to edge. */
	@Test
	public void eraserSweepAcrossAZigzagKeepsEachPieceFromEdgeToEdge() {
		// A zigzag going down x 300 from 100 to 300, across to 350, up to 100, across to 400 and
		// down to 300. Its three vertical legs all cross y 203.
		polyline(PenMode.DRAWPEN, 4f, 300, 100, 300, 203, 300, 300, 350, 300, 350, 100, 400, 100, 400, 203, 400, 300);
		eraser.setFlags(4);
		polyline(PenMode.ERASEPEN, 20f, 200, 203, 450, 203, 460, 203);

		Set<String> pieces = new HashSet<String>();
		for (Object drawing : page.getDrawings()) {
			StrokeData data = InkWords.getInk((IStroke) drawing).getPoints();
			int last = data.size() - 1;
			pieces.add(Math.round(data.xs[0]) + "," + Math.round(data.ys[0]) + "-" + Math.round(data.xs[last]) + "," + Math.round(data.ys[last]));
		}
		// The eraser's band is 203 ± 10 (half of width 20), so every cut ends at y 193 or 213. For
		// example, the first leg keeps 100 to 193, and the piece from 213 runs down, across and
		// back up to 213.
		assertEquals(new HashSet<String>(Arrays.asList("300,100-300,193", "300,213-350,213", "350,193-400,193", "400,213-400,300")), pieces);
	}

	@Test
	public void savedPageLoadsWithItsStrokes() {
		stroke(PenMode.DRAWPEN, 0xFF445566, 5f, 100, 200, 500, 200);
		stroke(PenMode.DRAWPEN, 0xFF778899, 2f, 100, 300, 500, 350);
		// Serialised and loaded into a fresh model. The page width of 800 is restored, and the
		// strokes keep their order, so get(1) is the second stroke.
		byte[] saved = page.toBytes();

		SimpleDocumentModel loaded = new SimpleDocumentModel(RuntimeEnvironment.getApplication(), true);
		loaded.fromBytes(saved);
		assertEquals(800f, loaded.getWidth(), 0f);
		List drawings = loaded.getDrawings();
		assertEquals(2, drawings.size());
		Ink second = InkWords.getInk((IStroke) drawings.get(1));
		assertEquals(0xFF778899, second.getColor());
		assertEquals(2f, second.getThickness(), 0f);
		assertEquals(21, second.getPoints().size());
	}

	@Test
	public void eraserLeavesKindsWhoseFlagIsOff() {
		stroke(PenMode.DRAWPEN, 0xFF000000, 4f, 100, 200, 500, 200);

		// Flags 1 leave this stroke untouched, so the page still holds the single drawn stroke.
		eraser.setFlags(1);
		stroke(PenMode.ERASEPEN, 0, 20f, 300, 150, 300, 250);
		assertEquals(1, page.getDrawings().size());
	}
}
