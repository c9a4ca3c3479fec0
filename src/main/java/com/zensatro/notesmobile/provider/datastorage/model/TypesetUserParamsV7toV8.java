package com.zensatro.notesmobile.provider.datastorage.model;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.zensatro.msat.model.userparams.TypesetUserParams;
import com.zensatro.snt.IWord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to ensure backward compatibility with format version 7.
 * 
 */
public class TypesetUserParamsV7toV8 extends TypesetUserParams
{
    /** Fields of the version 7 format that only this reader and writer use. */
    int layer;
    boolean italic;
    float rotation;
    String label;

    /**
     * Constructor
     * @param context the context
     * @param id the id
     * @param layer the layer
     * @param italic the italic flag
     * @param rotation the rotation
     * @param hasLabel the has label flag
     * @param label the label
     * @param color the color
     * @param hasFontName the has font name flag
     * @param fontName the font name
     * @param fontHeight the font height
     * @param spaceWidth the space width
     */
    public TypesetUserParamsV7toV8(Context context, int id, int layer, boolean italic, float rotation,
            boolean hasLabel, String label, int color, boolean hasFontName, String fontName, float fontHeight,
            float spaceWidth)
    {
        // label and fontName are assigned only when their flag is set; otherwise they keep their
        // current values.
        this.id = id;
        this.layer = layer;
        this.italic = italic;
        this.rotation = rotation;
        if (hasLabel)
            this.label = label;
        this.color = color;
        if (hasFontName)
            this.fontName = fontName;
        this.fontHeight = fontHeight;
        this.spaceWidth = spaceWidth;
        // fontName is used as an asset path for the typeface. It is skipped when there is no
        // context, when a typeface is already set, or when the name is "androidfont".
        if (context != null && typeface == null && this.fontName != null && !"androidfont".equals(this.fontName))
        {
            this.typeface = Typeface.createFromAsset(context.getAssets(), this.fontName);
        }
        // With a null word this only sets paths to null.
        buildPaths((IWord) null);
    }


    /**
     * Build the paths from the word
     * @param word the word
     */
    private void buildPaths(IWord word) 
    {
        // paths stays null with no word or zero glyphs; otherwise it holds one Path per glyph.
        // Each glyph is placed at the left of its box on the word's baseline. glyphBoxes and
        // glyphs must each hold at least getGlyphCount() entries.
        paths = null;
        if (word != null) 
        {
            int n = word.getStrokeCount();
            if (n > 0)
            {
                paths = new ArrayList<Path>(n);
                Paint paint = new Paint();
                List<RectF> locations = word.getStrokes();
                List<String> glyphs = word.getCharRanges();
                float y = word.getTop();
                for (int i = 0; i < n; i++) 
                {
                    Path path = new Path();
                    paint.setTypeface(typeface);
                    paint.setTextSize(fontHeight);
                    String glyph = glyphs.get(i);
                    paint.getTextPath(glyph, 0, glyph.length(), locations.get(i).left, y, path);
                    paths.add(path);
                }
            }
        }
    }


    /**
     * Field order must match readFrom: id, a zero placeholder, layer, italic, rotation, a label
     * flag and label, color, a font flag and font name, height, space width. writeUTF throws
     * UTFDataFormatException above 65535 encoded bytes.
     */
    @Override
	public void writeTo(DataOutputStream dos) throws IOException
    {
        dos.writeInt(id);
        dos.writeInt(0);
        dos.writeInt(layer);
        dos.writeBoolean(italic);
        dos.writeFloat(rotation);
        dos.writeBoolean(label != null);
        if (label != null)
            dos.writeUTF(label);
        dos.writeInt(color);
        dos.writeBoolean(fontName == null ? false : true);
        if (fontName != null)
            dos.writeUTF(fontName);
        dos.writeFloat(fontHeight);
        dos.writeFloat(spaceWidth);
    }


    /**
     * Only fields are restored here; typeface and paths are not rebuilt. When a flag is false,
     * label or fontName keeps its previous value.
     */
    @Override
	public void readFrom(DataInputStream dis) throws IOException
    {
        this.id = dis.readInt();
        dis.readInt();
        this.layer = dis.readInt();
        this.italic = dis.readBoolean();
        this.rotation = dis.readFloat();
        if (dis.readBoolean())
            this.label = dis.readUTF();
        this.color = dis.readInt();
        if (dis.readBoolean())
            fontName = dis.readUTF();
        this.fontHeight = dis.readFloat();
        this.spaceWidth = dis.readFloat();
    }

}
