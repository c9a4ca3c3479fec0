/*
 * Collects pages, fonts and JPEG images, then writes them as one PDF. Fonts get resource names F1,
 * F2… and images Im1, Im2… in the order they are first used. saveToFile numbers the objects in a
 * fixed order: 1 is the catalog, 2 the page tree, then the fonts (five objects for an embedded
 * font, one for a built-in), then one per image, then two per page (page dictionary and content
 * stream). The inner Writer buffers each numbered object and writes them in id order, followed by
 * the cross-reference table.
 */
package com.zensatro.notesmobile.feature.pdf;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/**
 * A PDF document built page by page and written by saveToFile: pages with their content
 * streams, the fonts and JPEG images they use.
 */
public class Document {

	/**
	 * COMP_ALL deflates page contents, embedded font files and ToUnicode maps; JPEG data is never
	 * recompressed.
	 */
	public enum CompressionMode {
		COMP_NONE, COMP_ALL
	}

	static class Image {
		final String name;
		final byte[] data;
		final int width;
		final int height;
		final int components;

		Image(String name, byte[] data, int width, int height, int components) {
			this.name = name;
			this.data = data;
			this.width = width;
			this.height = height;
			this.components = components;
		}
	}

	private final List<Page> pages = new ArrayList<Page>();
	/**
	 * Insertion order matters: saveToFile numbers fonts and images in the order they were
	 * registered.
	 */
	private final Map<Font, String> fonts = new LinkedHashMap<Font, String>();
	/**
	 * Keyed by file path, so a JPEG used several times is read once and shares one XObject.
	 */
	private final Map<String, Image> images = new LinkedHashMap<String, Image>();
	private CompressionMode compression = CompressionMode.COMP_NONE;

	public void setCompressionMode(CompressionMode mode) {
		this.compression = mode;
	}

	/**
	 * Text is written in Unicode: embedded fonts are addressed by glyph id and carry a map back to
	 * the characters, so nothing is to change here.
	 */
	public void useUTFEncodings() {
	}

	/**
	 * Loads a TrueType file to embed. A file that is missing or can't be read gives the built-in
	 * Times Roman, so the export goes on without it.
	 */
	public Font loadFont(Font.EmbedFont which, String ttfPath) {
		try {
			return new Font(which.name(), ttfPath);
		} catch (IOException e) {
			Log.e("Document", "Font " + ttfPath + " not loaded: " + e.getMessage());
			return getBuiltinFont(Font.BuiltinFont.TIMES_ROMAN);
		}
	}

	public Font getBuiltinFont(Font.BuiltinFont which) {
		return new Font(which);
	}

	public Page addPage() {
		Page page = new Page();
		pages.add(page);
		return page;
	}

	/**
	 * Font has no equals, so each Font object is its own key; the first registered becomes F1, the
	 * second F2, and registering it again returns the same name.
	 */
	String register(Font font) {
		String name = fonts.get(font);
		if (name == null) {
			name = "F" + (fonts.size() + 1);
			fonts.put(font, name);
		}
		return name;
	}

