/*
 * storePage saves a model as page 0 of a new notebook. collector is a main-looper handler that
 * keeps each delivered message object, and await idles the main looper until one such result
 * arrives. Each test builds a ThumbnailMaker over the application's memory and disk caches with a
 * 200 × 300 size. It then calls enqueue with a notebook id, page id, handler and tag, and the tag
 * comes back on the ThumbnailResult. The second test holds the maker's cancelled monitor to stop
 * the worker thread on its way out.
 */
package com.zensatro.notesmobile.feature.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zensatro.inkwidget.InkPoint;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.controller.document.PenDispatcher;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.notesmobile.NotesMobileApplication;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.bean.TextStyle;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * A stored page's thumbnail is rendered on the maker's thread, kept in the application's memory
 * and disk caches, handed to the asking handler, and dropped from both caches when the page
 * changes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailMakerTest {

	/**
	 * Messages posted from the maker's thread reach the handler only when the main looper is
	 * idled. Exactly one result must arrive, and remove(0) leaves the list empty for the next
	 * call.
	 */
	private static ThumbnailResult await(List results) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 120000; results.isEmpty() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(1, results.size());
		return (ThumbnailResult) results.remove(0);
	}

	/** Stores the model as the first page of a new notebook; the record comes back with its id. */
	private static PageRecord storePage(Context context, String notebookName, SimpleDocumentModel model) throws Exception {
		DataManager data = new DataManager(context);
		NotebookHeader notebook = new NotebookHeader(notebookName, 1, false, 1, 1000L);
		data.insertNotebook(notebook);
		PageRecord record = new PageRecord(notebook.getId(), 0);
		record.setData(model.toBytes());
		// insertPage returns the new row id, which is written back so that getId works for the
		// caller.
		record.setId(data.insertPage(record).longValue());
		return record;
	}

	/** A main-looper handler that adds each message's object to the results. */
	private static Handler collector(final List results) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				results.add(msg.obj);
			}
		};
	}

	@Test
	public void storedPageIsRenderedCachedAndServed() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SimpleDocumentModel model = new SimpleDocumentModel(context, true);
		model.setSize(800, 1200);
		PenDispatcher pen = new PenDispatcher();
		pen.setContext(model);
		pen.setStrokeFactory(model.getItemFactory());
		TextStyle style = new TextStyle();
		style.setColor(Color.RED);
		// A red drawing pen lets the ink be told apart by colour in the thumbnail.
		pen.onPenModeChanged(PenMode.DRAWPEN, style);
		List points = new ArrayList();
		// There are 21 points along y 600, with x from 100 to 700 in steps of 30 and times from
		// 1000 in steps of 10; i = 20 gives x 700, the path's end.
		for (int i = 0; i <= 20; i++) {
			points.add(new InkPoint(100 + 30 * i, 600, 1f, 1000 + 10 * i));
		}
		Path path = new Path();
		path.moveTo(100, 600);
		path.lineTo(700, 600);
		pen.onStrokeComplete(path, points, 40f);

		PageRecord page = storePage(context, "Sketches", model);
		long notebookId = page.getNotebookId(), pageId = page.getId();

		final List results = new ArrayList();
		Handler handler = collector(results);
		CacheManager memory = NotesMobileApplication.getCacheManager();
		DiskImageCache disk = NotesMobileApplication.getThumbnailCache();
		// The 800 × 1200 page and the 200 × 300 thumbnail share a 2:3 ratio, a quarter of each
		// side.
		ThumbnailMaker maker = new ThumbnailMaker(context, memory, disk, 200, 300);

		maker.enqueue(notebookId, pageId, handler, "tag");
		ThumbnailResult result = await(results);
		assertEquals("tag", result.getTag());
		Bitmap thumbnail = result.getBitmap();
		assertEquals(200, thumbnail.getWidth());
		assertEquals(300, thumbnail.getHeight());
		// Counts pixels close to the pen's red; more than 50 of them show the stroke was drawn.
		int red = 0;
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 300; y++) {
				int pixel = thumbnail.getPixel(x, y);
				if (Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.alpha(pixel) > 200) {
					red++;
				}
			}
		}
		assertTrue("ink pixels: " + red, red > 50);
		assertTrue(maker.hasThumbnail(notebookId, pageId));
		// The disk cache key joins the two ids with a dash, so notebook 3, page 7 is "3-7".
		assertNotNull(disk.get(notebookId + "-" + pageId));

		// Deleting must clear both caches, checked through the maker for memory and through the
		// key for disk.
		maker.deleteThumbnail(notebookId, pageId);
		assertNull(maker.getCachedThumbnail(notebookId, pageId));
		assertNull(disk.get(notebookId + "-" + pageId));
	}

	/** A page asked for just as the idle worker gives up (its queue found empty, its thread not yet ended) is still served. */
	@Test
	public void pageAskedForAsTheIdleWorkerEndsIsServed() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SimpleDocumentModel model = new SimpleDocumentModel(context, true);
		model.setSize(800, 1200);
		PageRecord page = storePage(context, "Blank", model);
		long notebookId = page.getNotebookId(), pageId = page.getId();
		final List results = new ArrayList();
		Handler handler = collector(results);
		ThumbnailMaker maker = new ThumbnailMaker(context, NotesMobileApplication.getCacheManager(),
				NotesMobileApplication.getThumbnailCache(), 200, 300);
		maker.enqueue(notebookId, pageId, handler, "first");
		await(results);
		// After the first result, the worker is read through the maker's private thread field.
		Thread worker = ReflectionHelpers.getField(maker, "thread");
		// after its 2 s idle wait the worker finds nothing queued; it is held on its way out, where it
		// clears the cancelled requests
		synchronized (maker.cancelled) {
			// While the test holds the monitor, BLOCKED means the worker has reached its
			// synchronized exit step. The 10 s bound leaves room for its idle wait.
			for (long end = System.currentTimeMillis() + 10000; worker.getState() != Thread.State.BLOCKED; Thread.sleep(20)) {
				assertTrue("the worker ends", System.currentTimeMillis() < end);
			}
			// The request is enqueued while that worker cannot finish, so it must still get a
			// worker and be served.
			maker.enqueue(notebookId, pageId, handler, "second");
		}
		assertEquals("second", await(results).getTag());
	}
}
