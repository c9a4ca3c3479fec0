package com.zensatro.notesmobile.feature.pdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A font of a PDF Document: either a TrueType file embedded whole (text written as glyph ids,
 * Type0 with Identity-H) or one of the reader's built-in fonts (WinAnsi text, not embedded).
 */
public class Font {

	/** The fonts the app ships as assets; their order is the one of R.array.fonts_list. */
	public enum EmbedFont {
		ANDROID, HANODED, BELLE_AURORE, FALLBACK
	}

	public enum BuiltinFont {
		TIMES_ROMAN("Times-Roman");

		final String baseName;

		BuiltinFont(String baseName) {
			this.baseName = baseName;
		}
	}

	final String name;
	/** TrueType file bytes; null for a built-in font. */
	final byte[] data;
	int unitsPerEm = 1000;
	int ascent = 800;
	int descent = -200;
	final int[] bbox = {0, -200, 1000, 800};
	private int[] advances;
	private final Map<Integer, Integer> glyphs = new HashMap<Integer, Integer>();
	/** Glyph ids written so far, with the text they stand for (widths and ToUnicode). */
	final TreeMap<Integer, String> used = new TreeMap<Integer, String>();

	Font(BuiltinFont builtin) {
		this.name = builtin.baseName;
		this.data = null;
	}

	/**
	 * Reads a TrueType file: its metrics, horizontal advances and Unicode cmap.
	 */
	Font(String name, String path) throws IOException {
		this.name = name;
		File file = new File(path);
		byte[] bytes = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			while (off < bytes.length) {
				int n = in.read(bytes, off, bytes.length - off);
				if (n < 0) {
					throw new IOException("Short font file " + path);
				}
				off += n;
			}
		} finally {
			in.close();
		}
		this.data = bytes;
		parse();
	}

	boolean isEmbedded() {
		return data != null;
	}

	private int u16(int at) {
		return ((data[at] & 0xff) << 8) | (data[at + 1] & 0xff);
	}

	private int s16(int at) {
		return (short) u16(at);
	}

	private long u32(int at) {
		return ((long) u16(at) << 16) | u16(at + 2);
	}

	private int table(String tag) throws IOException {
		int count = u16(4);
		for (int i = 0; i < count; i++) {
			int entry = 12 + 16 * i;
			if (new String(data, entry, 4, "ISO-8859-1").equals(tag)) {
				return (int) u32(entry + 8);
			}
		}
		throw new IOException("No " + tag + " table in " + name);
	}

	private void parse() throws IOException {
		if (data.length < 12 || u32(0) != 0x00010000L) {
			throw new IOException(name + " is not a TrueType font");
		}
		int head = table("head");
		unitsPerEm = u16(head + 18);
		for (int i = 0; i < 4; i++) {
			bbox[i] = s16(head + 36 + 2 * i) * 1000 / unitsPerEm;
		}
		int hhea = table("hhea");
		ascent = s16(hhea + 4) * 1000 / unitsPerEm;
		descent = s16(hhea + 6) * 1000 / unitsPerEm;
		int metrics = u16(hhea + 34);
		int glyphCount = u16(table("maxp") + 4);
		int hmtx = table("hmtx");
		advances = new int[glyphCount];
		for (int g = 0; g < glyphCount; g++) {
			advances[g] = u16(hmtx + 4 * Math.min(g, metrics - 1)) * 1000 / unitsPerEm;
		}
		readCmap(table("cmap"));
	}

	/** Reads the Unicode subtable: format 12 (full range) when present, else format 4. */
	private void readCmap(int cmap) throws IOException {
		int best = -1;
		for (int i = 0, n = u16(cmap + 2); i < n; i++) {
			int platform = u16(cmap + 4 + 8 * i);
			int encoding = u16(cmap + 6 + 8 * i);
			int sub = cmap + (int) u32(cmap + 8 + 8 * i);
			int format = u16(sub);
			boolean unicode = platform == 0 || (platform == 3 && (encoding == 1 || encoding == 10));
			if (unicode && (format == 12 || (format == 4 && best < 0))) {
				best = sub;
			}
		}
		if (best < 0) {
			throw new IOException("No Unicode cmap in " + name);
		}
		if (u16(best) == 12) {
			for (long i = 0, n = u32(best + 12); i < n; i++) {
				int group = best + 16 + 12 * (int) i;
				long start = u32(group);
				long end = u32(group + 4);
				long glyph = u32(group + 8);
				for (long c = start; c <= end; c++) {
					glyphs.put((int) c, (int) (glyph + c - start));
				}
			}
			return;
		}
		int segments = u16(best + 6) / 2;
		int ends = best + 14;
		int starts = ends + 2 * segments + 2;
		int deltas = starts + 2 * segments;
		int offsets = deltas + 2 * segments;
		for (int s = 0; s < segments; s++) {
			int end = u16(ends + 2 * s);
			int start = u16(starts + 2 * s);
			int delta = s16(deltas + 2 * s);
			int rangeOffset = u16(offsets + 2 * s);
			for (int c = start; c <= end && c != 0xffff; c++) {
				int glyph;
				if (rangeOffset == 0) {
					glyph = (c + delta) & 0xffff;
				} else {
					int at = offsets + 2 * s + rangeOffset + 2 * (c - start);
					glyph = u16(at);
					if (glyph != 0) {
						glyph = (glyph + delta) & 0xffff;
					}
				}
				if (glyph != 0) {
					glyphs.put(c, glyph);
				}
			}
		}
	}

	/** Width of the text in thousandths of the font size. */
	float getWidth(String text) {
		float width = 0;
		for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
			int c = text.codePointAt(i);
			if (isEmbedded()) {
				Integer glyph = glyphs.get(c);
				width += advances[glyph != null ? glyph : 0];
			} else {
				// Built-in fonts: the reader holds the metrics; an average glyph is half an em.
				width += 500;
			}
		}
		return width;
	}

	int getAdvance(int glyph) {
		return advances[glyph];
	}

	/** The text as a PDF hex string: glyph ids for an embedded font, Latin-1 bytes otherwise. */
	String encode(String text) {
		StringBuilder hex = new StringBuilder("<");
		for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
			int c = text.codePointAt(i);
			if (isEmbedded()) {
				Integer glyph = glyphs.get(c);
				int id = glyph != null ? glyph : 0;
				used.put(id, new String(Character.toChars(c)));
				hex.append(String.format("%04X", id));
			} else {
				hex.append(String.format("%02X", c <= 0xff ? c : '?'));
			}
		}
		return hex.append('>').toString();
	}
}
