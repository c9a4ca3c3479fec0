/*
 * Writes a 30 by 20 PNG into the app's private files as export.png, then reads it back through the
 * content resolver at the provider URI that ends in that name. The test expects the provider to
 * serve that private file, and checks this by the decoded image's size.
 */
package com.zensatro.notesmobile.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageExportContentProviderTest {

	@Test
	public void servesTheExportedPng() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Uri uri = Uri.parse("content://com.zensatro.notesmobile.provider.imageexport/export.png");
		Bitmap page = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		OutputStream out = context.openFileOutput("export.png", Context.MODE_PRIVATE);
		// PNG is lossless, so the quality value of 50 is ignored; the decoded image keeps its 30
		// by 20 size.
		page.compress(Bitmap.CompressFormat.PNG, 50, out);
		// Closing the stream before opening the URI makes sure the whole PNG is on disk before it
		// is decoded.
		out.close();

		InputStream in = context.getContentResolver().openInputStream(uri);
		Bitmap read = BitmapFactory.decodeStream(in);
		in.close();
		assertEquals(30, read.getWidth());
		assertEquals(20, read.getHeight());
	}
}
