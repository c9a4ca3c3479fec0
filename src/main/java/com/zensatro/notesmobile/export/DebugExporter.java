/*
 * Writes a debugging snapshot of the ink editor to external storage. export picks a timestamped
 * base path and writes five files there: the page strokes as .itf, a logcat dump, a rendered
 * _after.png, and an _after.txt text description of the editor state. saveStep then adds numbered
 * PNG renders under the same base path, so it only writes after export has set basePath. The
 * shared counter restarts at zero on every export.
 */
package com.zensatro.notesmobile.export;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.editing.ItemPartitioner;
import com.zensatro.notesmobile.manager.view.page.PageViewManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugExporter
{
	private InkController controller;
	private PageViewManager canvasView;
	private int counter;
	private String basePath;

	public String export ()
	{
		counter = 0;
		SimpleDateFormat dateformat = new SimpleDateFormat ("yyyyddMM_HHmmss", Locale.FRANCE);
		basePath = Environment.getExternalStorageDirectory () + "/strokes_" + dateformat.format (new Date ());

		try
		{
			File exportFile = new File (basePath + ".itf");
			controller.getPageStrokes ().writeItf (exportFile.getAbsolutePath ());
			// logcat -d dumps the current buffer and exits, -f writes it to the .log file, and the
			// filter keeps every level of the MSAT tag while silencing all other tags.
			String command = "logcat -d -f " + basePath + ".log MSAT:* *:S";
			// exec returns as soon as the process starts and is not waited for, so the .log file
			// may still be filling after export returns.
			java.lang.Runtime.getRuntime ().exec (command);

			Bitmap bmp = canvasView.renderPage ();
			if (bmp != null)
			{
				writePng (bmp, basePath + "_after.png");
			}
			FileWriter strokesLog = new FileWriter (basePath + "_after.txt");
			BufferedWriter outlog = new BufferedWriter (strokesLog);
			try
			{
				outlog.write (getStrokesText ());
			}
			finally
			{
				outlog.close ();
			}

		}
		catch (IOException e)
		{
		}

		// basePath is returned even when one of the writes above failed, because IOException is
		// caught and ignored.
		return basePath;

	}

	/**
	 * Writes bmp as a PNG to path and recycles it; the file is closed even when a write fails.
	 */
	private static void writePng (Bitmap bmp, String path) throws IOException
	{
		OutputStream os = new FileOutputStream (path);
		try
		{
			bmp.compress (CompressFormat.PNG, 90, os);
			bmp.recycle ();
			os.flush ();
		}
		finally
		{
			os.close ();
		}
	}

	public String saveStep ()
	{
		String path = null;
		// Before any export, basePath is null, so nothing is written and null is returned.
		if (basePath != null)
		{
			try
			{
				// The counter advances before rendering, so a null render leaves a gap in the
				// numbering: if the second step's render is null, steps write _1.png and then
				// _3.png.
				counter++;
				Bitmap bmp = canvasView.renderPage ();
				if (bmp != null)
				{
					path = basePath + "_" + counter + ".png";
					writePng (bmp, path);
				}
			}
			catch (IOException e)
			{
			}
		}
		return path;
	}

	public String getStrokesText ()
	{
		return ItemPartitioner.describeEditorState (controller);
	}

}
