/*
 * Static helpers that write files: copying .ttf assets from the asset root into a folder, and
 * compressing a bitmap either to a JPEG in a directory or into app-private internal storage. Each
 * catches and logs its own errors instead of throwing. Both bitmap methods recycle the bitmap once
 * it is written, so callers must not draw it afterwards.
 */
package com.zensatro.notesmobile.feature.pdf;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.zensatro.notesmobile.util.FileUtils;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileOps {

	/**
	 * Copies the .ttf assets into the given font folder.
	 */
	public static void copyFontAssets(Context context, String fontFolderPath) {
		AssetManager assetManager = context.getAssets();
		String[] files = null;
		try {
			// An empty path lists the top level of the assets.
			files = assetManager.list("");
		} catch (IOException e) {
			Log.e("FileOp", e.getMessage(), e);
		}
		// Only names ending in lowercase ".ttf" are copied; each target file keeps the asset's
		// name.
		for (String filename : files) {
			if (filename.endsWith(".ttf")) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(filename);
					out = new FileOutputStream(fontFolderPath
							+ File.separator + filename);
					FileUtils.copyStream(in, out);
					in.close();
					out.flush();
					out.close();
				} catch (Exception e) {
					Log.e("FileOp", e.getMessage(), e);
				} finally {
					// Closing again is quiet, so a stream left open by an exception is still
					// released.
					IOUtils.closeQuietly(in);
					IOUtils.closeQuietly(out);
				}
			}
		}
	}

	public static String saveBitmapAsJpeg(Bitmap bm, String originalFileName,
			String directory) {

		String resultFile = null;
		OutputStream os = null;
		try {
			// The last extension is dropped: "page1.png" in "/out" gives "/out/page1.jpg",
			// "a.b.png" gives "a.b.jpg", and a name without a dot is kept whole.
			int lastIndex = originalFileName.lastIndexOf(".");
			String pageName = originalFileName;
			if (lastIndex != -1) {
				pageName = pageName.substring(0, lastIndex);
			}

			resultFile = directory + File.separator + pageName + ".jpg";
			os = new FileOutputStream(new File(resultFile));
			// JPEG at quality 85 of 100.
			bm.compress(Bitmap.CompressFormat.JPEG, 85, os);
			bm.recycle();
			os.flush();
			os.close();
		} catch (Exception e) {
			Log.e("FileOp", "File exception error");
		} finally {
			IOUtils.closeQuietly(os);
		}
		// resultFile is set before the stream opens, so the path is returned even if a later step
		// throws; it is null only when building the path fails.
		return resultFile;
	}

	public static void saveBitmapToInternal(Context context, Bitmap bitmap,
			String name, Bitmap.CompressFormat format, int quality) {
		OutputStream os = null;
		try {
			// Private: a world-readable file throws from Android 7 (target SDK 24) on; the app
			// reads it back by its path.
			os = context.openFileOutput(name,
					Context.MODE_PRIVATE);
			bitmap.compress(format, quality, os);
			// The stream is closed before recycling, so the compressed data is complete first.
			os.close();
			bitmap.recycle();
		} catch (IOException e) {
			Log.e("FileOp", e.getMessage(), e);
		} finally {
			IOUtils.closeQuietly(os);
		}
	}

}
