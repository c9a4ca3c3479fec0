/*
 * Checks that a DisplayView attached to a SimpleDocumentModel follows the model's edits and maps
 * between page and screen coordinates. Items reach the view through the editor: a stroke added to
 * the line tracker and committed appears in the view's drawing container, and removing it and
 * committing again takes it out. The transform is fetched once and still reflects a zoom matrix
 * set later. It combines the page scale with that matrix in both directions.
 */
package com.zensatro.msat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;

import com.zensatro.inkwidget.InkPoint;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.editing.AbstractEditor;
import com.zensatro.msat.model.Ink;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IStroke;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page shown in a view: its items in the view's layers and the page-to-screen zoom and scroll. */
@RunWith(RobolectricTestRunner.class)
public class PageViewTest {

	@Test
	public void viewShowsEditedItemsAndMapsPageThroughZoomAndScroll() {
		Context context = RuntimeEnvironment.getApplication();
		SimpleDocumentModel page = new SimpleDocumentModel(context, true);
		page.setSize(200, 250);
		DisplayView view = new DisplayView(context, 400, 500, null);
		view.attachToController(page);

		List points = new ArrayList();
		// Eleven points, i from 0 to 10. The first argument runs from 20 to 120 in steps of 10 and
		// the second stays at 50, so the stroke is a flat line across the page.
		for (int i = 0; i <= 10; i++) {
			points.add(new InkPoint(20 + 10 * i, 50, 1f, 100 + 10 * i));
		}
		IStroke stroke = page.getItemFactory().createDrawingStroke(points, new Path(), 0xFF000000, 3f);
		// The stroke's ink is looked up before the commit, so the same object can be searched for
		// in the view's items afterwards.
		Ink ink = InkWords.getInk(stroke);
		AbstractEditor editor = page.getEditor();
		editor.getLineTracker().add(stroke);
		editor.commit();
		assertTrue(view.drawingContainer.getItems().contains(ink));

		// the page fills the view: about 2 screen pixels per page unit
		PageTransform transform = view.getPageToScreenTransform();
		// A 200-unit-wide page in a 400-pixel-wide view gives a scale of 2, so page x 100 lands
		// near screen x 200.
		assertEquals(200f, transform.mapToScreen(100, 100)[0], 3f);
		// zoom 2x and scroll by (-50, -30) on top of the page scale
		Matrix zoom = new Matrix();
		zoom.setScale(2f, 2f);
		// postTranslate applies after the scale. Page (100, 100) goes to (200, 200) by the page
		// scale, to (400, 400) by the zoom and to (350, 370) by the scroll.
		zoom.postTranslate(-50f, -30f);
		view.setZoom(zoom);
		// Copied before mapToPage is called, so the screen point stays as read even if the
		// transform returns a shared array.
		float[] screen = transform.mapToScreen(100, 100).clone();
		assertEquals(350f, screen[0], 6f);
		assertEquals(370f, screen[1], 6f);
		// Mapping back must undo the page scale, the zoom and the scroll, which is why the
		// tolerance is tight.
		float[] back = transform.mapToPage(screen[0], screen[1]);
		assertEquals(100f, back[0], 0.01f);
		assertEquals(100f, back[1], 0.01f);

		editor = page.getEditor();
		editor.getLineTracker().remove(stroke);
		editor.commit();
		assertFalse(view.drawingContainer.getItems().contains(ink));
	}

	@Test
	public void positionAtThePageEdgeIsMappedToTheScreenLikeAnyOther() {
		Context context = RuntimeEnvironment.getApplication();
		SimpleDocumentModel page = new SimpleDocumentModel(context, true);
		page.setSize(200, 250);
		DisplayView view = new DisplayView(context, 400, 500, null);
		view.attachToController(page);
		Matrix scroll = new Matrix();
		scroll.setTranslate(-50f, -30f);
		view.setZoom(scroll);
		PageTransform transform = view.getPageToScreenTransform();
		// With only the scroll on top of the page scale of 2, page (0, 100) maps to (0, 200) and
		// then to (-50, 170), off the left of the view. The position set here must still come out
		// as that same point.
		transform.setPosition(0, 100, 1f);
		float[] screen = transform.mapToScreen(0, 100).clone();
		assertEquals(screen[0], transform.getMappedPosition()[0], 0.01f);
		assertEquals(screen[1], transform.getMappedPosition()[1], 0.01f);
	}
}