	/**
	 * A null path, a read error or a file with no start-of-frame gives null and caches nothing, so
	 * a later call tries again. The scan starts at 2, past the two-byte start-of-image marker.
	 */
	Image loadImage(String jpegPath) {
		Image image = images.get(jpegPath);
		if (image == null && jpegPath != null) {
			try {
				byte[] data = readFile(new File(jpegPath));
				// The size is in the JPEG's start-of-frame segment (markers C0..CF but C4, C8, CC).
				for (int at = 2; at + 9 < data.length; ) {
					int marker = data[at + 1] & 0xff;
					// The segment length counts its own two bytes but not the marker, hence the
					// step of 2 + length: a segment at 2 with length 16 leads to the next one at
					// 20.
					int length = ((data[at + 2] & 0xff) << 8) | (data[at + 3] & 0xff);
					if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
						// Frame header after the length: precision at +4, height at +5, width at
						// +7, component count at +9; the loop bound keeps +9 inside the array.
						int height = ((data[at + 5] & 0xff) << 8) | (data[at + 6] & 0xff);
						int width = ((data[at + 7] & 0xff) << 8) | (data[at + 8] & 0xff);
						image = new Image("Im" + (images.size() + 1), data, width, height, data[at + 9]);
						images.put(jpegPath, image);
						break;
					}
					at += 2 + length;
				}
			} catch (IOException e) {
				Log.e("Document", "Image " + jpegPath + " not loaded: " + e.getMessage());
			}
		}
		return image;
	}

	private static byte[] readFile(File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// Reads until read returns -1; a zero-length buffer is never passed, so 0 does not
			// occur.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/**
	 * Names restart afterwards: the next registered font is F1 again.
	 */
	public void free() {
		pages.clear();
		fonts.clear();
		images.clear();
	}

	/** Writes the document: catalog, page tree, pages, fonts and images, cross-reference table. */
	public void saveToFile(String path) throws IOException {
		Writer writer = new Writer();
		// Worked numbering: one embedded font takes 3..7, a built-in one 8, an image 9; two pages
		// then take 10/11 and 12/13, and next ends at 14, the xref size.
		int pagesId = 2;
		int next = 3;
		Map<Font, Integer> fontIds = new LinkedHashMap<Font, Integer>();
		for (Font font : fonts.keySet()) {
			fontIds.put(font, next);
			next += font.isEmbedded() ? 5 : 1;
		}
		Map<Image, Integer> imageIds = new LinkedHashMap<Image, Integer>();
		for (Image image : images.values()) {
			imageIds.put(image, next++);
		}
		// A single resource dictionary listing every font and image is shared by all pages.
		StringBuilder resources = new StringBuilder("<< /Font <<");
		for (Map.Entry<Font, Integer> font : fontIds.entrySet()) {
			resources.append(" /").append(fonts.get(font.getKey())).append(' ').append(font.getValue()).append(" 0 R");
		}
		resources.append(" >> /XObject <<");
		for (Map.Entry<Image, Integer> image : imageIds.entrySet()) {
			resources.append(" /").append(image.getKey().name).append(' ').append(image.getValue()).append(" 0 R");
		}
		resources.append(" >> >>");

		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages.size(); i++) {
			// Page i is object next + 2i because each page uses a dictionary and a content stream.
			kids.append(next + 2 * i).append(" 0 R ");
		}
		writer.object(1, "<< /Type /Catalog /Pages " + pagesId + " 0 R >>");
		writer.object(pagesId, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
		for (Map.Entry<Font, Integer> entry : fontIds.entrySet()) {
			writeFont(writer, entry.getKey(), entry.getValue());
		}
		for (Map.Entry<Image, Integer> entry : imageIds.entrySet()) {
			Image image = entry.getKey();
			// One component is grey, four CMYK; any other count is written as RGB.
			String colors = image.components == 1 ? "/DeviceGray" : image.components == 4 ? "/DeviceCMYK" : "/DeviceRGB";
			writer.stream(entry.getValue(), "/Type /XObject /Subtype /Image /Width " + image.width + " /Height " + image.height
					+ " /ColorSpace " + colors + " /BitsPerComponent 8 /Filter /DCTDecode", image.data, false);
		}
		for (Page page : pages) {
			writer.object(next, "<< /Type /Page /Parent " + pagesId + " 0 R /MediaBox [0 0 " + format(page.getWidth()) + " "
					+ format(page.getHeight()) + "] /Resources " + resources + " /Contents " + (next + 1) + " 0 R >>");
			// Each char becomes one byte; the hex strings produced by Font.encode are plain ASCII.
			writer.stream(next + 1, "", page.content.toString().getBytes("ISO-8859-1"), compression == CompressionMode.COMP_ALL);
			next += 2;
		}
		OutputStream out = new FileOutputStream(path);
		try {
			// next is one past the highest object id, which is what finish expects as the size.
			writer.finish(out, next);
		} finally {
			out.close();
		}
	}

	/**
	 * Writes objects id to id+4, the five reserved for an embedded font. Widths and ToUnicode
	 * cover only glyphs in font.used, which Font.encode fills, so all text must be encoded before
	 * saveToFile runs.
	 */
	private void writeFont(Writer writer, Font font, int id) throws IOException {
		if (!font.isEmbedded()) {
			writer.object(id, "<< /Type /Font /Subtype /Type1 /BaseFont /" + font.name + " /Encoding /WinAnsiEncoding >>");
			return;
		}
		StringBuilder widths = new StringBuilder();
		StringBuilder toUnicode = new StringBuilder();
		for (Map.Entry<Integer, String> glyph : font.used.entrySet()) {
			widths.append(glyph.getKey()).append(" [").append(font.getAdvance(glyph.getKey())).append("] ");
			// Each bfchar line maps a four-digit glyph id to the UTF-16 units of its text; a
			// character outside the BMP yields two units, eight hex digits.
			toUnicode.append(String.format("<%04X> <", glyph.getKey()));
			for (char c : glyph.getValue().toCharArray()) {
				toUnicode.append(String.format("%04X", (int) c));
			}
			toUnicode.append(">\n");
		}
		String cmap = "/CIDInit /ProcSet findresource begin 12 dict begin begincmap\n"
				+ "/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n"
				+ "/CMapName /Adobe-Identity-UCS def /CMapType 2 def\n"
				+ "1 begincodespacerange <0000> <FFFF> endcodespacerange\n"
				+ font.used.size() + " beginbfchar\n" + toUnicode + "endbfchar\n"
				+ "endcmap CMapName currentdict /CMap defineresource pop end end";
		writer.object(id, "<< /Type /Font /Subtype /Type0 /BaseFont /" + font.name + " /Encoding /Identity-H /DescendantFonts ["
				+ (id + 1) + " 0 R] /ToUnicode " + (id + 4) + " 0 R >>");
		writer.object(id + 1, "<< /Type /Font /Subtype /CIDFontType2 /BaseFont /" + font.name
				+ " /CIDSystemInfo << /Registry (Adobe) /Ordering (Identity) /Supplement 0 >> /FontDescriptor " + (id + 2)
				+ " 0 R /CIDToGIDMap /Identity /W [" + widths + "] >>");
		writer.object(id + 2, "<< /Type /FontDescriptor /FontName /" + font.name + " /Flags 32 /FontBBox [" + font.bbox[0] + " "
				+ font.bbox[1] + " " + font.bbox[2] + " " + font.bbox[3] + "] /ItalicAngle 0 /Ascent " + font.ascent + " /Descent "
				+ font.descent + " /CapHeight " + font.ascent + " /StemV 80 /FontFile2 " + (id + 3) + " 0 R >>");
		// Length1 is the uncompressed size and is given even when the stream is deflated.
		writer.stream(id + 3, "/Length1 " + font.data.length, font.data, compression == CompressionMode.COMP_ALL);
		writer.stream(id + 4, "", cmap.getBytes("ISO-8859-1"), compression == CompressionMode.COMP_ALL);
	}

	private static String format(float value) {
		// Locale.US keeps the decimal point a dot: 595.5 becomes 595.500.
		return String.format(java.util.Locale.US, "%.3f", value);
	}

	/** Numbered objects written in any order, then the cross-reference table and trailer. */
	private static class Writer {
		/**
		 * Maps each id to its complete bytes; every id from 1 to size - 1 must be stored before
		 * finish runs.
		 */
		private final Map<Integer, byte[]> objects = new LinkedHashMap<Integer, byte[]>();

		void object(int id, String body) throws IOException {
			objects.put(id, (id + " 0 obj\n" + body + "\nendobj\n").getBytes("ISO-8859-1"));
		}

		/**
		 * With compress the data is deflated and /FlateDecode is added; /Length is always the size
		 * of the bytes actually written.
		 */
		void stream(int id, String dictionary, byte[] data, boolean compress) throws IOException {
			if (compress) {
				ByteArrayOutputStream deflated = new ByteArrayOutputStream();
				DeflaterOutputStream out = new DeflaterOutputStream(deflated);
				out.write(data);
				out.close();
				data = deflated.toByteArray();
				dictionary = dictionary + " /Filter /FlateDecode";
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bytes.write((id + " 0 obj\n<< " + dictionary + " /Length " + data.length + " >>\nstream\n").getBytes("ISO-8859-1"));
			bytes.write(data);
			bytes.write("\nendstream\nendobj\n".getBytes("ISO-8859-1"));
			objects.put(id, bytes.toByteArray());
		}

		void finish(OutputStream out, int size) throws IOException {
			// Byte offset of each object from the start of the file, counting the header.
			long[] offsets = new long[size];
			byte[] header = "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n".getBytes("ISO-8859-1");
			out.write(header);
			long position = header.length;
			for (int id = 1; id < size; id++) {
				byte[] object = objects.get(id);
				offsets[id] = position;
				out.write(object);
				position += object.length;
			}
			// Entry 0 heads the free list; each entry is exactly 20 bytes (ten-digit offset,
			// generation, type, space and newline) as the table format requires.
			StringBuilder xref = new StringBuilder("xref\n0 " + size + "\n0000000000 65535 f \n");
			for (int id = 1; id < size; id++) {
				xref.append(String.format(java.util.Locale.US, "%010d 00000 n \n", offsets[id]));
			}
			// position now holds the offset where the xref table begins, which startxref must
			// point to.
			xref.append("trailer\n<< /Size ").append(size).append(" /Root 1 0 R >>\nstartxref\n").append(position).append("\n%%EOF\n");
			out.write(xref.toString().getBytes("ISO-8859-1"));
		}
	}
}
