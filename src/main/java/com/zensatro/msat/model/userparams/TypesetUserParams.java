package com.zensatro.msat.model.userparams;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Parcel;

import com.zensatro.msat.model.IDecoration;
import com.zensatro.msat.model.Typeset;
import com.zensatro.msat.model.Word;
import com.zensatro.snt.IWord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements a data item for a typeset word.
 */
public class TypesetUserParams extends AbstractWordUserParams implements Typeset {
	
	protected int color;
	protected String fontName;
	protected float fontHeight;
	protected Typeface typeface;
	protected float spaceWidth;
	
	/**
	 * One glyph path per engine stroke. It stays null when there is no engine word or it has no
	 * strokes, and draw then renders nothing.
	 */
	protected List paths;

	public TypesetUserParams() {
	}
	
	/**
	 * Copy constructor.
	 * @param other Params of another typeset word.
	 */
	public TypesetUserParams(TypesetUserParams other) {
		super(other);	

		color = other.color;
		fontName = other.fontName;
		fontHeight = other.fontHeight;
		spaceWidth = other.spaceWidth;
		// The typeface is shared by reference. It is not reloaded from assets.
		typeface = other.typeface;
		
		// Copy internal path list.
		if (other.paths != null) {
			// Each Path is duplicated with new Path(path), so changing one word's paths leaves the
			// other's unchanged.
			paths = new ArrayList(other.paths.size());
			for (Iterator it = other.paths.iterator(); it.hasNext();) {
				Path path = (Path)it.next();
				paths.add(new Path(path));
			}
		}
	}
	
	/**
	 * Creates params based on the engine word, decoration, font name & height and space width.
	 * Initializes the user params and internal shape from the engine word. 
	 * @param id Word ID.
	 * @param word The engine word used to build the glyph paths.
	 * @param color Color value of the text.
	 * @param language Language of the word.
	 * @param fontName Name of font or null.
	 * @param typeface Typeface used to build the glyph paths.
	 * @param fontHeight Height of font.
	 * @param hasSpaceBefore Flag indicating if there is a space before this item.
	 * @param spaceWidth Space width in pixels to separate words from each other.
	 * @param decoration Reference to decoration object.
	 */
	public TypesetUserParams(int id, IWord word, int color,
			String language, String fontName, Typeface typeface, float fontHeight, boolean hasSpaceBefore,
			float spaceWidth, IDecoration decoration) {
		this.id = id;
		this.decoration = decoration;
		this.language = language;
		this.hasSpaceBefore = hasSpaceBefore;
		this.fontName = fontName;
		this.fontHeight = fontHeight;
		this.color = color;
		this.spaceWidth = spaceWidth;
		this.typeface = typeface;
		
		// Keep this last: buildPaths reads typeface and fontHeight, which must already be
		// assigned.
		buildPaths(word);
	}
	
	/**
	 * Creates params from serialized data and the engine word.
	 * Initializes the user params and internal shape from the engine word. 
	 * @param context Context used to load the font asset.
	 * @param word The engine word used to build the glyph paths.
	 * @param paramsBlob The serialized params.
	 * @param decoration Reference to decoration object.
	 */
	public TypesetUserParams(Context context, IWord word, byte[] paramsBlob, IDecoration decoration) {
		this.decoration = decoration;
        // Deserialize first, because the typeface check below reads fontName.
        fromBytes(paramsBlob);

        // Make typeface, if needed.
		if (context != null && typeface == null && fontName != null && !"androidfont".equals(fontName)) {
			typeface = Typeface.createFromAsset(context.getAssets(), fontName);
		}
        
		buildPaths(word);
	}
	
	/**
	 * Creates params from stored property values, without an engine word.
	 * @param context Context used to load the font asset.
	 * @param id Word ID.
	 * @param paragraphId Paragraph ID.
	 * @param hasSpaceBefore Flag indicating if there is a space before this item.
	 * @param previousSpaceBefore Previous space before value.
	 * @param hasLanguage Flag indicating if the language is present.
	 * @param language Language of the word.
	 * @param color Color value of the text.
	 * @param hasFontName Flag indicating if the font name is present.
	 * @param fontName Name of font or null.
	 * @param fontHeight Height of font.
	 * @param spaceWidth Space width in pixels to separate words from each other.
	 */
	public TypesetUserParams(Context context, int id, int paragraphId, boolean hasSpaceBefore, float previousSpaceBefore,
			boolean hasLanguage, String language, int color, boolean hasFontName, String fontName,
			float fontHeight, float spaceWidth) {
		this.id = id;
		this.paragraphId = paragraphId;
		this.hasSpaceBefore = hasSpaceBefore;
		this.previousSpaceBefore = previousSpaceBefore;
		// Language and font name are set only when their flag is true; otherwise they keep their
		// default null.
		if (hasLanguage) this.language = language;
		this.color = color;
		if (hasFontName) this.fontName = fontName;
		this.fontHeight = fontHeight;
		this.spaceWidth = spaceWidth;
		
		// Make typeface, if needed.
		if (context != null && typeface == null && this.fontName != null && !"androidfont".equals(this.fontName)) {
			typeface = Typeface.createFromAsset(context.getAssets(), this.fontName);
		}
        
		// With no engine word, paths stays null until attachWord builds them.
		buildPaths(null);
	}
	
