/*
 * Reads tar archives with jtar: one method extracts each entry to a file under a destination, the
 * other scans an archive to decide whether it looks like a notesMobile backup. Extraction resolves
 * each entry's path through resolveEntry, which rejects names whose canonical path leaves the
 * destination base, and logs any failure and rethrows it as an IOException. The check accepts only
 * entries named notesMobiledata or ending in png, jpg or gif in lower or upper case, and tests one
 * header byte of the data file.
 */
package com.zensatro.notesmobile.feature.tar;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

public class TarUtils {

	/**
	 * Extracts each entry of a tar file to the destination prefix followed by
	 * the entry name. Any failure is thrown as an IOException.
	 */
	public static void extractTar(String sourceTar, String destination)
			throws IOException {
		TarInputStream tis = null;
		try {

			int count;
			byte data[] = new byte[2048];

			tis = new TarInputStream(
					new BufferedInputStream(new FileInputStream(sourceTar)));

			TarEntry currentEntry = tis.getNextEntry();

			while (currentEntry != null) {

				// destination is prefixed verbatim, so it needs a trailing separator for entries
				// to land inside a folder: "/sd/bk/" plus "a.png" gives "/sd/bk/a.png".
				FileOutputStream fos = new FileOutputStream(
						resolveEntry(destination, currentEntry.getName()));
				BufferedOutputStream dest = new BufferedOutputStream(fos);

				try {
					// read returns -1 at the end of the current entry, so each file receives only
					// its own bytes.
					while ((count = tis.read(data)) != -1) {
						dest.write(data, 0, count);
					}

					dest.flush();
					dest.close();
				} finally {
					IOUtils.closeQuietly(fos);
				}

				currentEntry = tis.getNextEntry();
			}

			tis.close();

		} catch (Exception e) {
			Log.e("TarUtils", "unTar exception", e);
			throw new IOException("unTar exception", e);
		} finally {
			IOUtils.closeQuietly(tis);
		}
	}

	private static File resolveEntry(String destination, String name)
			throws IOException {
		File target = new File(destination + name);
		// A destination ending in a separator is its own base; otherwise it is a file-name prefix
		// and its parent is the base.
		File base = destination.endsWith(File.separator) ? new File(
				destination) : new File(destination).getParentFile();
		if (base == null) {
			// A destination with no separator, such as "bk_", resolves against the current
			// directory.
			base = new File(".");
		}
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			// The trailing separator keeps "/data/tmp" from matching "/data/tmpx/a"; with
			// "/data/tmp/" as destination, "../etc/x" becomes "/data/etc/x" and is rejected.
			basePath = basePath + File.separator;
		}
		if (!target.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Entry outside destination folder: " + name);
		}
		return target;
	}

	/**
	 * This function check if a tar file is a notesMobile archive.
	 */
	public static boolean isNotesArchive(String sourceTar) {
		boolean isNotesArchive = false;
		TarInputStream tis = null;

		try {

			int count;
			byte data[] = new byte[2048];

			tis = new TarInputStream(
					new BufferedInputStream(new FileInputStream(sourceTar)));

			TarEntry currentEntry = tis.getNextEntry();
			// Set before the loop, so an archive with no entries counts as valid.
			isNotesArchive = true;

			while (isNotesArchive && currentEntry != null) {

				// whether this entry is the notesMobiledata file
				boolean dataHeaderFile = (currentEntry.getName()
						.equals("notesMobiledata"));

				// check if each file is an image or a notesMobiledata file
				if (currentEntry.getName().equals("notesMobiledata")
						|| currentEntry.getName().endsWith(".png")
						|| currentEntry.getName().endsWith(".PNG")
						|| currentEntry.getName().endsWith(".jpg")
						|| currentEntry.getName().endsWith(".JPG")
						|| currentEntry.getName().endsWith(".gif")
						|| currentEntry.getName().endsWith(".GIF")) {
					isNotesArchive = true;
				} else {
					isNotesArchive = false;
				}

				// The whole entry is read so getNextEntry starts at the next header.
				while (isNotesArchive && (count = tis.read(data)) != -1) {
					// byte 63 of the notesMobiledata file must not exceed 9
					if (dataHeaderFile && count > 63) {
						// Checked on the first read returning more than 63 bytes, then switched
						// off; bytes are signed, so stored values 128 to 255 read as negative and
						// pass.
						isNotesArchive = data[63] <= 9;
						dataHeaderFile = false;
					}
				}
				// Once an entry fails, scanning stops without reading further entries.
				currentEntry = isNotesArchive ? tis.getNextEntry() : null;
			}
			tis.close();
		} catch (Exception e) {
			Log.e("TarUtils", "unTar exception", e);
			// An unreadable or malformed file counts as not an archive rather than throwing.
			isNotesArchive = false;
		} finally {
			IOUtils.closeQuietly(tis);
		}

		return isNotesArchive;
	}

}
