/*
 * Builds small tar files with jtar in a JUnit temporary folder and runs TarUtils on them.
 * isNotesArchive accepts an archive whose notesMobiledata entry carries version 9 at byte 63 and
 * refuses the other archives tried. extractTar writes entries under the destination prefix. A
 * climbing entry path or a missing destination ends in an exception.
 */
package com.zensatro.notesmobile.feature.tar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarOutputStream;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TarUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * entries alternates name and content, so an odd count fails on entries[i + 1]. Each entry
	 * gets mode 0644 and its byte length as size.
	 */
	private File tar(String name, String... entries) throws Exception {
		File file = folder.newFile(name);
		TarOutputStream out = new TarOutputStream(new FileOutputStream(file));
		for (int i = 0; i < entries.length; i += 2) {
			// ISO-8859-1 maps each char to one byte, so a version char of 9 is stored as the byte
			// 9.
			byte[] data = entries[i + 1].getBytes("ISO-8859-1");
			out.putNextEntry(new TarEntry(TarHeader.createHeader(entries[i], data.length, 0, false, 0644)));
			out.write(data);
		}
		out.close();
		return file;
	}

	private static String database(int version) {
		char[] header = new char[100];
		java.util.Arrays.fill(header, 'x');
		// The version sits at index 63 of a 100-char header; the tests accept 9 and refuse 10.
		header[63] = (char) version;
		return new String(header);
	}

	@Test
	public void checksAndExtractsANotesArchive() throws Exception {
		File archive = tar("notes.tar", "notesMobiledata", database(9), "media1.png", "png bytes");
		assertTrue(TarUtils.isNotesArchive(archive.getPath()));

		File destination = folder.newFolder("files");
		TarUtils.extractTar(archive.getPath(), destination.getPath() + File.separator);
		assertArrayEquals(database(9).getBytes("ISO-8859-1"), Files.readAllBytes(new File(destination, "notesMobiledata").toPath()));
		assertTrue(new File(destination, "media1.png").isFile());
	}

	@Test
	public void refusesOtherArchivesAndEntriesOutsideTheDestination() throws Exception {
		assertFalse(TarUtils.isNotesArchive(tar("text.tar", "notes.txt", "hello").getPath()));
		assertFalse(TarUtils.isNotesArchive(tar("newer.tar", "notesMobiledata", database(10)).getPath()));
		// A missing file yields false rather than an exception.
		assertFalse(TarUtils.isNotesArchive(new File(folder.getRoot(), "missing.tar").getPath()));

		File destination = folder.newFolder("dest");
		try {
			// The entry name climbs out of dest, so extraction must throw IOException and leave
			// nothing in the parent folder.
			TarUtils.extractTar(tar("evil.tar", "../evil.png", "x").getPath(), destination.getPath() + File.separator);
			fail();
		} catch (IOException expected) {
		}
		assertFalse(new File(folder.getRoot(), "evil.png").exists());
	}

	@Test
	public void extractionFailureReachesTheCaller() throws Exception {
		File archive = tar("notes.tar", "media1.png", "png bytes");
		try {
			// The destination folder does not exist, and any exception is accepted.
			TarUtils.extractTar(archive.getPath(), new File(folder.getRoot(), "missing").getPath() + File.separator);
			fail();
		} catch (Exception expected) {
		}
	}
}