	/**
	 * Creates typeset params, basing on existing one.
	 * @param id Word ID.
	 * @param sourceParams The typeset user params to copy from.
	 * @param word The engine word used to re-create the glyph paths.
	 */
	public TypesetUserParams(int id, TypesetUserParams sourceParams, IWord word) {
		// The copy brings the source's paths, but buildPaths discards them and rebuilds from word.
		// A null word leaves paths null.
		this(sourceParams);
		this.id = id;
	
		buildPaths(word);
	}

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
		// Layout after the base fields: color, a presence flag, the font name only if present,
		// font height, space width. readFrom must read in exactly this order. The typeface is not
		// written.
		super.writeTo(out);
		out.writeInt(color);
		out.writeBoolean(fontName != null);
		if (fontName != null) {
			out.writeUTF(fontName);
		}		
		out.writeFloat(fontHeight);
		out.writeFloat(spaceWidth);
	}
	
	@Override
	public void readFrom(DataInputStream in) throws IOException {
		super.readFrom(in);
		color = in.readInt();
		boolean contains = in.readBoolean();
		// When the flag is false, fontName is reset to null.
		if (contains) {
			fontName = in.readUTF();
		} else {
			fontName = null;
		}		
		fontHeight = in.readFloat();
		spaceWidth = in.readFloat();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	@Override
	public String toString() {
		String text = super.toString();
		text += "..... mColor: " + color + "\n";
		text += "..... mFont: " + fontName + "\n";
		text += "..... mFontHeight: " + fontHeight + "\n";
		text += "..... mSpaceWidth: " + spaceWidth + "\n";
		text += "..... mTypeface: " + typeface + "\n";
		return "TYPESET USER PARAMS DEFINITION:\n" + text;
	}
	
	@Override
	public int getColor() {
		return color;
	}

	/*
	 * @see com.zensatro.msat.model.Typeset#getFontName()
	 */
	@Override
	public String getFontName() {
		return fontName;
	}

	/*
	 * @see com.zensatro.msat.model.Typeset#getFontSize()
	 */
	@Override
	public float getFontSize() {
		return fontHeight;
	}

	/*
	 * @see com.zensatro.msat.model.Typeset#getTypeface()
	 */
	@Override
	public Typeface getTypeface() {
		return typeface;
	}
	
	/*
	 * @see com.zensatro.msat.model.Item#draw(android.graphics.Canvas, android.graphics.Paint, boolean)
	 */
	@Override
	public void draw(Canvas canvas, Paint paint, boolean highlight) {
		// Draw word only if it is visible and has paths.
		if (!visible || paths == null || paths.size() <= 0) return;

		// The save/restore pair keeps this word's transform from affecting items drawn after it.
		canvas.save();
		canvas.concat(transform);

		for (Iterator it = paths.iterator(); it.hasNext();) {
			Path path = (Path)it.next();
			
			// Draw the decoration outline when the word is selected and highlighting is requested.
			if (decoration != null && selected && highlight) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(decoration.getColor());
				// setColor also replaces the alpha, so the item alpha has to be applied after it.
				paint.setAlpha(alpha);
				canvas.drawPath(path, paint);
			}
			
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setColor(color);
			paint.setAlpha(alpha);
			canvas.drawPath(path, paint);
		}

		canvas.restore();
	}
	
	/*
	 * @see com.zensatro.msat.model.Typeset#getSize()
	 */
	@Override
	public float getSize() {
		// Reports the space width, not the font height.
		return spaceWidth;
	}

	/*
	 * @see com.zensatro.msat.model.Typeset#canRender(java.lang.String, float)
	 */
	@Override
	public boolean canRender(String fontName, float fontHeight) {
	    // Returns false only when both height and name match; two null names count as a match.
	    // Heights are compared exactly.
	    if (this.fontHeight != fontHeight) return true;
	    if ((this.fontName == null && fontName == null) || (this.fontName != null && this.fontName.equals(fontName))) return false;
	    return true;
	}
	
	@Override
	public void attachWord(IWord word) {
		// Refreshes the link to the engine word; paths are only built if missing.
		timestamp = word.getStartTime();
		location.set(word.getBounds());
		// Existing paths are kept, even if the new engine word differs.
		if (paths == null) buildPaths(word);
	}
	
	@Override
	public boolean isGroup() {
		return true;
	}
	
	@Override
	public Word asWord() {
		return this;
	}
	
	@Override
	public int getKind() {
		// Item kind code of typeset words.
		return 2;
	}

	@Override
	public boolean isTypeset() {
		return true;
	}

	@Override
	public Typeset asTypeset() {
		return this;
	}

	// Internal path list builder. Typeface and font height must be set before
	// calling this method.
	private void buildPaths(IWord word) {
		// Reset first so a word without strokes leaves no stale paths behind.
		paths = null;
		
		// Can create paths only if there are strokes in the engine word object.
		if (word != null) {
			// The stroke list and char range list must each hold at least count entries.
			int count = word.getStrokeCount();
			if (count > 0) {
				paths = new ArrayList(count);
				Paint paint = new Paint();
				// Character bounds and texts of the engine word.
				List bounds = word.getStrokes();
				List symbols = word.getCharRanges();
				float top = word.getBaseline();
				for (int i = 0; i < count; i++) {
					Path path1 = new Path();
					paint.setTypeface(typeface);
					paint.setTextSize(fontHeight);
					String symbol = (String)symbols.get(i);
					// Each glyph starts at its stroke's left edge. The y given to getTextPath is
					// the baseline, so every glyph sits on the word's top.
					paint.getTextPath(symbol, 0, symbol.length(), ((RectF)bounds.get(i)).left, top, path1);
					paths.add(path1);
				}
			}
		}
	}
}
