/*
 * Robolectric tests of image media and change-set editing. The first test adds an image through
 * the editor's paragraph tracker. It moves the image and then doubles its size, each edit as a
 * change set built by ItemPartitioner from new and old wrappers, and undoes both in reverse order.
 * Two further tests check that Matcher.buildMapping pairs equal paragraphs and their words when
 * the lists' orders differ, and that the top-left comparator sorts images by row and then from
 * left to right.
 */
package com.zensatro.msat.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.factory.ItemFactory;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.userparams.MediaUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.MediaWrapper;
import com.zensatro.msat.text.GeometryUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An image on a page: inserted through the editor, moved and resized as change sets, undone. */
@RunWith(RobolectricTestRunner.class)
public class MediaEditTest {

	/**
	 * The image's bounds in page coordinates, filled into a fresh RectF.
	 */
	private static RectF pageBounds(Object media) {
		RectF bounds = new RectF();
		((Media) media).getAbsoluteBounds(bounds);
		return bounds;
	}

	@Test
	public void imageIsAddedMovedResizedAndTheEditsUndone() {
		SimpleDocumentModel page = new SimpleDocumentModel(RuntimeEnvironment.getApplication(), true);
		ItemFactory factory = page.getItemFactory();
		Bitmap bitmap = Bitmap.createBitmap(101, 51, Bitmap.Config.ARGB_8888);
		// A 101 × 51 bitmap placed in a 100 × 50 box at (10, 20).
		MediaWrapper image = MediaWrapper.wrap(factory.createMedia("image.png", bitmap,
				new RectF(10, 20, 110, 70), MediaUserParams.MediaType.IMAGE));

		AbstractEditor editor = page.getEditor();
		editor.getParagraphTracker().add(image);
		editor.getParagraphTracker().clearCache();
		List media = page.getMedia();
		assertEquals(1, media.size());
		RectF placed = pageBounds(media.get(0));

		Matrix move = new Matrix();
		move.setTranslate(30, 40);
		AbstractItemWrapper moved = factory.transformWrapper(image, move);
		// The first list holds the new wrapper and the second the wrapper it replaces, so applying
		// the set swaps the one for the other.
		ChangeSet moving = ItemPartitioner.partitionWrappers(Collections.singletonList(moved),
				Collections.singletonList(image));
		page.applyChanges(moving);
		assertEquals(1, page.getMedia().size());
		RectF afterMove = pageBounds(page.getMedia().get(0));
		assertEquals(placed.left + 30, afterMove.left, 0.01f);
		assertEquals(placed.top + 40, afterMove.top, 0.01f);

		Matrix grow = new Matrix();
		// Scales about the moved image's top-left corner, so that corner stays put while the width
		// doubles.
		grow.setScale(2, 2, afterMove.left, afterMove.top);
		AbstractItemWrapper resized = factory.transformWrapper(moved, grow);
		ChangeSet resizing = ItemPartitioner.partitionWrappers(Collections.singletonList(resized),
				Collections.singletonList(moved));
		page.applyChanges(resizing);
		// twice as wide: the image grows by its own width, the selection outline around it does not
		assertEquals(placed.width() + 100, pageBounds(page.getMedia().get(0)).width(), 0.5f);

		// Inverses are applied latest first: the resize is undone before the move.
		page.applyChanges(resizing.invert());
		page.applyChanges(moving.invert());
		assertEquals(1, page.getMedia().size());
		assertEquals(placed, pageBounds(page.getMedia().get(0)));
		// Undo restores the original media object, not an equal copy.
		assertSame(image, page.getMedia().get(0));
	}

	private static Paragraph paragraph(ItemFactory factory, String first, String second) {
		Paragraph paragraph = factory.createParagraph();
		paragraph.appendWord(factory.createTypesetFromText(1, Arrays.asList(first), 0, 10, 50, 1, false));
		paragraph.appendWord(factory.createTypesetFromText(2, Arrays.asList(second), 0, 30, 50, 1, false));
		paragraph.updateBounds();
		return paragraph;
	}

	@Test
	public void aWordOfAParagraphThatFailedToMatchIsMappedWithItsOwnParagraph() {
		ItemFactory factory = new SimpleDocumentModel(RuntimeEnvironment.getApplication(), true).getItemFactory();
		factory.setLanguage("en_US");
		factory.setFont("androidfont", Typeface.DEFAULT, 20);
		// two paragraphs at one place, "ab cd" and "ab ce", each replaced by an equal copy
		Paragraph cd = paragraph(factory, "ab", "cd"), ce = paragraph(factory, "ab", "ce");
		Paragraph ceCopy = paragraph(factory, "ab", "ce"), cdCopy = paragraph(factory, "ab", "cd");
		// A change set with no page or snapshot. Only its paragraph delta is filled in, holding
		// the copies and the originals.
		ChangeSet change = new ChangeSet(null, null);
		// The copies are listed in the opposite order to the originals, so pairing by position
		// would match cd with ceCopy.
		change.paragraphs = new Delta(new LinkedHashSet(Arrays.asList(ceCopy, cdCopy)),
				new LinkedHashSet(Arrays.asList(cd, ce)));
		Map mapping = Matcher.buildMapping(change);
		assertNotNull(mapping);
		assertSame(cdCopy, mapping.get(cd));
		// Words are mapped into their own paragraph's match: the first word of cd maps to the
		// first word of cdCopy.
		assertSame(cdCopy.getWords().get(0), mapping.get(cd.getWords().get(0)));
	}

	@Test
	public void imagesSortTopRowFirstThenLeftToRight() {
		ItemFactory factory = new SimpleDocumentModel(RuntimeEnvironment.getApplication(), true).getItemFactory();
		Bitmap bitmap = Bitmap.createBitmap(11, 11, Bitmap.Config.ARGB_8888);
		// low is at y 50. right and left share the top row at y 0, at x 20 and x 0.
		Media low = factory.createMedia("a.png", bitmap, new RectF(0, 50, 10, 60), MediaUserParams.MediaType.IMAGE);
		Media right = factory.createMedia("b.png", bitmap, new RectF(20, 0, 30, 10), MediaUserParams.MediaType.IMAGE);
		Media left = factory.createMedia("c.png", bitmap, new RectF(0, 0, 10, 10), MediaUserParams.MediaType.IMAGE);
		List items = new ArrayList(Arrays.asList(low, right, left));
		Collections.sort(items, GeometryUtils.topLeftComparator);
		// The top row comes first, left before right, and the lower image last.
		assertEquals(Arrays.asList(left, right, low), items);
	}
}
