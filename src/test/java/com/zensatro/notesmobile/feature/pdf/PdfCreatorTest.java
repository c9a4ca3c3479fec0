/*
 * Drives PdfCreator in the order prepareDocument, then renderPage for each chosen position, then
 * saveDocument, which writes the file named in PdfOptions into the app's files directory. One test
 * saves an empty document under an Arabic default locale and matches the raw cross-reference
 * table. The other renders two stored pages and reopens the result with PDFBox.
 */
package com.zensatro.notesmobile.feature.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PdfCreatorTest {

	/** Where the device's digits are not Latin, the cross-reference offsets are still Latin digits. */
	@Test
	public void crossReferenceOffsetsAreLatinDigitsInAnArabicLocale() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.forLanguageTag("ar-EG"));
		try {
			// No positions are given, so no page is rendered before saving.
			PdfCreator creator = new PdfCreator(context, new DataManager(context),
					new PdfOptions("ar.pdf", Arrays.asList(), false, false, new ArrayList()), new NotebookHeader("Notes", 1, false, 0, 0));
			creator.prepareDocument();
			creator.saveDocument();
		} finally {
			// The locale is restored in finally, so a failed save does not leave later tests
			// running in ar-EG.
			Locale.setDefault(locale);
		}
		String pdf = new String(java.nio.file.Files.readAllBytes(new File(context.getFilesDir(), "ar.pdf").toPath()), "ISO-8859-1");
		// Java's \d matches only ASCII digits, so an object at byte 15 must read 0000000015 00000
		// n. An offset written with the locale's own digits would not match.
		assertTrue(pdf, java.util.regex.Pattern.compile("xref\n0 \\d+\n0{10} 65535 f \n(\\d{10} 00000 n \n)+trailer").matcher(pdf).find());
	}

	@Test
	public void pagesWithBackgroundAndNumbersMakeAPdfAReaderOpens() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final SimpleDocumentModel model = new SimpleDocumentModel(context, false);
		model.setSize(2100, 2970);
		// the stored page: the data layer's share of the job
		DataManager pages = new DataManager(context) {
			@Override
			public PageRecord getPageAt(long notebookId, int position) {
				PageRecord page = new PageRecord(notebookId, position);
				page.setData(model.toBytes());
				return page;
			}
		};
		NotebookHeader notebook = new NotebookHeader("Notes", 1, false, 2, 0);
		PdfOptions options = new PdfOptions("notes.pdf", Arrays.asList(0, 1), true, true, new ArrayList());

		PdfCreator creator = new PdfCreator(context, pages, options, notebook);
		creator.prepareDocument();
		creator.renderPage(0);
		creator.renderPage(1);
		creator.saveDocument();

		File file = new File(context.getFilesDir(), "notes.pdf");
		try (PDDocument pdf = Loader.loadPDF(file)) {
			assertEquals(2, pdf.getNumberOfPages());
			String text = new PDFTextStripper().getText(pdf);
			// The model carries no ink or text, so the digits found come from the page numbers.
			assertTrue(text, text.contains("1") && text.contains("2"));
		}
	}
}
