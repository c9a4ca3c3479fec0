package com.zensatro.notesmobile.widget.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.view.View;

import com.zensatro.inkwidget.InkPoint;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.editing.AbstractEditor;
import com.zensatro.notesmobile.feature.thumbnail.ThumbnailView;
import com.zensatro.snt.IStroke;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The page view draws the notebook's paper under the page's ink. PageViewManager, which shows
 * the page in the page screen, waits for the controllers; the view is driven here as
 * ExportViewManager renders a page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageViewTest {

	private static final int NONE = 0, LINES = 1, SQUARES = 2, GRID = 4;

	private static Bitmap render(Context context, SimpleDocumentModel page, int paper) {
		ThumbnailView view = new ThumbnailView(context);
		view.reinflate();
		view.attachToController(page);
		view.measure(View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(594, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 420, 594);
		view.updatePage(paper, false);
		Bitmap bitmap = Bitmap.createBitmap(420, 594, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Colours met going down a column (horizontal rules) or across a row (vertical rules). */
	private static int colours(Bitmap bitmap, boolean down, int at) {
		Set seen = new HashSet();
		for (int i = 0; i < (down ? bitmap.getHeight() : bitmap.getWidth()); i++) {
			seen.add(down ? bitmap.getPixel(at, i) : bitmap.getPixel(i, at));
		}
		return seen.size();
	}

	@Test
	public void pageShowsItsPaperUnderItsInk() {
		Context context = RuntimeEnvironment.getApplication();
		SimpleDocumentModel page = new SimpleDocumentModel(context, true);
		page.setSize(2100, 2970);

		Bitmap none = render(context, page, NONE);
		assertEquals(1, colours(none, true, 3));
		assertEquals(Color.WHITE, none.getPixel(200, 300));

		// lines: rules across the page, none down it (row 15 lies between two rules)
		Bitmap lines = render(context, page, LINES);
		assertTrue(colours(lines, true, 3) > 1);
		assertEquals(1, colours(lines, false, 15));

		for (int paper : new int[] { SQUARES, GRID }) {
			Bitmap squares = render(context, page, paper);
			assertTrue(colours(squares, true, 3) > 1);
			assertTrue(colours(squares, false, 15) > 1);
		}

		// a black stroke across the middle of the page shows over the lines
		List points = new ArrayList();
		for (int i = 0; i <= 10; i++) {
			points.add(new InkPoint(500 + 100 * i, 1500, 1f, 100 + 10 * i));
		}
		// the pen hands over the stroke's outline, which is filled
		Path path = new Path();
		path.addRect(500, 1480, 1500, 1520, Path.Direction.CW);
		IStroke stroke = page.getItemFactory().createDrawingStroke(points, path, 0xFF000000, 10f);
		AbstractEditor editor = page.getEditor();
		editor.getLineTracker().add(stroke);
		editor.commit();
		Bitmap inked = render(context, page, LINES);
		int ink = inked.getPixel(210, 300);
		assertTrue(Integer.toHexString(ink), Color.red(ink) < 80 && Color.blue(ink) < 80);
		assertEquals(lines.getPixel(210, 100), inked.getPixel(210, 100));
	}
}
