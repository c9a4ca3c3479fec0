/*
 * Checks that the application Robolectric creates from the manifest sets up its static accessors
 * and a thumbnail cache backed by a thumbnails folder in the cache directory. A bitmap put in that
 * cache under a key must come back with its size.
 */
package com.zensatro.notesmobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesMobileApplicationTest {

	@Test
	public void manifestApplicationCreatesThumbnailCaches() {
		NotesMobileApplication app = (NotesMobileApplication) RuntimeEnvironment.getApplication();
		assertSame(app, NotesMobileApplication.getAppContext());
		assertNotNull(NotesMobileApplication.getCacheManager());
		assertNotNull(NotesMobileApplication.getThumbnailCache());
		assertTrue(new File(app.getCacheDir(), "thumbnails").isDirectory());

		// A 4 by 3 bitmap. The read-back is checked by width and height only, not by pixels.
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		NotesMobileApplication.getThumbnailCache().put("1-2", bitmap);
		Bitmap read = NotesMobileApplication.getThumbnailCache().get("1-2");
		assertNotNull(read);
		assertTrue(read.getWidth() == 4 && read.getHeight() == 3);
	}
}
